/*
 * Static data binding adapters that copy bound values onto views and keep values for inverse
 * binding in view tags. Setters and listeners such as setSize, setKeyboardHeight and the keyboard
 * listener write tags, getters cast the same tags back, and InverseBindingListener.onChange tells
 * the binding to read them again. Getters that unbox a tag need it to have been set first.
 */
package com.valralix.utils;

import android.app.Activity;
import android.databinding.InverseBindingListener;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;
import com.valralix.models.TalentModel;

import java.util.List;

/**
 * custom data binding adapters for general use
 */
public final class BindingAdapters {

    public static void setDynamicHint(TextInputLayout inputLayout, String hint) {
        inputLayout.setHintEnabled(true);
        inputLayout.setHint(hint);
    }

    public static void setError(TextView editText, String error) {
        editText.setError(error);
    }

    /**
     * Focus is requested only for an EditText; false does nothing rather than clearing focus.
     */
    public static void requestFocus(View view, boolean request) {
        if (request) {
            if (view instanceof EditText) {
                view.requestFocus();
            }
        }
    }

    public static void setSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    /**
     * Unboxing throws if focusTag was never set; the keyboard listener sets it when the keyboard
     * shows while streaming.
     */
    public static boolean getFocus(View view) {
        return (boolean) view.getTag(R.id.focusTag);
    }

    public static void showSoftKeyboard(EditText editText, boolean show) {
        if (show) {
            KeyboardUtils.showSoftKeyboard(editText);
        }
    }

    public static void setAlpha(View view, float alpha) {
        // The view with id root_view keeps its alpha whatever value is bound.
        if (view.getId() == R.id.root_view) {
            return;
        }
        view.setAlpha(alpha);
    }

    public static float getAlpha(View view) {
        // Reads alphaTag, which the keyboard listener sets to 1 when the keyboard shows while
        // streaming.
        return (float) view.getTag(R.id.alphaTag);
    }

    public static void setOnEditorActionListener(EditText editText, TextView.OnEditorActionListener editorActionListener) {
        editText.setOnEditorActionListener(editorActionListener);
    }

    public static void loadImage(ImageView imageView, String url) {
        // Glide shows placeholder_avatar both while loading and when the load fails.
        Glide
                .with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
                .into(imageView);
    }

    public static void setOnFocusChanged(EditText editText, Runnable runnable){
        // Runs on gaining and on losing focus alike, since hasFocus is ignored.
        editText.setOnFocusChangeListener((v, hasFocus) -> runnable.run());
    }

    public static void setImeAction(EditText editText, Runnable runnable) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action hides the keyboard and runs the callback; returning false
            // leaves every other action to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftKeyboard(editText);
                runnable.run();
                return true;
            }
            return false;
        });
    }

    public static void setSize(View view, Pair<Integer, Integer> size) {
        view.setTag(R.id.previewSizeTag, size);
    }

    public static Pair<Integer, Integer> getSize(View view) {
        return (Pair<Integer, Integer>) view.getTag(R.id.previewSizeTag);
    }

    public static void notifySizeChanged(View v, InverseBindingListener onFoucsChange) {
        // Waits for the first layout pass where the view has non-zero size, stores it as a (width,
        // height) Pair in previewSizeTag and signals the binding, then unregisters so it fires
        // once.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (v.getHeight() > 0 && v.getWidth() > 0) {
                    v.setTag(R.id.previewSizeTag, new Pair<>(v.getWidth(), v.getHeight()));
                    onFoucsChange.onChange();
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public static void setKeyboardHeight(View view, int keyboardHeight) {
        view.setTag(R.id.keyboardHeightTag, keyboardHeight);
    }

    public static int getKeyboardHeight(View view) {
        // Same unboxing rule as getFocus; the tag holds the keyboard height rounded to whole
        // pixels.
        return (int) view.getTag(R.id.keyboardHeightTag);
    }

    public static void isKeyboardShow(View view, boolean show, int keyboardHeight) {
        if (view.getId() != R.id.tempView) {
            return;
        }
    }

    public void setKeyboardShow(View view, boolean show) {
    }

    public static boolean getKeyboardShow(View view) {
        return (boolean) view.getTag(R.id.keyboardShowTag);
    }

    public static void setKeyboardChangeListener(View v, boolean isStreaming, InverseBindingListener onKeyboardShowing, InverseBindingListener onFoucsChanged, InverseBindingListener onOutsideClick, InverseBindingListener onHide) {
        KeyboardUtils.setKeyboardChangeListener(v, new KeyboardUtils.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(float keyboardHeight) {
                // While streaming, a shown keyboard is handled 100 ms later: alpha, height, focus
                // and show tags are set, then all four listeners are signalled so the binding
                // rereads them. When not streaming, nothing is stored.
                if (isStreaming)
                    new Handler().postDelayed(() -> {
                        v.setTag(R.id.alphaTag, 1f);
                        v.setTag(R.id.keyboardHeightTag, Math.round(keyboardHeight));
                        v.setTag(R.id.focusTag, true);
                        v.setTag(R.id.keyboardShowTag, true);
                        onKeyboardShowing.onChange();
                        onFoucsChanged.onChange();
                        onOutsideClick.onChange();
                        onHide.onChange();
                    }, 100);
            }

            @Override
            public void onKeyboardHide(float keyboardHeight) {
                // Hiding only clears keyboardShowTag and signals onHide; height, focus and alpha
                // tags keep their last values.
                if (isStreaming) {
                    v.setTag(R.id.keyboardShowTag, false);
                    onHide.onChange();
                }
            }
        }, (Activity) v.getContext());
    }

    public static void addTalentView(FlexboxLayout flexboxLayout, List<TalentModel> talentVOS) {
        // The chips are rebuilt from scratch on each call; a null list leaves the existing chips,
        // while an empty list clears them.
        if (talentVOS == null) return;

        flexboxLayout.removeAllViews();

        AppCompatTextView textView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(flexboxLayout.getContext());
        for (int i = 0; i < talentVOS.size(); i++) {
            textView = (AppCompatTextView) layoutInflater.inflate(R.layout.view_rounded_talent, null, false);
            // The model is stored as the chip's tag so the click handler can flip its selected
            // flag, keeping the list in step with the chip.
            textView.setTag(talentVOS.get(i));
            textView.setText("#" + talentVOS.get(i).name);
            textView.setSelected(talentVOS.get(i).selected);
            textView.setOnClickListener(v -> {
                boolean isSelected = !v.isSelected();
                v.setSelected(isSelected);
                ((TalentModel) v.getTag()).selected = isSelected;
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // 8dp top and right margins space the chips apart.
            params.setMargins(0, (int) DeviceUtils.dp2Px(flexboxLayout.getContext(), 8),
                    (int) DeviceUtils.dp2Px(flexboxLayout.getContext(), 8), 0);
            flexboxLayout.addView(textView, params);
        }
    }

    public static void setBannerHeight(View view, int height) {
        // A negative value sets no height of its own, so MATCH_PARENT and WRAP_CONTENT cannot be
        // set here; it only gives a banner that arrives after the row collapsed back the height the
        // row had. No layout is requested, so the new height shows on the next pass.
        if (height < 0) {
            if (view.getTag(R.id.banner_height) != null) view.getLayoutParams().height = (int) view.getTag(R.id.banner_height);
            return;
        }
        // Only a positive current height is saved, so 0 or a layout constant is never what gets
        // restored. For example, a row at 120 set to 0 stores 120, and a later -1 sets it back to
        // 120.
        if (view.getLayoutParams().height > 0) view.setTag(R.id.banner_height, view.getLayoutParams().height);
        view.getLayoutParams().height = height;
    }

}
