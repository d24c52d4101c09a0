/*
 * Shows a confirmation after a support request is submitted, with one OK button. The tap closes
 * the dialog and then notifies an optional SubmitSupportListener.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;

public class SubmitSupportSuccessDialogFragment extends CancelableDialogFragment {

    public static SubmitSupportSuccessDialogFragment newInstance(SubmitSupportListener listener) {

        SubmitSupportSuccessDialogFragment fragment = new SubmitSupportSuccessDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    public SubmitSupportSuccessDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Held only in memory, so after the system recreates the dialog it is null and the OK tap only
     * dismisses.
     */
    private SubmitSupportListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_submit_support_success, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.tv_ok)
    public void onButtonClicked(View v) {
        // Here the dialog is dismissed before the listener is called, so the callback runs while
        // the dialog is already closing.
        dismiss();

        if (listener != null) {
            listener.onClickOk();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1: dialog style without title
        setStyle(1, R.style.DialogTheme);
    }

    public interface SubmitSupportListener {
        void onClickOk();
    }
}
