/*
 * Shows another user's profile card (avatar, names, level, follower count, hearts, follow and
 * friend state) and a report form inside the same dialog, and passes the user's choices back to a
 * UserProfileListener. newInstance stores the user, the listener and the starting mode in plain
 * fields. onCreateView fills the views from that user. onButtonClicked routes each tap either to a
 * listener callback followed by dismiss, or to a local change of the report form. The reason
 * picked through selectReportReason is held in reportReason and turned into text by
 * getReportMessage when the report is sent.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.utils.ImageUtils;

import java.lang.reflect.Field;

public class UserProfileDialog extends CancelableDialogFragment {
    @BindView(R.id.iv_avatar)
    CircularImageView ivAvatar;
    @BindView(R.id.tvViewProfile)
    AppCompatTextView tvViewProfile;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvFollower)
    TextView tvFollower;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tvHearts)
    TextView tvHearts;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvReport)
    TextView tvReport;
    @BindView(R.id.profileLayout)
    LinearLayout profileLayout;
    @BindView(R.id.cbOne)
    ImageView cbOne;
    @BindView(R.id.cbTwo)
    ImageView cbTwo;
    @BindView(R.id.cbThree)
    ImageView cbThree;
    @BindView(R.id.cbFour)
    ImageView cbFour;
    @BindView(R.id.nudity)
    RelativeLayout nudity;
    @BindView(R.id.blasfemy)
    RelativeLayout blasfemy;
    @BindView(R.id.terrorism)
    RelativeLayout terrorism;
    @BindView(R.id.other)
    RelativeLayout other;
    @BindView(R.id.edtReportMessage)
    AppCompatEditText edtReportMessage;
    @BindView(R.id.tvSendReport)
    AppCompatTextView tvSendReport;
    @BindView(R.id.reportLayout)
    LinearLayout reportLayout;
    @BindView(R.id.tvAddFriend)
    TextView tvAddFriend;

    /**
     * Set only by newInstance and not saved with the fragment; onCreateView relies on a null here
     * to detect recreation.
     */
    UserModel user;
    private UserProfileListener listener;

    /**
     * Starts at 0, the nudity reason, so sending before picking any reason reports the nudity
     * label.
     */
    private int reportReason = 0;
    /**
     * When true, the dialog opens directly on the report form, and the profile fields below are
     * never filled.
     */
    private boolean reportMode;
    @BindView(R.id.tvClose)
    TextView tvClose;

    public static UserProfileDialog newInstance(UserModel user, UserProfileListener listener, boolean reportMode) {
        UserProfileDialog dialog = new UserProfileDialog();
        dialog.user = user;
        dialog.listener = listener;
        dialog.reportMode = reportMode;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (user == null) {
            // Recreated by the system without its user: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_report_streamer, container, false);
        ButterKnife.bind(this, view);

        // The avatar is loaded in both modes, so it stays visible above the report form.
        ImageUtils.setImageUrl(getActivity(), ivAvatar, user.avatar);

        if (reportMode) {
            showReportLayout();
        } else {
            tvFullName.setText(user.username);

            // A null or empty full name hides the view rather than leaving a blank line.
            if (!TextUtils.isEmpty(user.fullName)) {
                tvName.setText(user.fullName);
            } else {
                tvName.setVisibility(View.GONE);
            }

            tvLevel.setText(String.valueOf(user.level));

            // Only a count of exactly 1 uses the singular string; for example, 0 or 5 followers
            // both use followers_formatted.
            if (user.followNumber == 1) {
                tvFollower.setText(getString(R.string.follower_formatted, user.followNumber));
            } else {
                tvFollower.setText(getString(R.string.followers_formatted, user.followNumber));
            }

            tvHearts.setText(String.valueOf(user.likesOfUser));

            if (user.isFollow) {
                tvFollow.setText(R.string.following);
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sm_followed, 0, 0, 0);
            } else {
                tvFollow.setText(R.string.follow);
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sm_follow, 0, 0, 0);
            }

            // A friendStatus other than the three known values, including null, falls through to
            // the add-friend state, since equalsIgnoreCase returns false for null.
            if ("friend".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_active, 0, 0, 0);
                tvAddFriend.setText(R.string.friends);
            } else if ("you_received".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_requested, 0, 0, 0);
                tvAddFriend.setText(R.string.respond);
            } else if ("you_sent".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_requested, 0, 0, 0);
                tvAddFriend.setText(R.string.cancel);
            } else {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm, 0, 0, 0);
                tvAddFriend.setText(R.string.add_friend);
            }
        }

        return view;
    }

    @OnClick({R.id.tvViewProfile, R.id.tvReport, R.id.tvSendReport, R.id.nudity, R.id.blasfemy, R.id.terrorism, R.id.other, R.id.tvClose, R.id.tvFollow, R.id.tvAddFriend})
    public void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.tvViewProfile:
                if (listener != null) {
                    listener.onViewProfile();
                }

                dismiss();
                break;
            case R.id.tvAddFriend:
                if (listener != null) {
                    listener.onAddFriend();
                }

                dismiss();
                break;

            case R.id.tvFollow:
                if (listener != null) {
                    listener.onFollow();
                }

                dismiss();
                break;

            // Opening the report form happens in place, without a listener call or dismissal.
            case R.id.tvReport:
                showReportLayout();
                break;

            case R.id.tvClose:
                dismiss();
                break;

            // The message comes from the current reportReason, so it reflects the last reason row
            // tapped.
            case R.id.tvSendReport:
                if (listener != null) {
                    listener.onSendReport(getReportMessage());
                }

                dismiss();
                break;

            // Each reason row maps to a fixed index from 0 to 3, which selectReportReason stores
            // and getReportMessage reads back.
            case R.id.nudity:
                selectReportReason(0);
                break;

            case R.id.blasfemy:
                selectReportReason(1);
                break;

            case R.id.terrorism:
                selectReportReason(2);
                break;

            case R.id.other:
                selectReportReason(3);
                break;
        }
    }

    /**
     * Get the report message according by selected reason.
     *
     * @return The report message
     */
    private String getReportMessage() {
        // Reasons 0 to 2 return fixed labels. Only reason 3 reads the user's text.
        switch (reportReason) {
            case 0:
                return getString(R.string.report_label_nudity);

            case 1:
                return getString(R.string.report_label_blasfemy);

            case 2:
                return getString(R.string.report_label_terrorism);

            case 3:
                // The text is trimmed first; "  spam " becomes "spam", and input of only spaces
                // falls back to the generic other label.
                String reportMessage = edtReportMessage.getText().toString().trim();

                if (TextUtils.isEmpty(reportMessage)) {
                    reportMessage = getString(R.string.report_label_other);
                }

                return reportMessage;

            default:
                return getString(R.string.report_label_other);
        }
    }

    /**
     * Exactly one indicator is made visible per valid position, and the free-text field is shown
     * only for position 3. Any other position changes nothing, including reportReason.
     */
    private void selectReportReason(int position) {
        switch (position) {
            case 0:
                reportReason = 0;
                cbOne.setVisibility(View.VISIBLE);
                cbTwo.setVisibility(View.INVISIBLE);
                cbThree.setVisibility(View.INVISIBLE);
                edtReportMessage.setVisibility(View.GONE);
                cbFour.setVisibility(View.INVISIBLE);
                break;

            case 1:
                reportReason = 1;
                cbOne.setVisibility(View.INVISIBLE);
                cbTwo.setVisibility(View.VISIBLE);
                cbThree.setVisibility(View.INVISIBLE);
                cbFour.setVisibility(View.INVISIBLE);
                edtReportMessage.setVisibility(View.GONE);
                break;

            case 2:
                reportReason = 2;
                cbOne.setVisibility(View.INVISIBLE);
                cbTwo.setVisibility(View.INVISIBLE);
                cbThree.setVisibility(View.VISIBLE);
                cbFour.setVisibility(View.INVISIBLE);
                edtReportMessage.setVisibility(View.GONE);
                break;

            case 3:
                reportReason = 3;
                cbOne.setVisibility(View.INVISIBLE);
                cbTwo.setVisibility(View.INVISIBLE);
                cbThree.setVisibility(View.INVISIBLE);
                cbFour.setVisibility(View.VISIBLE);
                edtReportMessage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The report form replaces the profile section, and the report button is hidden so it cannot
     * be tapped again.
     */
    private void showReportLayout() {
        reportLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);
        tvReport.setVisibility(View.GONE);
    }

    /**
     * Constructor.
     */
    public UserProfileDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1: dialog style without title
        setStyle(1, R.style.FullDialogTheme);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any dialog already added under the fixed tag is removed first, so at most one of these
        // dialogs is added through this method. The tag argument is not used.
        try {
            try {
                // If the fragment under that tag is not a DialogFragment, the cast throws and
                // removal is skipped.
                DialogFragment existingFragment = (DialogFragment) manager.findFragmentByTag("UserProfileDialog");

                if (existingFragment != null) {
                    manager.beginTransaction().remove(existingFragment).commitAllowingStateLoss();
                }
            } catch (ClassCastException cce) {
                // Ignore exception
            }

            // Mark the dialog as shown through reflection so it can be committed allowing state loss
            Field fieldShownByMe = getClass().getSuperclass().getSuperclass().getDeclaredField("mShownByMe");
            // The double getSuperclass walks from this class past CancelableDialogFragment to its
            // parent, which must declare both fields. If either is missing, the
            // NoSuchFieldException handler logs it and the dialog is not added.
            Field fieldDismissed = getClass().getSuperclass().getSuperclass().getDeclaredField("mDismissed");
            fieldShownByMe.setAccessible(true);
            fieldDismissed.setAccessible(true);
            fieldShownByMe.setBoolean(this, true);
            fieldDismissed.setBoolean(this, false);
            // The add is committed allowing state loss, so showing after the host has saved its
            // state does not throw; the dialog may then be lost on restore.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, "UserProfileDialog");
            ft.commitAllowingStateLoss();
        } catch (NoSuchFieldException e) {
            Log.e("UserProfileDialog", "Show profile exception", e);
        } catch (IllegalAccessException e) {
            Log.e("UserProfileDialog", "Show profile exception", e);
        }
    }

    /**
     * Every callback here is followed by dismiss in onButtonClicked, so implementations run while
     * the dialog is still attached.
     */
    public interface UserProfileListener {
        /**
         * Showing user profile detail
         */
        void onViewProfile();

        void onAddFriend();

        /**
         * Following a user
         */
        void onFollow();

        /**
         * Sending a report with the given message
         */
        void onSendReport(String message);
    }
}
