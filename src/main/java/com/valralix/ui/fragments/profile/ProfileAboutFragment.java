package com.valralix.ui.fragments.profile;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.UserActionFragment;

import java.util.Locale;

/**
 * The about tab of a profile: the user's own text, gender, birthday, country and talents. A
 * value the user has not filled in is shown as "-".
 */
public class ProfileAboutFragment extends UserActionFragment {

    public UserModel user;
    ProfileFragment profileFragment;
    private TextView tvAbout;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvCountry;
    private FlexboxLayout flTalents;

    /**
     * Fields are set directly instead of through arguments, as for the other profile tabs.
     */
    public static ProfileAboutFragment newInstance(ProfileFragment fragment, UserModel user) {
        ProfileAboutFragment aboutFragment = new ProfileAboutFragment();
        aboutFragment.profileFragment = fragment;
        aboutFragment.user = user;
        return aboutFragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_profile_about;
    }

    @Override
    protected void onCreateFragment(View root) {
        tvAbout = root.findViewById(R.id.tv_about);
        tvGender = root.findViewById(R.id.tv_gender);
        tvBirthday = root.findViewById(R.id.tv_birthday);
        tvCountry = root.findViewById(R.id.tv_country);
        flTalents = root.findViewById(R.id.fl_talents);
        bindUser();
    }

    private void bindUser() {
        tvAbout.setText(orDash(user.about));
        tvGender.setText(orDash(capitalize(user.gender)));
        tvBirthday.setText(orDash(user.birthday));
        // The country is stored as its ISO code, e.g. "VN" shows as "Vietnam".
        String country = TextUtils.isEmpty(user.countryCode) ? null
                : new Locale("", user.countryCode).getDisplayCountry();
        tvCountry.setText(orDash(country));

        flTalents.removeAllViews();
        if (user.talentList != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (String talent : user.talentList) {
                AppCompatTextView textView = (AppCompatTextView) inflater.inflate(R.layout.view_rounded_talent, flTalents, false);
                textView.setText("#" + talent);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.talent_text_color));
                flTalents.addView(textView);
            }
        }
    }

    private static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    private static String capitalize(String value) {
        if (TextUtils.isEmpty(value)) return value;
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    @Override
    protected void onKeyBackPress() {
        // Back is handled by ProfileFragment, which hosts this tab.
    }
}
