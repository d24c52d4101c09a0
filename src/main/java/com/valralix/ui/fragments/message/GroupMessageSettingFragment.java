/*
 * Collects a name and an optional photo for a new group chat with the users passed to newInstance,
 * then asks the chat socket to create the conversation. When the enter animation ends, the current
 * user and the selected users become a member id list and matching local database models, with the
 * current user first. Confirm checks the socket connection and the name, uploads the photo on a
 * background task if one was chosen, and emits the create request with the first member as admin.
 * handleConversationResult then stores the members locally and opens the chat. While the user
 * leaves and comes back, the name and photo are kept as a draft in activity results, and they are
 * cleared once a chat opens.
 */
package com.valralix.ui.fragments.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.ui.dialogs.CoverDialogFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureCropFragment;
import com.valralix.ui.widgets.views.TagGroup;
import com.valralix.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupMessageSettingFragment extends UserActionFragment implements CoverDialogFragment.OnCoverActionListener {

    /**
     * Holds the unbinder returned by the bind in onCreateView; onDestroyView releases it.
     */
    Unbinder binder;

    /**
     * Set only by newInstance and read once, when the first enter animation fills the member
     * lists.
     */
    private ArrayList<UserModel> selectedUsers;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;

    @BindView(R.id.tv_toolbar_left_text)
    AppCompatTextView tvToolbarLeftText;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;

    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    @BindView(R.id.tag_group)
    TagGroup tagGroup;

    @BindView(R.id.iv_add_group_photo)
    ImageView ivGroupAvatar;

    @BindView(R.id.edt_group_name)
    EditText edtGroupName;

    /**
     * Set only by showAvatar. When non-null, confirm uploads this image before creating the
     * conversation, and saveDraft keeps it.
     */
    private Uri avatarUri;

    /**
     * Index 0 is always the current user, which createConversation sends as admin; the other ids
     * follow the order of selectedUsers.
     */
    private ArrayList<Long> memberIds = new ArrayList<>();

    /**
     * Kept parallel to memberIds and written to the local database only after a successful create.
     */
    List<UserDBModel> memberUsers = new ArrayList<>();


    public static GroupMessageSettingFragment newInstance(ArrayList<UserModel> selectedUsers) {

        GroupMessageSettingFragment f = new GroupMessageSettingFragment();

        f.selectedUsers = selectedUsers;

        return f;
    }

    @Override
    protected void onCreateFragment(View v) {
        // Restores any draft that saveDraft stored before leaving this screen, so the name field
        // and photo come back as the user left them.
        ButterKnife.bind(this, v);

        // 11122 holds the draft group photo, 54652 the draft group name
        Uri avatarUri = (Uri) getBaseActivity().takeResult(11122, true);
        String groupName = (String) getBaseActivity().takeResult(54652, true);

        if (!TextUtils.isEmpty(groupName)) {
            edtGroupName.setText(groupName);
        }

        // Going through showAvatar also sets avatarUri, so a restored photo is uploaded again on
        // confirm.
        if (avatarUri != null) {
            showAvatar(avatarUri);
        }

    }

    @Override
    protected void onAnimationEnded(boolean animIn) {
        super.onAnimationEnded(animIn);

        // Runs on every enter animation, including the return from the crop screen; the isEmpty
        // check fills the lists only once so members are not added twice. Example: current user 7
        // with selected users 3 and 5 gives memberIds [7, 3, 5].
        if (animIn) {
            if (memberIds.isEmpty()) {
                long currentUserId = SessionManager.CURRENT.getUserId();
                UserDBModel model = new UserDBModel();
                model.user_id = SessionManager.CURRENT.getUserId();
                UserModel userModel = SessionManager.CURRENT.getUser();
                model.username = userModel.username;
                model.name = userModel.name;
                model.avatar = userModel.avatar;
                memberUsers.add(model);

                memberIds.add(currentUserId);
                // Tags show only the selected users; the current user is a member but gets no tag.
                for (UserModel user : selectedUsers) {
                    tagGroup.addTag(user.username);
                    memberIds.add(user.id);
                    UserDBModel userDBModel = new UserDBModel();
                    userDBModel.user_id = user.id;
                    userDBModel.username = user.username;
                    userDBModel.name = user.name;
                    userDBModel.avatar = user.avatar;
                    memberUsers.add(userDBModel);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();
    }

    private void setupToolbar() {
        // The right text is hidden and then shown again, so it ends up visible as the upper-cased
        // confirm button while the right icon stays hidden.
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.GONE);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.group_message_label));
        tvToolbarRightText.setText(getString(R.string.confirm).toUpperCase());
    }

    /**
     * On success, every member, the current user included, is written to the local database before
     * the chat screen opens. On failure, the given message is shown as an alert.
     */
    public void handleConversationResult(ConversationDBModel conversationDB, boolean isSuccess, String errorMessage) {
        hideLoading();
        if (isSuccess) {

            SynDataBySocket.getInstance().insertUserToDb(memberUsers);

            runOnUiThread(() -> openChat(conversationDB));
        } else {
            runOnUiThread(() -> showError(errorMessage));
        }
    }

    /**
     * Both draft results are cleared first, so a group started later from scratch does not see
     * this name or photo.
     */
    private void openChat(ConversationDBModel conversationDB) {
        getBaseActivity().removeResult(11122);
        getBaseActivity().removeResult(54652);
        MessengerChatFragment f = MessengerChatFragment.newInstance(conversationDB);
        getFragmentBackStack().addFragmentWithAnimation(f, true, 1);
    }

    private void showError(String errorMessage) {
        showAlert(errorMessage);
    }


    @Override
    protected void onKeyBackPress() {

        saveDraft();

        super.onKeyBackPress();
    }

    /**
     * An empty name or a missing photo means storeResult is not called for that part.
     */
    private void saveDraft() {
        if (!TextUtils.isEmpty(edtGroupName.getText().toString())) {
            getBaseActivity().storeResult(54652, edtGroupName.getText().toString());
        }

        if (avatarUri != null) {
            getBaseActivity().storeResult(11122, avatarUri);
        }
    }


    /**
     * Checks run in order: click debounce, socket connection, then a valid name. Each failing
     * check after the first shows an alert and sends an error event tagged with this class and
     * method. The loading indicator is shown only when all checks pass.
     */
    @OnClick(R.id.tv_toolbar_right_text)
    public void onRightButtonClick() {
        if (!isValidContinueClick()) {
            return;
        }

        if (ChatSocketUtils.getInstance().isConnected()) {
            if (isEditTextValidate(edtGroupName)) {
                showLoading();
                if (avatarUri != null) {
                    // The continuation runs on the UI thread because onPhotoUploaded updates views
                    // and starts the create request.
                    prepareAvatar(avatarUri).continueWith(task -> onPhotoUploaded(task), Task.UI_THREAD_EXECUTOR);
                } else {
                    // Without a photo, the conversation is created with an empty thumbnail string.
                    createConversation("");
                }

            } else {
                showAlert(R.string.fragment_group_error_empty_group_name);


                String errorMessage = getString(R.string.fragment_group_error_empty_group_name);

                String action = GroupMessageSettingFragment.class.getSimpleName() + " onRightButtonClick: ";
                String extra = " isEditTextValidate is false";

                String message = action + extra;
                getMixpanelManager().trackError(errorMessage, message);

            }
        } else {
            showAlert(R.string.error_message_network_connection_error);

            String errorMessage = getString(R.string.error_message_network_connection_error);

            String action = GroupMessageSettingFragment.class.getSimpleName() + " onRightButtonClick: ";
            String extra = " ChatSocketUtils.getInstance().isConnected is false";

            String message = action + extra;
            getMixpanelManager().trackError(errorMessage, message);

        }
    }

    private Void onPhotoUploaded(Task task) throws Exception {
        // On failure the loading indicator is hidden, an alert is shown and no conversation is created.
        if (isTaskFail(task)) {
            hideLoading();
            showAlert(task.getError());
        } else {
            // The result is the path string returned by the upload in processAvatar.
            String thumbnail = (String) task.getResult();
            createConversation(thumbnail);
        }
        return null;
    }

    /**
     * memberIds must already be filled by onAnimationEnded, or get(0) throws. The current user is
     * passed as both admin arguments, and each request gets a fresh random UUID. Nothing is
     * returned, and the loading indicator stays until handleConversationResult runs.
     */
    void createConversation(String thumbnail) {
        Long adminId = memberIds.get(0);

        String mId = UUID.randomUUID().toString();
        EmitUtils.createConversation(edtGroupName.getText().toString(),
                memberIds,
                true,
                thumbnail,
                adminId,
                adminId,
                mId, "", "", "");
    }

    /**
     * Back saves the draft before closing, so the name and photo survive a return to this screen.
     */
    @OnClick(R.id.iv_toolbar_back)
    public void onBackButtonClick() {
        if (!isValidContinueClick()) {
            return;
        }

        saveDraft();
        finishFragment();
    }

    /**
     * Tapping the member tags behaves like back: the draft is saved and the fragment closes.
     */
    @OnClick(R.id.tag_group)
    public void onTagGroupClick() {
        if (!isValidContinueClick()) {
            return;
        }

        saveDraft();
        finishFragment();
    }

    /**
     * This fragment is the dialog's listener, so the user's choice comes back through onTakePhoto
     * or onSelectFromGallery.
     */
    @OnClick(R.id.iv_add_group_photo)
    public void onAddGroupPhotoGroupClick() {
        if (!isValidContinueClick()) {
            return;
        }

        CoverDialogFragment
                .newInstanceWithTitle(false, getString(R.string.add_photo_message), this)
                .show(getChildFragmentManager(), null);
    }

    /**
     * Any OK result is treated as a picked or captured image, whatever the request code. The image
     * goes to the crop screen without the circle overlay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == Activity.RESULT_OK)) {
            Uri uri = getDataImage(data);

            notifyPictureAdded();

            ProfilePictureCropFragment f = ProfilePictureCropFragment.newInstance(uri);
            f.drawCircleOverlayView(false);
            switchFragment(f);
        }
    }

    /**
     * Records the URI as the group photo and loads it with Glide, showing the add-photo drawable
     * until the image is ready.
     */
    public void showAvatar(Uri u) {
        this.avatarUri = u;

        com.bumptech.glide.Glide.with(this)
                .load(u)
                .apply(RequestOptions.placeholderOf(R.drawable.add_group_photo))
                .into(ivGroupAvatar);
    }

    /**
     * The returned task completes only when processAvatar sets a result or an error on the
     * completion source, not when the background call returns.
     */
    public Task<String> prepareAvatar(Uri cropImageUri) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        Task.callInBackground(() -> processAvatar(cropImageUri, taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    /**
     * The image is written into mFileTemp and that file's path is uploaded. Any exception in
     * either step is logged and turned into a task error, which onPhotoUploaded shows as an alert.
     */
    private Void processAvatar(Uri sourceUri, TaskCompletionSource<String> source) throws Exception {
        try {

            BitmapUtils.getBitmap(getApplicationContext(), sourceUri, mFileTemp, 360);
            String avatarPath = MessengerChatFragment.uploadImage("chat", mFileTemp.getPath());
            source.trySetResult(avatarPath);

        } catch (Exception e) {
            e.printStackTrace();

            source.trySetError(e);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        binder = ButterKnife.bind(this, v);

        return v;
    }

    /**
     * The binding's unbind nulls the bound views and throws IllegalStateException if it is called
     * a second time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Both picker choices send the same analytics event; the chosen image returns through
     * onActivityResult.
     */
    @Override
    public void onTakePhoto() {
        getMixpanelManager().trackEvent("Streamer cover photo added");
        startCamera();
    }

    @Override
    public void onSelectFromGallery() {
        getMixpanelManager().trackEvent("Streamer cover photo added");
        startChooseImage();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_group_message_setting;
    }
}
