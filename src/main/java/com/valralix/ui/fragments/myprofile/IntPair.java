/*
 * Holds two mutable ints. The one-argument constructor leaves second at 0.
 */
package com.valralix.ui.fragments.myprofile;

public class IntPair {

    public int first;
    public int second = 0;

    public IntPair(int _first) {
        this.first = _first;
    }

    public IntPair(int _first, int _second) {
        this.first = _first;
        this.second = _second;
    }
}
