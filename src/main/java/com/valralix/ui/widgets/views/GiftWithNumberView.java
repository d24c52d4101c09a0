/*
 * Shows a count of up to three digits as separate image views, next to an image view and a
 * user-name label from gift_with_dynamic_number_layout. setNumberCound stores the count.
 * updateNumberViews then caps it at 999, shows one, two or three digit views to match its length,
 * splits it into digit1 to digit3, and gives each digit view a top margin that depends on its
 * digit. Only visibility and margins are changed here; the split digits are left for callers to
 * read through getNumber1 to getNumber3.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valralix.R;
import com.valralix.utils.DeviceUtils;

import java.util.ArrayList;

public class GiftWithNumberView extends RelativeLayout {

    @BindView(R.id.left_webp_view)
    SimpleDraweeView leftWebpView;

    @BindView(R.id.number_1)
    SimpleDraweeView imgNumber1;

    @BindView(R.id.number_2)
    SimpleDraweeView imgNumber2;

    @BindView(R.id.number_3)
    SimpleDraweeView imgNumber3;

    /**
     * Holds the value after capping: once updateNumberViews has run, anything above 999 reads back
     * as 999.
     */
    private int numberCount;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    /**
     * Every entry is cancelled and the list is emptied whenever the count changes.
     */
    private ArrayList<Animation> animations = new ArrayList<Animation>();

    public GiftWithNumberView(Context context) {
        super(context);
        inflateView();
    }

    /**
     * Digits by position, left to right. Positions beyond the current length keep the values left
     * by an earlier, longer count.
     */
    int digit1, digit2, digit3;

    public int getNumberCount() {
        return numberCount;
    }

    /**
     * Number of characters in the count as a decimal string, e.g. 47 gives 2 and 999 gives 3.
     */
    public int getnumberCountLength() {
        return String.valueOf(numberCount).length();
    }

    /**
     * The count must be non-negative: -5 becomes "-5", takes the two-digit path, and
     * Integer.valueOf("-") throws NumberFormatException.
     */
    public void setNumberCound(int parseInt) {
        this.numberCount = parseInt;
        updateNumberViews();
    }


    public SimpleDraweeView getLeftWebpView() {
        return leftWebpView;
    }

    public void setLeftWebpView(SimpleDraweeView leftWebpView) {
        this.leftWebpView = leftWebpView;
    }

    public int getNumber1() {
        return digit1;
    }

    public void setNumber1(int number1) {
        this.digit1 = number1;
    }

    public int getNumber2() {
        return digit2;
    }

    public void setNumber2(int number2) {
        this.digit2 = number2;
    }

    public int getNumber3() {
        return digit3;
    }

    public void setNumber3(int number3) {
        this.digit3 = number3;
    }

    public SimpleDraweeView getImgNumber1() {
        return imgNumber1;
    }

    public void setImgNumber1(SimpleDraweeView imgNumber1) {
        this.imgNumber1 = imgNumber1;
    }

    public SimpleDraweeView getImgNumber2() {
        return imgNumber2;
    }

    public void setImgNumber2(SimpleDraweeView imgNumber2) {
        this.imgNumber2 = imgNumber2;
    }

    public SimpleDraweeView getImgNumber3() {
        return imgNumber3;
    }

    public void setImgNumber3(SimpleDraweeView imgNumber3) {
        this.imgNumber3 = imgNumber3;
    }

    public TextView getTvUserName() {
        return tvUserName;
    }

    public void setTvUserName(TextView tvUserName) {
        this.tvUserName = tvUserName;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateView();
    }

    /**
     * The layout is inflated without a parent and then added, and ButterKnife binds this view's
     * fields against that new copy. This runs from both the constructor and onFinishInflate, and
     * each call adds another copy and rebinds the fields to the newest one.
     */
    private void inflateView() {
        View rootView = inflate(getContext(), R.layout.gift_with_dynamic_number_layout, null);
        ButterKnife.bind(this, rootView);
        addView(rootView);
    }

    private void updateNumberViews() {
        // The cap comes before the length is computed, so for non-negative counts only lengths 1
        // to 3 arise; 1234 becomes 999 and shows three nines.
        if (numberCount > 999) {
            numberCount = 999;
        }

        for (Animation animation : animations) {
            animation.cancel();
        }
        animations.clear();

        int length = String.valueOf(numberCount).length();
        // Example: 47 has length 2, so number_3 is hidden and number_1 and number_2 stay visible
        // for 4 and 7. Any length other than 1 or 2 shows all three views.
        if (length == 2) {
            imgNumber3.setVisibility(GONE);
            imgNumber2.setVisibility(VISIBLE);
            imgNumber1.setVisibility(VISIBLE);
            updateTwoDigits();
        } else if (length == 1) {
            imgNumber1.setVisibility(VISIBLE);
            imgNumber3.setVisibility(GONE);
            imgNumber2.setVisibility(GONE);
            updateOneDigit();
        } else {
            imgNumber2.setVisibility(VISIBLE);
            imgNumber1.setVisibility(VISIBLE);
            imgNumber3.setVisibility(VISIBLE);
            updateThreeDigits();
        }
    }


    private void applyTopMargin(int number, View view) {
        // The cast requires each digit view to sit in a LinearLayout within the inflated layout;
        // any other parent type throws ClassCastException.
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Digit 1 gets a 3 dp top margin converted to pixels. Every other digit gets no margin,
        // which also removes a margin left from an earlier count.
        if (number == 1) {
            vp.setMargins(0, (int) DeviceUtils.dp2Px(getContext(), 3f), 0, 0);
            view.setLayoutParams(vp);
        } else {
            vp.setMargins(0, 0, 0, 0);
            view.setLayoutParams(vp);
        }
    }

    private void updateTwoDigits() {
        // substring(0, 1) and substring(1, 2) take the tens and units characters, e.g. "47" gives
        // 4 and 7.
        String three_digits = String.valueOf(numberCount);
        digit1 = Integer.valueOf(three_digits.substring(0, 1));
        digit2 = Integer.valueOf(three_digits.substring(1, 2));
        applyTopMargin(digit1, getImgNumber1());
        applyTopMargin(digit2, getImgNumber2());

    }


    private void updateThreeDigits() {
        String three_digits = String.valueOf(numberCount);
        // For 315 this yields 3, 1 and 5, so only number_2 receives the 3 dp margin.
        digit1 = Integer.valueOf(three_digits.substring(0, 1));
        digit2 = Integer.valueOf(three_digits.substring(1, 2));
        digit3 = Integer.valueOf(three_digits.substring(2, 3));
        applyTopMargin(digit1, getImgNumber1());
        applyTopMargin(digit2, getImgNumber2());
        applyTopMargin(digit3, getImgNumber3());
    }

    /**
     * As in the two- and three-digit cases, the top margin is applied here.
     */
    private void updateOneDigit() {
        String three_digits = String.valueOf(numberCount);
        digit1 = Integer.valueOf(three_digits.substring(0, 1));
        applyTopMargin(digit1, getImgNumber1());
    }
}
