package com.valralix;

/**
 * The app's styleable attribute sets, as the custom views read them with
 * obtainStyledAttributes.
 */
public final class Attrs {

    private Attrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** Attributes of FilterView and FilterDateView. */
        public static final int[] FilterView = R.styleable.FilterView;

        /** Attributes of FilterItemView. */
        public static final int[] FilterItemView = R.styleable.FilterItemView;
    }
}
