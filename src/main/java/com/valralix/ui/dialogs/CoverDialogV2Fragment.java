/*
 * A plain Dialog form of the cover picker: it uses the same layout and the same two choices but is
 * built from a Context rather than as a fragment, so nothing is restored after recreation.
 * newInstance stores the listener and the optional title, and onCreate inflates the layout, binds
 * it, applies the title and installs it as the content view.
 */
package com.valralix.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;

public class CoverDialogV2Fragment extends Dialog {

  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_message)
  TextView tvMessage;
  /**
   * Private and only given its initial false here.
   */
  private boolean addMode = false;
  private OnCoverV2ActionListener listener;
  private String customTitle;

  /**
   * Applies the dialog theme.
   */
  public CoverDialogV2Fragment(Context context) {
    super(context, R.style.DialogTheme);
  }
	
  public static CoverDialogV2Fragment newInstance(Context context, String customTitle, OnCoverV2ActionListener listener) {
    CoverDialogV2Fragment frag = new CoverDialogV2Fragment(context);
    frag.listener = listener;
    frag.customTitle = customTitle;
    return frag;
  }

  @OnClick({R.id.tv_take_photo, R.id.tv_select_from_gallery})
  public void onButtonClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_take_photo:
        if (listener != null) listener.onTakePhoto();
        break;
      case R.id.tv_select_from_gallery:
        if (listener != null) listener.onSelectFromGallery();
        break;
    }
    // Closes after either choice, whether or not a listener is set.
    dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_change_cover, null, false);
    ButterKnife.bind(this, view);
    // Only a non-empty custom title replaces the layout's own text; no default based on the mode
    // is set here.
    if (customTitle != null && !customTitle.isEmpty()) {
      tvTitle.setText(customTitle);
    }
    // With addMode always false, the message line is hidden.
    tvMessage.setVisibility(addMode ? View.VISIBLE : View.GONE);
    setContentView(view);
  }

  public interface OnCoverV2ActionListener {
    void onTakePhoto();

    void onSelectFromGallery();
  }
}
