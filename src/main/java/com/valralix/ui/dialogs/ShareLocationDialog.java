/*
 * Asks whether to share a location and reports the answer through a ShareLocationListener before
 * closing itself. Either button routes to onButtonClicked, which picks the callback by view id and
 * then dismisses.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;

public class ShareLocationDialog extends CancelableDialogFragment {

    /**
     * Set only by newInstance and never saved, so a dialog the system recreates has no listener;
     * the null checks below then skip the callbacks.
     */
    private ShareLocationListener listener;

    public static ShareLocationDialog newInstance(ShareLocationListener listener) {

        ShareLocationDialog dialog = new ShareLocationDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_location, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick({R.id.tv_process_without_sharing, R.id.tv_continue})
    public void onButtonClicked(View v) {

        // The view id decides the callback: continue calls onContinue, and the other button calls
        // onProcessWithoutSharing.
        switch (v.getId()) {
            case R.id.tv_process_without_sharing:
                if (listener != null) {
                    listener.onProcessWithoutSharing();
                }
                break;

            case R.id.tv_continue:
                if (listener != null) {
                    listener.onContinue();
                }
                break;
        }

        // Dismissal runs after any bound click, even when no listener is set.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: dialog style without title
        setStyle(1, 0);
    }

    public interface ShareLocationListener {
        void onProcessWithoutSharing();
        void onContinue();
    }
}
