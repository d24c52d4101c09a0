/*
 * Supplies a fixed English word list through the WordSource interface; the list is built once as a
 * static array and handed out as is.
 */
package org.calnodor.random;

import org.calnodor.WordSource;

/**
 * Common English words of one to eleven letters, for RandomText.wordWithinLength.
 */
class DefaultWordSource implements WordSource {
	/**
	 * Ordered by ascending length, so words of equal length sit together; "I" is the only entry
	 * with a capital letter.
	 */
	private static final String[] WORDS = {
			"a", "I", "an", "at", "be", "do", "go", "in", "it", "me", "my", "no", "of", "on", "so", "to", "up", "we",
			"and", "are", "big", "can", "day", "end", "far", "fun", "get", "hot", "let", "new", "now", "old", "one",
			"red", "run", "sky", "sun", "top", "two", "way", "yes", "you",
			"live", "love", "song", "star", "time", "home", "city", "blue", "fire", "gift", "play", "show", "talk",
			"dance", "heart", "light", "music", "night", "party", "smile", "story", "world", "happy", "river",
			"friend", "summer", "dinner", "garden", "stream", "travel", "wonder",
			"evening", "morning", "picture", "weekend", "concert", "journey",
			"birthday", "sunshine", "together", "festival",
			"adventure", "beautiful", "celebrate", "wonderful",
			"photograph", "experience",
			"imagination"
	};

	@Override
	public String[] words() {
		// Every call returns the same static array instance.
		return WORDS;
	}
}
