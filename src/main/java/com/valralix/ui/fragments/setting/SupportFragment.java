/*
 * Lets the user send a support request made of a type chosen from a spinner, a subject and a
 * description. Text watchers on both fields rerun refreshValidation on every edit, which shows the
 * field labels and tick icons and enables submit only when both fields are non-empty. Submitting
 * posts the three values, passes the type to trackSupportRequest and, on success, shows a dialog
 * whose callback closes the screen. Key events are consumed, and only the back key closes the
 * screen, and only while no loading indicator is shown.
 */
package com.valralix.ui.fragments.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.dialogs.SubmitSupportSuccessDialogFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportFragment extends ToolbarFragment {
  @BindView(R.id.spSupportType)
  Spinner spSupportType;
  @BindView(R.id.tvSubject)
  TextView tvSubject;
  @BindView(R.id.edtSubject)
  EditText edtSubject;
  @BindView(R.id.tvDescription)
  TextView tvDescription;
  @BindView(R.id.edtDescription)
  EditText edtDescription;
  @BindView(R.id.btnSubmit)
  RoundTextView btnSubmit;

  public static SupportFragment newInstance() {
    return new SupportFragment();
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_support;
  }

  @Override
  protected void onCreateFragment(View view) {
    // Must come first: the watchers and the spinner setup below use the bound fields.
    ButterKnife.bind(this, view);

    getTitleHeaderView().setText(R.string.support);
    getLeftIconHeaderView().setOnClickListener(this::onBackClick);
    addTextWatcher(edtSubject);
    addTextWatcher(edtDescription);

    // The spinner entries come from the support_type string array; the selected string is sent as
    // the request type.
    ArrayAdapter<String> methodAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spiner_item_support_type,
        getResources().getStringArray(R.array.support_type));
    methodAdapter.setDropDownViewResource(R.layout.spiner_item_dropdown_support_type);
    spSupportType.setAdapter(methodAdapter);
  }

  private void onBackClick(View view) {
    finishFragment();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes every key press so that the key-up handler alone decides what happens.
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back closes the screen only while no loading indicator is shown, so a submit in flight
    // cannot be left by pressing back; other keys are consumed with no effect.
    if (keyCode == KeyEvent.KEYCODE_BACK && !isShowLoading()) {
      finishFragment();
    }

    return true;
  }

  @OnClick(R.id.btnSubmit)
  void onClickSubmit() {
    submitSupport();
  }

  public void addTextWatcher(EditText editText) {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, deletions included, so clearing either field disables submit
        // again.
        refreshValidation();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Until the first edit this never runs, so the submit button keeps the enabled state set by the
   * layout.
   */
  private void refreshValidation() {

    boolean isValidSubject =false;
    boolean isValidDescription = false;

    if (edtSubject.getText().length() > 0) {
      isValidSubject =true;
      tvSubject.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the label's space, so the form does not shift as the
      // label appears and disappears.
      tvSubject.setVisibility(View.INVISIBLE);
    }

    if (edtDescription.getText().length() > 0) {
      isValidDescription =true;
      tvDescription.setVisibility(View.VISIBLE);
    } else {
      tvDescription.setVisibility(View.INVISIBLE);
    }

    if (edtSubject.getText().length() > 0) {
      // The tick goes in the right drawable slot; passing 0 for every slot removes it.
      edtSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    }else {
      isValidSubject =false;
      edtSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    if (edtDescription.getText().length() > 0) {
      edtDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    }else {
      isValidDescription =false;
      edtDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    if(isValidSubject&&isValidDescription) {
      btnSubmit.setEnabled(true);
    }else {
      btnSubmit.setEnabled(false);
    }
  }

  private void submitSupport() {

    // The spinner holds the strings from the array adapter, so the selection casts to String.
    String type = (String) spSupportType.getSelectedItem();
    String subject = edtSubject.getText().toString().trim();
    String description = edtDescription.getText().toString().trim();

    // The description is sent under the key content; both texts are trimmed first.
    HashMap<String, String> body = new HashMap<>();
    body.put("type", type);
    body.put("subject", subject);
    body.put("content", description);

    getMixpanelManager().trackSupportRequest(type);

    showLoading();
    Call<ResultResponse> call = ApiClient.getClientApi().contactAdmin(body);

    manageCall(call).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        hideLoading();
        ResultResponse resultResponse = response.body();
        // A null body only hides loading. A failed result shows an alert only when its message is
        // non-empty. A successful result shows the success dialog unless checkSuspended handles
        // the body.
        if (resultResponse != null) {
          if (!resultResponse.isSuccess()) {
            //show message
            if (resultResponse.message != null && !resultResponse.message.isEmpty()) {
              showAlert(resultResponse.message);
            }
          } else if (!checkSuspended(response.body())) {
            // show submit support success dialog
            SubmitSupportSuccessDialogFragment dialogFragment =
                SubmitSupportSuccessDialogFragment.newInstance(this::dismissScreen);
            // The dialog's callback is dismissScreen, so the fragment closes only when the dialog
            // calls it back.
            dialogFragment.show(getFragmentManager(), null);

          }
        }
      }

      //dismiss screen
      private void dismissScreen() {
        finishFragment();
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        Log.d("ClientAPI", "onFailure");
        hideLoading();
        // Network and conversion failures go to the shared commonErrorRequest handler after
        // loading is hidden.
        commonErrorRequest(t);
      }
    });
  }
}
