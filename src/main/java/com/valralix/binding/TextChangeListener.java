/*
 * Forwards data-binding text-change events to a handler along with a fixed item position, so one
 * shared handler can tell which row's text changed; the position is set once at construction.
 */
package com.valralix.binding;

public final class TextChangeListener implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged {

    public interface TextChangeHandler {
        void onTextChanged(int position, CharSequence s, int start, int before, int count);
    }

    final TextChangeHandler handler;
    final int position;

    public TextChangeListener(TextChangeHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handler.onTextChanged(position, s, start, before, count);
    }
}
