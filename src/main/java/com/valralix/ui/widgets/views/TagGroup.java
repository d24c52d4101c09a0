/*
 * Measures and places its children in rows that wrap. onMeasure walks the visible children and
 * starts a new row whenever the next one would overflow the width inside the padding, and onLayout
 * repeats the same walk to place them, so the two must keep the same wrap rule. Tags are rounded
 * TextViews built in code. The input field is added once, by the first setOnTagChangeListener
 * call, and addTag inserts before it so it stays last. Typing is forwarded to the listener, and a
 * backspace in the empty field removes the child just before it and reports that tag and its
 * index.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lays tags (rounded labels) out in rows that wrap, like words in a paragraph.
 * <p>
 * Once a listener is set with setOnTagChangeListener the group is editable: a text field follows
 * the last tag, its text is reported as it changes, and a backspace in the empty field deletes
 * the last tag. The tags keep the indexes they were added with, so child i is tag i and the field
 * is always the last child.
 */
public class TagGroup extends ViewGroup {

    /**
     * Gap in pixels between two children of the same row, counted only between children and never
     * before the first.
     */
    private final int horizontalSpacing;
    /**
     * Gap in pixels between rows, added before every row after the first.
     */
    private final int verticalSpacing;
    /**
     * Inner padding of each tag and of the input field, these two for left/right and top/bottom.
     */
    private final int horizontalPadding;
    private final int verticalPadding;
    /**
     * Text size in sp for tags and the field, passed with COMPLEX_UNIT_SP.
     */
    private final float textSize;
    /**
     * Null until the group is made editable; once created, this class never removes or replaces
     * it.
     */
    private EditText inputTag;
    /**
     * Read at each text change and deletion, so a listener set later takes over without rebuilding
     * the field.
     */
    private OnTagChangeListener onTagChangeListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(4);
        horizontalPadding = dp(12);
        verticalPadding = dp(3);
        textSize = 13;
    }

    /**
     * Converts dp to pixels and truncates toward zero, e.g. 3 dp at density 1.5 gives 4.5, stored
     * as 4.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A width spec of UNSPECIFIED sets no limit, so every child goes on one row. Example with a
     * 200 px limit, 8 px spacing and children 120, 70 and 90 wide: the row grows to 120, then
     * 120+8+70=198, then 198+8+90=296 exceeds 200, so the third child opens a second row and 198
     * becomes the content width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child that does not fit the rest of the row starts a new row.
            if (rowWidth > 0 && rowWidth + horizontalSpacing + childWidth > maxRowWidth) {
                // Closes the finished row: its tallest child plus the gap, except that the first
                // row gets no gap before it.
                height += rowHeight + (rows > 0 ? verticalSpacing : 0);
                width = Math.max(width, rowWidth);
                rows++;
                rowWidth = 0;
                rowHeight = 0;
            }
            // A row of n children has n-1 gaps; the rowWidth > 0 test above also lets an over-wide
            // first child sit alone instead of leaving an empty row.
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Adds the last, unclosed row; with no visible children the size is just the padding,
        // raised to the suggested minimum height.
        if (rowWidth > 0) {
            height += rowHeight + (rows > 0 ? verticalSpacing : 0);
            width = Math.max(width, rowWidth);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise resolveSize uses the content width, capped by
        // an AT_MOST size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * Repeats the wrap walk with measured sizes, placing each child at the top of its row; x
     * already includes the spacing after the previous child, so the overflow test matches
     * onMeasure's rowWidth + spacing + childWidth.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > left test puts a child too wide for any row alone at the left edge instead
            // of first opening an empty row.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * Adds a tag at the end (before the text field when there is one).
     */
    public void addTag(String tag) {
        // Inserting at the field's index keeps the field as last child and keeps tag i at child i.
        int index = inputTag != null ? indexOfChild(inputTag) : getChildCount();
        addView(createTagView(tag), index);
    }

    /**
     * Adds a tag after the others, as a pick made while editing.
     */
    public void appendTag(String tag) {
        addTag(tag);
    }

    /**
     * The text typed in the field, or null when the group is not editable.
     */
    public String getInputTagText() {
        return inputTag == null ? null : inputTag.getText().toString();
    }

    /**
     * Does nothing while the group is not editable; setText fires the field's TextWatcher, so the
     * listener sees the new text as an input change.
     */
    public void setInputTagText(String text) {
        if (inputTag != null) {
            inputTag.setText(text);
        }
    }

    /**
     * Any call, even with null, makes the group editable; later calls only swap the listener and
     * keep the existing field and its text.
     */
    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        this.onTagChangeListener = onTagChangeListener;
        if (inputTag == null) {
            inputTag = createInputView();
            addView(inputTag);
        }
    }

    /**
     * Each tag gets its own GradientDrawable, so changing one tag's background leaves the others
     * alone.
     */
    private TextView createTagView(String tag) {
        TextView tagView = new TextView(getContext());
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tagView.setTextColor(Color.WHITE);
        tagView.setGravity(Gravity.CENTER);
        tagView.setSingleLine(true);
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(Color.parseColor("#9B9B9B"));
        tagView.setBackground(background);
        // WRAP_CONTENT lets measureChild size the tag to its text plus padding.
        tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tagView;
    }

    private EditText createInputView() {
        EditText input = new EditText(getContext());
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        input.setSingleLine(true);
        input.setBackground(null);
        input.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Keeps an empty field at least 80 dp wide, so it still takes space on the last row.
        input.setMinWidth(dp(80));
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards onTextChanged's arguments unchanged; the other two callbacks do
                // nothing.
                if (onTagChangeListener != null) {
                    onTagChangeListener.onInputTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only ACTION_DOWN acts, so one press with its up event deletes one tag; returning true
        // consumes the key so the empty field gets no backspace of its own.
        input.setOnKeyListener((v, keyCode, event) -> {
            // Backspace in an empty field deletes the last tag.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && input.getText().length() == 0) {
                deleteLastTag();
                return true;
            }
            return false;
        });
        return input;
    }

    /**
     * With tags A and B the field is child 2, so index is 1, B is removed and reported with index
     * 1; with no tags the field is child 0, index is -1 and nothing happens.
     */
    private void deleteLastTag() {
        int index = indexOfChild(inputTag) - 1;
        if (index < 0) return;
        TextView tagView = (TextView) getChildAt(index);
        String tag = tagView.getText().toString();
        removeViewAt(index);
        if (onTagChangeListener != null) {
            onTagChangeListener.onTagDeleted(this, tag, index);
        }
    }

    public interface OnTagChangeListener {
        /**
         * The user deleted the tag that had the given index.
         */
        void onTagDeleted(TagGroup tagGroup, String tag, int index);

        /**
         * Receives the same arguments as TextWatcher.onTextChanged.
         */
        void onInputTextChanged(CharSequence s, int start, int before, int count);
    }
}
