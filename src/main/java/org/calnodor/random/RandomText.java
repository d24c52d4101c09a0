/*
 * Builds random lowercase strings, length-bounded words and percentage chances from one static
 * Random with a fixed seed, so each run repeats its sequence.
 */
package org.calnodor.random;

import java.util.Random;

import org.calnodor.TextHelper;
import org.calnodor.WordPool;
import org.calnodor.WordSource;

public final class RandomText {
	/**
	 * Shared by all instances, so calls on any instance advance the same sequence.
	 */
	private static Random random = new Random(93285L);
	private WordPool wordPool = new DefaultWordPool();

	private TextHelper helper = new DefaultTextHelper();
    private WordSource wordSource = new DefaultWordSource();

	private void validateLengths(int min, int max)
	{
		if (min < 0)
			throw new IllegalArgumentException("Minimum length must be a non-negative number");
		if (max < 0)
			throw new IllegalArgumentException("Maximum length must be a non-negative number");
		if (max < min)
			throw new IllegalArgumentException(String.format(
					"Minimum length must be less than maximum length (min=%d, max=%d)", min, max));
	}

	public char randomLetter() {
		return (char) (random.nextInt(26) + 'a');
	}

	public String randomString(int minlength, int maxlength) {
		validateLengths(minlength, maxlength);

		StringBuilder sb = new StringBuilder(maxlength);

		if (maxlength != minlength)
			minlength += random.nextInt(maxlength-minlength+1);

		for (; minlength > 0; minlength--)
			sb.append(randomLetter());
		
		return sb.toString();
	}

	public String wordWithinLength(int minlength, int maxlength) {
		validateLengths(minlength, maxlength);

		if (maxlength == 1)
			return chance(50) ? "a" : "I";

        String[] words = this.wordSource.words();
        // A random start, wrapped modulo the length, varies which fitting word comes first; an
        // empty array makes nextInt throw.
        int i = random.nextInt(words.length);
        for (int k = 0; k < words.length; k++) {
            String word = words[(k+i) % words.length];
            if (word.length() >= minlength && word.length() <= maxlength)
                return word;
        }
		// Fallback when no word fits the length range
		return randomString(minlength, maxlength);
	}

	/** Return true with probability pct/100. */
	public boolean chance(int pct) {
		// nextInt(100) yields 0 to 99, so pct 0 is never true and pct 100 always is.
		return random.nextInt(100) < pct;
	}

}
