/*
 * Lets the user compose a new post or edit an existing one, with text, photo attachments, an
 * optional link preview and the device location. Pressing the post button runs uploadNextAttach
 * over attachList in order. Each local photo is compressed off the main thread by
 * CompressPhotoTask, given an upload URL by requestUploadUrl and sent by uploadImageFile, which
 * then moves on to the next index. Once the index passes the end, submitNewPost or submitEditPost
 * sends the JSON body. attachList is the shared state: every change to it is followed by clearing
 * and refilling attachAdapter. Typing is debounced through a Handler, so link previews are fetched
 * only after a pause in typing.
 */
package com.valralix.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.gson.Gson;
import com.valralix.R;
import com.valralix.events.S3UrlCache;
import com.valralix.models.AttachModel;
import com.valralix.models.MediaModel;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.PostStatusModel;
import com.valralix.models.response.GetPhotoUrlResponse;
import com.valralix.models.response.GetPostResponse;
import com.valralix.models.response.PostResponse;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.HelperAPI;
import com.valralix.services.NoConnectivityException;
import com.valralix.ui.dialogs.CoverDialogFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.ImagePreviewPagerAdapter;
import com.valralix.ui.widgets.adapter.AttachAdapter;
import com.valralix.utils.BitmapUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.LocationUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.SystemUtils;
import com.valralix.utils.Utils;
import com.valralix.utils.GPSTracker;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own listener for the photo source dialog, for taps on attachment items and for
 * location updates, so all three flows end in methods of this class.
 */
public class PostFragment extends ToolbarFragment implements CoverDialogFragment.OnCoverActionListener, AttachAdapter.AttachListener,
        LocationProvider.LocationUpdateListener {

    @BindView(R.id.edtPostMessage)
    EditText edtPostMessage;

    @BindView(R.id.llPost)
    LinearLayout llPost;

    @BindView(R.id.tvPost)
    TextView tvPost;

    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.llAddAttach)
    LinearLayout llAddAttach;

    @BindView(R.id.previewLinkLayout)
    View previewLinkLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.rightArrow)
    RelativeLayout rightArrow;

    @BindView(R.id.leftArrow)
    RelativeLayout leftArrow;

    @BindView(R.id.tv_description)
    TextView tvDescription;

    @BindView(R.id.tv_title)
    TextView tvTitleLink;

    @BindView(R.id.tv_link)
    TextView tvLink;

    @BindView(R.id.vLine)
    View vLine;

    /**
     * Shows the entries of attachList. It is refreshed by clear, addAll and notifyDataSetChanged,
     * never by item-level updates, so its positions always match indexes in attachList.
     */
    private AttachAdapter attachAdapter;
    /**
     * Created only in showPreview. While it is null, both submit methods leave the preview out of
     * the request body.
     */
    private ImagePreviewPagerAdapter previewAdapter;

    /**
     * Request code for the CAMERA plus READ_EXTERNAL_STORAGE permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 10001;
    /**
     * Request code for the READ_EXTERNAL_STORAGE permission request that comes before opening the
     * album picker.
     */
    private final int storageRequestCode = 10002;

    /**
     * Type value stamped on every MediaModel built after a successful upload in uploadImageFile.
     */
    private final String photoMediaType = "photo";

    /**
     * A non-null value switches the screen to edit mode. It is held only in this field; the Bundle
     * passed to setArguments carries nothing.
     */
    private NearByModel editPost;

    /**
     * Attachments in display order. Index i lines up with adapter position i, with the photo index
     * used by applyPostPhotos, and with the index walked by uploadNextAttach.
     */
    List<AttachModel> attachList = new ArrayList<>();

    /**
     * URIs of photos captured by the camera. deleteTempFiles removes only files whose URI is
     * listed here, so images picked from the gallery are never deleted.
     */
    private final List<Uri> cameraUris = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    /**
     * Set by showImageSourceDialog. When true, the next activity result overwrites the slot at
     * replaceIndex instead of appending.
     */
    private boolean replacingAttach;
    /**
     * Position of the attachment tapped in onItemClickListener. It is read only while
     * replacingAttach is true.
     */
    private int replaceIndex;
    Unbinder unbinder;

    /**
     * Scratch state for the upload in progress, recreated for each photo in uploadNextAttach. It
     * first holds the fetched s3Url and then the stored path that ends up in the MediaModel.
     */
    private S3UrlCache uploadInfo;

    /**
     * Shared LocationUtils singleton. Its provider outlives this fragment, which is why
     * onDestroyView detaches the listener.
     */
    LocationUtils locationUtils;
    /**
     * Most recent fix from onLocationUpdated. It stays null until one arrives, and then
     * submitNewPost sends no coordinates.
     */
    Location lastLocation;

    /**
     * Passing null gives a new-post screen, and a non-null post gives an edit screen. The post is
     * assigned straight to the field.
     */
    public static PostFragment newInstance(NearByModel post) {

        Bundle args = new Bundle();
        PostFragment fragment = new PostFragment();
        fragment.editPost = post;
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_post;
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the Unbinder so onDestroyView can release the view references.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super so views stay valid through the base class teardown.
        unbinder.unbind();
        // The provider belongs to the shared singleton, so the listener is cleared only if it
        // still points at this fragment; a listener installed by another screen is left in place.
        if (locationUtils != null && locationUtils.locationProvider != null
                && locationUtils.locationProvider.getLocationUpdateListener() == this) {
            locationUtils.locationProvider.setLocationUpdateListener(null);
        }
    }

    @Override
    protected void onAnimationEnded(boolean isOpen) {
        super.onAnimationEnded(isOpen);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;

    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        // Starts or refreshes location first, so a fix can arrive before the user submits.
        initLocation();
        // The button stays disabled until updatePostButtonState finds text, an attachment or a
        // preview.
        setPostButtonEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        attachAdapter = new AttachAdapter();
        attachAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(attachAdapter);
        // Edit mode fills the text and preview, then adds the existing media as already-uploaded
        // attachments without touching the button (itemUpdated false). Last, loadPost fetches the
        // post to fill in the media models by index.
        if (isEditMode()) {
            fillEditFields();
            List<AttachModel> attachModels = buildAttachModels();
            addAttachments(attachModels, false);
            loadPost();
        }
        edtPostMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any pending link check, so only the most recent change schedules one.
                handler.removeCallbacks(typingCheck);
                //update post button state enabled true/false
                updatePostButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit records the time and schedules typingCheck throttleMs (1000
                // ms) later. Clearing the text schedules nothing.
                if (s.length() > 0) {
                    lastTypedAt = System.currentTimeMillis();
                    handler.postDelayed(typingCheck, throttleMs);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key-down events to the rest of the dispatch chain.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back press, delete the camera files and close the screen
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowLoading()) {
            // Back is ignored while a request shows the loading view. Otherwise captured camera
            // files are deleted before the activity closes.
            deleteTempFiles();
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the fragment leaves the foreground so it does not linger over
        // the next screen.
        KeyboardUtils.hideSoftKeyboard(edtPostMessage);
        super.onPause();
    }

    private boolean isEditMode() {
        return editPost != null;
    }

    /**
     * A preview stored on the post is shown with onlyImage true, so only its saved image appears.
     * Without one, the restored text is scanned for a URL and a fresh preview is requested.
     */
    private void fillEditFields() {
        if (editPost == null) {
            return;
        }
        tvTitle.setText(getString(R.string.edit_post));
        edtPostMessage.setText(editPost.content);
        String link = edtPostMessage.getText().toString().trim();
        if (editPost.preview != null) {
            previewData = editPost.preview;
            showPreview(previewData, true);
        } else {
            if (!edtPostMessage.getText().toString().isEmpty()) {
                String iurl = StringUtils.isContainUrl(link);
                if (iurl != null) {
                    fetchPreviewLink(iurl);
                }
            }
        }
        edtPostMessage.requestFocus();
    }

    /**
     * Turns the post's existing media into attachments marked isUploaded, so uploadNextAttach
     * skips them and only newly added photos are sent.
     */
    private List<AttachModel> buildAttachModels() {
        List<AttachModel> models = new ArrayList<>();
        if (editPost != null && editPost.media != null) {
            if (editPost.media != null) {
                for (MediaResponseModel mediaResponse : editPost.media) {
                    AttachModel model = new AttachModel();
                    model.id = mediaResponse.id;
                    model.serverUrl = mediaResponse.medium_image;
                    model.isUploaded = true;

                    // Keeps the server path on the attachment itself, apart from the trimmed path
                    // in the MediaModel.
                    model.path = mediaResponse.path;

                    MediaModel mediaModel = new MediaModel();
                    mediaModel.id = mediaResponse.id;
                    mediaModel.name = mediaResponse.name;
                    mediaModel.type = mediaResponse.type;
                    if (!TextUtils.isEmpty(mediaResponse.path)) {
                        // Keeps the path from the last "post-image" onward. For example,
                        // "a/b/post-image/x.jpg" becomes "post-image/x.jpg". If the marker is
                        // missing, mediaModel.path stays unset.
                        int sepIndex = mediaResponse.path.lastIndexOf("post-image");
                        if (sepIndex >= 0) {
                            mediaModel.path = mediaResponse.path.substring(sepIndex);
                        }
                    }
                    // Width and height are stored as strings, so a missing dimension serializes as
                    // whatever String.valueOf yields for the field's type.
                    mediaModel.width = String.valueOf(mediaResponse.width);
                    mediaModel.height = String.valueOf(mediaResponse.height);
                    model.mediaModel = mediaModel;

                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Replaces the media model of attachment i with the server photo i, matching by position only.
     * Photos beyond the size of attachList are ignored, and a null response or photo list changes
     * nothing.
     */
    private void applyPostPhotos(GetPostResponse response) {
        if (response == null || response.data == null || response.data.photos == null) {
            return;
        }
        for (int i = 0; i < response.data.photos.size(); i++) {
            GetPostResponse.Photo photo = response.data.photos.get(i);
            MediaModel mediaModel = new MediaModel();
            mediaModel.id = photo.id;
            mediaModel.name = photo.name;
            mediaModel.type = photo.type;
            mediaModel.path = photo.image_path;
            mediaModel.width = String.valueOf(photo.width);
            mediaModel.height = String.valueOf(photo.height);

            if (attachList.size() > i) {
                attachList.get(i).mediaModel = mediaModel;
            }
        }
    }

    /**
     * Collect the media models of all attachments
     */
    private ArrayList<MediaModel> collectMediaModels() {
        if (attachList != null && attachList.size() > 0) {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            for (int i = 0; i < attachList.size(); i++) {
                mediaModels.add(attachList.get(i).mediaModel);
            }
            return mediaModels;
        } else {
            return null;
        }
    }

    /**
     * Dims the button to 60% opacity when disabled, in addition to blocking clicks.
     */
    private void setPostButtonEnabled(boolean enabled) {
        if (enabled) {
            llPost.setAlpha(1f);
            llPost.setEnabled(true);
        } else {
            llPost.setAlpha(0.6f);
            llPost.setEnabled(false);
        }
    }

    @OnClick(R.id.txtBack)
    void onClickBack() {
        // Camera captures are deleted before closing so they do not remain in temp storage.
        deleteTempFiles();
        getActivity().finish();
    }

    @OnClick(R.id.llPost)
    void onClickPost() {
        // The loading view stays up until a submit callback or showUploadError hides it.
        showLoading();
        if (attachList != null && !attachList.isEmpty()) {
            // With attachments, submission happens only after the upload chain passes the last
            // index; without them, the post is sent at once.
            uploadNextAttach(attachList, 0);
        } else {
            if (isEditMode()) {
                submitEditPost();
            } else {
                submitNewPost();
            }
        }
    }

    @OnClick(R.id.llAddAttach)
    void onClickAddAttach() {
        // false means a new photo is appended rather than one being replaced.
        showImageSourceDialog(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant, the matching request method is called again; its permission check now
        // passes, so it opens the picker or the camera.
        switch (requestCode) {
            case storageRequestCode:
                // Storage needs a single grant at index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    requestStoragePermission();
                }

                break;
            case cameraRequestCode:
                // The camera request asked for CAMERA and READ_EXTERNAL_STORAGE in that order, so
                // both results must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                }

                break;
            case GPSTracker.REQUEST_CODE_ACCESS_FINE_LOCATION: {
                // location permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once location access is granted, initLocation restarts location setup.
                    initLocation();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local list shadows the field. It collects only this result's attachments before
        // they are merged below.
        List<AttachModel> attachList = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // Each camera shot is recorded in cameraUris so deleteTempFiles can remove it
                    // later, and it counts as one photo added.
                    notifyPictureAdded();
                    AttachModel attach = new AttachModel();
                    attach.uri = getDataImage(data);
                    cameraUris.add(attach.uri);
                    attachList.add(attach);
                    getMixpanelManager().trackPhotosAdded(1);
                }
                break;
            case REQUEST_SELECT_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its selection under the "images" extra, and each entry's
                    // path is parsed into a Uri.
                    ArrayList<com.darsh.multipleimageselect.models.Image> images = data.getParcelableArrayListExtra("images");
                    for (int i = 0; i < images.size(); i++) {
                        com.darsh.multipleimageselect.models.Image imagePath = images.get(i);
                        AttachModel attach = new AttachModel();
                        attach.uri = Uri.parse(imagePath.path);
                        attachList.add(attach);
                    }
                    getMixpanelManager().trackPhotosAdded(images.size());
                }
                break;
        }

        //Has data come back
        if (!attachList.isEmpty()) {
            // Process it
            if (replacingAttach) {
                // Replacing uses only the first returned item. openAlbumPicker limits the picker
                // to 1 in this mode, and the camera returns a single shot.
                this.attachList.set(replaceIndex, attachList.get(0));
                attachAdapter.clear();
                // The adapter is rebuilt from the whole list so its positions stay aligned with
                // attachList.
                attachAdapter.addAll(this.attachList);
                attachAdapter.notifyDataSetChanged();
                replacingAttach = false;
                updatePostButtonState();
            } else {
                addAttachments(attachList, true);
            }
        }
    }


    @Override
    public void onItemClickListener(RecyclerView rv, RecyclerView.ViewHolder vh, View v, int position, Object item, boolean isLongClick) {
        // A tap anywhere but the delete button starts replacing that attachment. Delete removes it
        // from both attachList and the adapter, then re-evaluates the button.
        if (v.getId() != R.id.btnDelete) {
            this.replaceIndex = position;
            showImageSourceDialog(true);
        } else {
            attachList.remove((AttachModel) item);
            attachAdapter.remove((AttachModel) item);
            attachAdapter.notifyDataSetChanged();
            updatePostButtonState();
        }

    }

    @Override
    public void onAddClick() {
        showImageSourceDialog(false);
    }

    @Override
    public void onTakePhoto() {
        // Picking either source records the same tracking event before its permission check.
        getMixpanelManager().track("Streamer cover photo added");
        requestCameraPermission();
    }

    @Override
    public void onSelectFromGallery() {
        getMixpanelManager().track("Streamer cover photo added");
        requestStoragePermission();
    }

    @Override
    protected Uri prepareTempFile() {
        // Always asks the base class for a temp file using the false variant.
        return super.prepareTempFile(false);
    }

    private void initLocation() {
        // The first call sets up the singleton's provider. Later calls only re-request location
        // settings and check the connection, printing and ignoring any exception. In both cases
        // this fragment becomes the update listener.
        locationUtils = LocationUtils.getInstance();
        if (locationUtils.locationProvider == null) {
            locationUtils.initLocation(getActivity());
        } else {
            try {
                locationUtils.locationProvider.requestLocationSettings(getActivity());
                locationUtils.locationProvider.checkConnectionLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        locationUtils.locationProvider.setLocationUpdateListener(this);
    }

    private void showImageSourceDialog(boolean isReplaceExisting) {
        // Stored before the dialog opens because the choice returns later through
        // onActivityResult.
        replacingAttach = isReplaceExisting;
        CoverDialogFragment dialog = CoverDialogFragment.newInstanceWithTitle(false, getString(R.string.add_photo), this);
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Appends to attachList and swaps the add placeholder for the list. A null list changes
     * nothing. itemUpdated false skips the button update, as used during edit setup.
     */
    private void addAttachments(List<AttachModel> attachList, boolean itemUpdated) {
        if (attachList == null) {
            return;
        }
        llAddAttach.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        vLine.setVisibility(View.VISIBLE);
        this.attachList.addAll(attachList);
        if (itemUpdated) {
            updatePostButtonState();
        }

        attachAdapter.clear();
        attachAdapter.addAll(this.attachList);
        attachAdapter.notifyDataSetChanged();

        // scroll to latest item added
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(attachAdapter.getItemCount() - 1);
            }
        }, 500);
    }

    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // If the grant arrives later, onRequestPermissionsResult calls this method again.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storageRequestCode);
        } else {
            openAlbumPicker();
        }
    }

    private void openAlbumPicker() {
        // Worked values: replacing gives 1; with 3 items the limit is 6 - 3 + 1 = 4; with 0 or 1
        // items it is 6.
        int maxAttach;
        if (replacingAttach) {
            maxAttach = 1;
        } else if (attachAdapter != null && attachAdapter.getItemCount() > 1) {
            maxAttach = 6 - attachAdapter.getItemCount() + 1;
        } else {
            maxAttach = 6;
        }
        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
        intent.putExtra("limit", maxAttach);
        startActivityForResult(intent, REQUEST_SELECT_FILE);
    }

    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    cameraRequestCode);
        }
    }

    private void openCamera() {

        if (SystemUtils.checkCameraHardware(getActivity())) {

            // Called first because mFileTemp is read just below as the camera's output target.
            prepareTempFile();

            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Below Android N a plain file Uri is passed. From N on, file Uris may not be
                // shared with other apps, so a FileProvider content Uri under the package's
                // ".fileprovider" authority is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".fileprovider", mFileTemp));
                }
                // Grants the camera app read and write access to the output Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Checks that some activity can take the capture intent; if none can, a toast is
                // shown instead of starting the activity.
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    showToast(R.string.error_message_camera);
                }
            } catch (Throwable throwable) {
                showToast(R.string.error_message_camera);
            }
        } else {
            showToast(R.string.error_message_camera);
        }
    }

    /**
     * Update the state of the post button for allow user can post something.
     */
    private void updatePostButtonState() {
        // Enabled when there is at least one attachment, any text (untrimmed, so spaces count), or
        // a preview.
        setPostButtonEnabled((attachList != null && attachList.size() > 0)
                || !edtPostMessage.getText().toString().isEmpty() || previewData != null);
    }

    /**
     * Recursive upload chain. Once index reaches the size of the list, the post is submitted. For
     * example, with [uploaded, new, new], index 0 is skipped, index 1 is compressed and uploaded,
     * and its callback calls index 2.
     */
    public void uploadNextAttach(final List<AttachModel> attaches, final int index) {
        if (index >= attaches.size()) {
            if (isEditMode()) {
                submitEditPost();
            } else {
                submitNewPost();
            }
            return;
        }
        final AttachModel attach = attaches.get(index);

        if(attach ==null){
            return;
        }

        // Entries that are already uploaded, or whose local file is gone, are skipped without a
        // request.
        boolean isFileExists = attach.uri != null && attach.uri.getPath() != null && new File(attach.uri.getPath()).exists();
        if (attach.isUploaded || !isFileExists) {
            uploadNextAttach(attaches, index + 1);
        } else {
            // A fresh S3UrlCache per photo keeps one upload's URL from leaking into the next.
            uploadInfo = new S3UrlCache();
            new CompressPhotoTask(getActivity(), attaches, index).execute();
        }
    }

    /**
     * Quiet period after the last edit before a link check runs.
     */
    long throttleMs = 1000;
    long lastTypedAt = 0;
    Handler handler = new Handler();
    private Runnable typingCheck = new Runnable() {
        @Override
        public void run() {

            // Runs only if more than throttleMs - 500 (500 ms) have passed since the last edit,
            // while the view still exists and the fragment is attached. Blank text is ignored.
            if ((System.currentTimeMillis() > lastTypedAt + throttleMs - 500) && (edtPostMessage != null) && isAdded()) {
                String content = edtPostMessage.getText().toString().trim();
                if (content.isEmpty())
                    return;
                String iurl = StringUtils.isContainUrl(content);
                if (iurl != null) {
                    fetchPreviewLink(iurl);
                }

            }
        }

    };

    /**
     * Asks the API for one upload URL for a "post", stores the first one in uploadInfo and hands
     * off to uploadImageFile. The returned task completes once the response is handled and fails
     * only on a transport error.
     */
    public bolts.Task<Void> requestUploadUrl(final List<AttachModel> attaches, final File file, final int index) {
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        manageCall(ApiClient.getClientApi().getPhotoUrls("post", 1)).enqueue(new Callback<GetPhotoUrlResponse>() {
            @Override
            public void onResponse(Call<GetPhotoUrlResponse> call, Response<GetPhotoUrlResponse> response) {
                GetPhotoUrlResponse urlsResponse = response.body();
                // An empty body or empty URL list is reported as an upload error, which hides
                // loading and offers a retry.
                if (urlsResponse != null && urlsResponse.data.s3Url != null && urlsResponse.data.s3Url.size() > 0) {
                    uploadInfo.s3Url = urlsResponse.data.s3Url.get(0);
                    uploadImageFile(attaches, file, index);
                } else {
                    showUploadError(new Exception(response.message()));
                }
                task.trySetResult((Void) null);
            }

            @Override
            public void onFailure(Call<GetPhotoUrlResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
                task.trySetError(new Exception(t));
                showUploadError(t);
            }
        });
        return task.getTask();
    }

    /**
     * Upload image file
     *
     * @param attaches
     * @param file
     * @param index
     */
    private void uploadImageFile(final List<AttachModel> attaches, final File file, final int index) {
        final AttachModel attach = attaches.get(index);
        if(attach==null || attach.uri==null){
            uploadNextAttach(attaches, index + 1);
            return;
        }
        final File fileToUpload = new File(attach.uri.getPath());
        if (!file.exists()) {
            uploadNextAttach(attaches, index + 1);
            return;
        }
        final RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), new File(file.getPath().replaceAll("file://", "")));
        // Retrofit's builder requires a base URL; the request itself uses the full URL passed as
        // uploadInfo.s3Url.url.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.amazon.com")
                .build();
        HelperAPI client = retrofit.create(HelperAPI.class);
        manageCall(client.updateImage(uploadInfo.s3Url.url, fileBody)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    showUploadError(new Exception(response.message()));
                    return;
                }
                attach.isUploaded = true;
                uploadInfo.url = uploadInfo.s3Url.path;

                MediaModel mediaModel = new MediaModel();
                mediaModel.name = fileToUpload.getName();
                mediaModel.type = photoMediaType;
                mediaModel.path = uploadInfo.url;
                // inJustDecodeBounds reads only the width and height, without loading pixels into
                // memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile((new File (file.getPath())).getAbsolutePath(), options);
                mediaModel.height = String.valueOf(options.outHeight);
                mediaModel.width = String.valueOf(options.outWidth);
                attach.mediaModel = mediaModel;
                // The compressed copy is no longer needed once uploaded, and the attachment keeps
                // its original Uri.
                file.delete();
                uploadNextAttach(attaches, index + 1);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("HelperAPI", "onFailure");
                showUploadError(t);
            }

        });
    }

    /**
     * A non-null value means a preview exists: it enables the post button, and its selected image
     * is sent with the post.
     */
    PreviewLinkResponse.Data previewData;
    /**
     * Images shown in the preview pager, in page order. submitNewPost and submitEditPost read the
     * current page's entry.
     */
    ArrayList<String> previewImages;

    /**
     * Fetches preview metadata for the first URL found in the text. An unsuccessful body is routed
     * to onFailure, which only logs, so the current preview is left as it is.
     */
    public void fetchPreviewLink(String url) {
        ApiClient.getClientApi().getPreviewLink(url).enqueue(new Callback<PreviewLinkResponse>() {
            @Override
            public void onResponse(Call<PreviewLinkResponse> call, Response<PreviewLinkResponse> response) {
                PreviewLinkResponse previewResponse = response.body();
                if (previewResponse != null && previewResponse.isSuccess()) {
                    previewData = previewResponse.data;
                    showPreview(previewData, false);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<PreviewLinkResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
            }
        });
    }

    /**
     * Fills the preview card, or hides it when data is null. With onlyImage true, the pager shows
     * only data.image instead of data.pictures, as for a preview saved on an edited post.
     */
    private void showPreview(final PreviewLinkResponse.Data data, boolean onlyImage) {
        if (data == null || previewLinkLayout == null) {
            if (previewLinkLayout != null)
                previewLinkLayout.setVisibility(View.GONE);
            return;
        }
        previewLinkLayout.setVisibility(View.VISIBLE);
        tvLink.setText(data.url);
        if (!TextUtils.isEmpty(data.description)) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(StringUtils.convertStringToUTF8(data.description));
        } else {
            tvDescription.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(data.title)) {
            tvTitleLink.setVisibility(View.VISIBLE);
            tvTitleLink.setText(data.title);
        } else {
            // Without a title, the URL takes the title's place.
            tvTitleLink.setText(data.url);
        }

        previewImages = data.pictures;
        if (onlyImage) {
            previewImages = new ArrayList<>();
            previewImages.add(data.image);
        }

        //hide the arrows unless multiple images are available
        if (previewImages.isEmpty() || previewImages.size() == 1) {

            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }

        previewAdapter = new ImagePreviewPagerAdapter(getActivity(), previewImages);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (!previewImages.isEmpty() && previewImages.size()>1) {
                    // The first page shows only the right arrow, the last page only the left, and
                    // middle pages both.
                    if (position == 0) {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    else if(position == previewAdapter.getCount()-1){
                        rightArrow.setVisibility(View.GONE);
                        leftArrow.setVisibility(View.VISIBLE);
                    }
                    else{
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);

                    }
                }
                // Re-checks the post button on every scroll, since previewData is set by the time
                // the pager is showing.
                updatePostButtonState();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewPager.getCurrentItem() < data.pictures.size() - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });
        viewPager.setAdapter(previewAdapter);

        // Tapping the card opens the link in a browser.
        previewLinkLayout.setOnClickListener(view -> openPreviewLink(data, view));


    }

    private void openPreviewLink(PreviewLinkResponse.Data data, View view) {
        Utils.openBrowser(data.url,getActivity());
    }


    /**
     * Loads the full post in edit mode so applyPostPhotos can fill in the server's photo records.
     * Loading is shown until the response or failure arrives.
     */
    private void loadPost() {
        showLoading();
        Map<String, String> options = new HashMap<>();
        options.put("uuid", editPost.uuid);
        manageCall(ApiClient.getClientApi().getPost(options)).enqueue(new Callback<GetPostResponse>() {
            @Override
            public void onResponse(Call<GetPostResponse> call, Response<GetPostResponse> response) {
                Log.d("ClientAPI", "onResponse");
                hideLoading();
                GetPostResponse result = response.body();
                if (result == null) {
                    commonErrorRequest(new Exception(response.message()));
                    return;
                }
                // An alert stops processing only when the result is unsuccessful, checkSuspended
                // returns false and there is a non-empty message. In every other case the photos
                // are applied.
                if (!result.isSuccess() && !checkSuspended(result)) {
                    String message = result.message;
                    if (message != null && !message.isEmpty()) {
                        showAlert(message);
                        return;
                    }
                }
                applyPostPhotos(result);
            }

            @Override
            public void onFailure(Call<GetPostResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("ClientAPI", "onFailure");
                hideLoading();
                commonErrorRequest(t);
            }

        });
    }

    /**
     * Builds the new-post JSON. Text is sent trimmed and only if non-empty, coordinates only if a
     * fix exists, and the preview only if the pager holds images.
     */
    private void submitNewPost() {
        getMixpanelManager().track("Post submitted");
        final PostStatusModel postStatusModel = new PostStatusModel();
        if (!edtPostMessage.getText().toString().trim().isEmpty()) {
            postStatusModel.content = edtPostMessage.getText().toString().trim();


        }
        if (lastLocation != null) {
            postStatusModel.latitude = String.valueOf(lastLocation.getLatitude());
            postStatusModel.longitude = String.valueOf(lastLocation.getLongitude());
        }

        if (previewAdapter != null && previewAdapter.getCount() > 0 && previewData != null) {
            // Writes the image on the current page into previewData and clears pictures, so only
            // the chosen image is serialized. This changes previewData in place.
            previewData.image = previewImages.get(viewPager.getCurrentItem());
            previewData.pictures = null;
            postStatusModel.preview = new Gson().toJson(previewData);
        }
        // Read after the upload chain has filled in the MediaModel of each new attachment.
        postStatusModel.media = collectMediaModels();
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(postStatusModel));
        manageCall(ApiClient.getClientApi().postStatus(body)).enqueue(new Callback<PostResponse>() {
            @Override
            public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                Log.d("ClientAPI", "onResponse");
                hideLoading();
                PostResponse result = response.body();
                if (result == null) {
                    commonErrorRequest(new Exception(response.message()));
                    return;
                }
                if (!result.isSuccess()) {
                    String message = result.message;
                    if (message != null && !message.isEmpty()) {
                        showAlert(message);
                        return;
                    }
                }
                // On success the activity returns RESULT_OK to its caller, closes, and camera
                // captures are deleted.
                Toast.makeText(getActivity(), "Post successfully", Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                deleteTempFiles();

            }

            @Override
            public void onFailure(Call<PostResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("ClientAPI", "onFailure");
                hideLoading();
                commonErrorRequest(t);
            }

        });
    }

    /**
     * Builds the edit request with the post's uuid. Unlike a new post, it sends no location.
     */
    private void submitEditPost() {
        PostStatusModel postStatusModel = new PostStatusModel();
        postStatusModel.uuid = editPost.uuid;
        if (!edtPostMessage.getText().toString().trim().isEmpty()) {
            postStatusModel.content = edtPostMessage.getText().toString().trim();
        }
        if (previewAdapter != null && previewAdapter.getCount() > 0) {
            String link = edtPostMessage.getText().toString().trim();
            StringUtils.isContainUrl(link);
            // As in submitNewPost, only the selected pager image is kept in the serialized
            // preview.
            if (previewData != null) {
                previewData.image = previewImages.get(viewPager.getCurrentItem());
                previewData.pictures = null;
                postStatusModel.preview = new Gson().toJson(previewData);
            }
        }
        // Includes the existing attachments, whose MediaModels came from buildAttachModels and
        // then loadPost.
        postStatusModel.media = collectMediaModels();
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(postStatusModel));
        manageCall(ApiClient.getClientApi().editPost(body)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                Log.d("ClientAPI", "onResponse");
                hideLoading();
                ResultResponse result = response.body();
                if (result == null) {
                    commonErrorRequest(new Exception(response.message()));
                    return;
                }
                if (!result.isSuccess()) {
                    String message = result.message;
                    if (message != null && !message.isEmpty()) {
                        showAlert(message);
                        return;
                    }
                }
                // Both keyboard helpers run before closing, so no keyboard is left open over the
                // screen underneath.
                KeyboardUtils.hideSoftKeyboard(getActivity());
                hideKeyboard();
                Toast.makeText(getActivity(), "Post success", Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                deleteTempFiles();

            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("ClientAPI", "onFailure");
                hideLoading();
                commonErrorRequest(t);
            }

        });
    }

    /**
     * Delete the local files of attachments taken with the camera
     */
    private void deleteTempFiles() {
        if(attachList ==null || attachList.isEmpty())
            return;
        for (AttachModel attachModel: attachList
             ) {
            if(attachModel==null||attachModel.uri==null || attachModel.uri.getPath()==null
                    || !cameraUris.contains(attachModel.uri))
                continue;
            File file = new File(attachModel.uri.getPath());
            file.delete();
        }
    }

    /**
     * UnknownHostException and NoConnectivityException get the no-network message; any other error
     * gets the generic upload failure. Retry calls onClickPost again, which restarts at index 0
     * and skips attachments already marked uploaded.
     */
    private void showUploadError(Throwable t) {
        String message = t instanceof UnknownHostException || t instanceof NoConnectivityException ?
                getString(R.string.error_message_no_network_connection) :
                getString(R.string.upload_photos_failed);
        hideLoading();
        DialogUtils.getAlertDialog(
                getActivity(),
                getString(R.string.app_name),
                message,
                getString(R.string.retry_upload),
                getString(R.string.cancel),
                null,
                new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(AlertDialog dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            onClickPost();
                        }
                    }
                }).show();
    }

    /**
     * Compresses one attachment on a background thread into a new temp file, then continues the
     * upload chain on the main thread through onCompressed.
     */
    class CompressPhotoTask extends AsyncTask<Void, Void, File> {
        private final Context context;
        private final List<AttachModel> attaches;
        private final int attachIndex;

        public CompressPhotoTask(Context context, List<AttachModel> attaches, int index) {
            this.context = context;
            this.attaches = attaches;
            this.attachIndex = index;
        }

        @Override
        protected File doInBackground(Void... voids) {
            AttachModel attach = attaches.get(attachIndex);
            File fileToUpload = new File(attach.uri.getPath());
            // Each compression writes into its own temp file, so the original photo is never
            // overwritten.
            Uri fileTemp = prepareTempFile();
            File file = new File(fileTemp.getPath());
            try {
                // BitmapUtils writes the compressed image into file, with 1024 passed through as
                // given. An IOException is printed and the temp file is still returned.
                BitmapUtils.getBitmap(context, fileToUpload, file, 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            onCompressed(file);
        }

        /**
         * A non-null file goes on to request an upload URL; null skips to the next attachment.
         */
        protected void onCompressed(File file) {
            if (file != null)
                requestUploadUrl(attaches, file, attachIndex);
            else
                uploadNextAttach(attaches, attachIndex + 1);
        }
    }


    /**
     * Only the latest fix is kept, and it is read when a new post is submitted.
     */
    @Override
    public void onLocationUpdated(final Location location) {
        lastLocation = location;

    }
}
