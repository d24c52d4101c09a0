package com.valralix.models;

import android.databinding.ObservableBoolean;

/**
 * An ObservableBoolean that starts false unless told otherwise.
 */
public class MyObservableBoolean extends ObservableBoolean {

    public MyObservableBoolean() {
        super(false);
    }

    public MyObservableBoolean(boolean value) {
        super(value);
    }
}
