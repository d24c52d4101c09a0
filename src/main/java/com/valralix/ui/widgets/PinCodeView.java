/*
 * A six-box PIN entry built on a single text field, edtBlind, whose text is spread one character
 * per box. Tapping the view focuses edtBlind and opens the soft keyboard. Every text change
 * rebuilds codes from the full text, updates the six boxes, and then tells the listener whether at
 * least six characters are present. getFullCode joins codes back into one string.
 */
package com.valralix.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.utils.KeyboardUtils;

import java.util.ArrayList;

public class PinCodeView extends LinearLayout {

    @BindView(R.id.edtBlind)
    TextView edtBlind;

    @BindView(R.id.tvCode1)
    TextView tvCode1;

    @BindView(R.id.tvCode2)
    TextView tvCode2;

    @BindView(R.id.tvCode3)
    TextView tvCode3;

    @BindView(R.id.tvCode4)
    TextView tvCode4;

    @BindView(R.id.tvCode5)
    TextView tvCode5;

    @BindView(R.id.tvCode6)
    TextView tvCode6;

    /**
     * One single-character string per typed character. Its size decides which boxes are filled and
     * whether the code is complete.
     */
    private ArrayList<String> codes = new ArrayList<>();
    private PinCodeChangeListener changeListener;

    public PinCodeView(Context context) {
        super(context);
    }

    public PinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PinCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The child views exist only after inflation from a layout, so binding waits until here. A
     * view built by a constructor alone keeps null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            edtBlind.requestFocus();
                KeyboardUtils.showSoftKeyboard(edtBlind);
            }
        });
        edtBlind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds from the whole text on each change, so edits in the middle and
                // deletions are handled the same way as additions.
                updateCodes(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty or null text leaves codes empty, which blanks all boxes. With "1234567", codes
     * holds 7 entries, the boxes show the first six, and the listener gets true.
     */
    private void updateCodes(String code) {
        codes.clear();
        if (!TextUtils.isEmpty(code)) {
            codes.clear();
            for (int i=0; i<code.length(); i++) {
                codes.add(String.valueOf(code.charAt(i)));
            }
        }
        refreshCodeViews();
    }

    /**
     * Anything other than exactly six characters is ignored. setText fires the text watcher, which
     * already refreshes the boxes and the listener. The loop then rebuilds codes with the same six
     * characters.
     */
    public void setPinCode(String code) {
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            return;
        }
        edtBlind.setText(code);
        codes.clear();
        for (int i=0; i<6; i++) {
            codes.add(String.valueOf(code.charAt(i)));
        }
    }

    /**
     * Only codes and the boxes are cleared. edtBlind keeps its text, so the next change rebuilds
     * codes from that whole text.
     */
    public void clearCode() {
        codes.clear();
        refreshCodeViews();
    }

    /**
     * For example, codes ["1","2","3"] give "123". The result can be longer than six characters if
     * more were typed.
     */
    public String getFullCode() {
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }

    public void setPinCodeChangeListener(PinCodeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The listener is told first, with true once six or more characters exist. Then each box i
     * shows codes[i-1], or "" when fewer characters exist.
     */
    private void refreshCodeViews() {
        if (changeListener != null) {
            changeListener.onPinCodeChange(codes.size() >= 6);
        }
        if (codes.size() > 0) {
            tvCode1.setText(codes.get(0));
        } else {
            tvCode1.setText("");
        }

        if (codes.size() > 1) {
            tvCode2.setText(codes.get(1));
        } else {
            tvCode2.setText("");
        }

        if (codes.size() > 2) {
            tvCode3.setText(codes.get(2));
        } else {
            tvCode3.setText("");
        }

        if (codes.size() > 3) {
            tvCode4.setText(codes.get(3));
        } else {
            tvCode4.setText("");
        }

        if (codes.size() > 4) {
            tvCode5.setText(codes.get(4));
        } else {
            tvCode5.setText("");
        }

        if (codes.size() > 5) {
            tvCode6.setText(codes.get(5));
        } else {
            tvCode6.setText("");
        }
    }

    public interface PinCodeChangeListener {
        void onPinCodeChange(boolean isCompletedCode);
    }
}
