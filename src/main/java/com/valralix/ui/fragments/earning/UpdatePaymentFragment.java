/*
 * Lets the user add a payment entry or edit an existing one, depending on whether newInstance
 * received a PaymentModel. The email field is checked on load and on every change, and that check
 * alone enables the save button. Saving sends an edit or an add request, closes the screen on
 * success, and on failure hides loading, reports the error and tracks it.
 */
package com.valralix.ui.fragments.earning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.PaymentModel;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePaymentFragment extends ToolbarFragment {

  @BindView(R.id.sp_payment_method)
  Spinner spPaymentMethod;
  @BindView(R.id.edt_email)
  EditText edtEmail;
  @BindView(R.id.btn_save_payment)
  TextView btnSavePayment;

  PaymentModel paymentModel;

  public UpdatePaymentFragment() {
  }

  public static UpdatePaymentFragment newInstance(PaymentModel paymentModel) {
    UpdatePaymentFragment fragment = new UpdatePaymentFragment();
    fragment.paymentModel = paymentModel;
    return fragment;
  }

  @Override
  protected void onCreateFragment(View view) {
    getTitleHeaderView().setText(paymentModel == null ? R.string.add_payment_information : R.string.update_payment_information);
    getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
    ButterKnife.bind(this, view);

    edtEmail.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validation runs on each keystroke, so the tick and the save button follow the text as it
        // is typed.
        validateEmail();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    populateFields();
  }

  private void onBackClicked(View view) {
    finishFragment();
  }

  @OnClick(R.id.btn_save_payment)
  public void onSavePaymentClicked(View view) {
    Call<ResultResponse> call;
    if (paymentModel != null) {
      // Editing sends the stored uuid and method; the spinner choice is not read on this path.
      call = ApiClient.getClientApi().editPayment(paymentModel.uuid, paymentModel.method, edtEmail.getText().toString(), "");
    } else {
      // Spinner position 0 maps to "paypal" and any other position to "truemoney", the reverse of
      // the mapping populateFields uses.
      String paymentType = spPaymentMethod.getSelectedItemPosition() == 0 ? "paypal" : "truemoney";
      call = ApiClient.getClientApi().addPayment(paymentType, edtEmail.getText().toString(), "");
    }
    showLoading();
    manageCall(call)
        .enqueue(new Callback<ResultResponse>() {
          @Override
          public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
            if (response.body() != null && response.body().isSuccess()) {
              hideLoading();
              // Success closes the screen. A failure hides loading, logs and alerts the user.
              finishFragment();
            } else if (!checkSuspended(response.body())) {
              onFailure(null, null);
            }
          }

          @Override
          public void onFailure(Call<ResultResponse> call, Throwable t) {
            hideLoading();
            commonErrorRequest(t);
            // The tracked message falls back to the text "null" when no throwable is given.
            getMixpanelManager().trackError(null, this.getClass().getSimpleName().concat(" onSavePaymentClicked: ").concat(String.valueOf(t != null ? t.getMessage() : null)));
          }
        });
  }

  private void populateFields() {
    if (paymentModel != null) {
      edtEmail.setText(paymentModel.email);
      // A method equal to "paypal" in any letter case selects position 0; every other value
      // selects 1.
      spPaymentMethod.setSelection("paypal".equalsIgnoreCase(paymentModel.method) ? 0 : 1);
    }
    // Runs even with no model, so the tick and the button's state match the field from the start.
    validateEmail();
  }

  public void validateEmail() {
    if (StringUtils.isValidEmail(edtEmail.getText())) {
      edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
      btnSavePayment.setEnabled(true);
    } else {
      edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      btnSavePayment.setEnabled(false);
    }
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_update_payment;
  }
}
