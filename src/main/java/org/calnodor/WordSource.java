/*
 * Supplies the array of words that RandomText scans for length-fitting picks.
 */
package org.calnodor;

public interface WordSource {
	String[] words();
}
