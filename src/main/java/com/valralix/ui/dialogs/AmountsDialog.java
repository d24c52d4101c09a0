/*
 * Shows a list of amounts from an AmountAdapter, hands the one the user taps to an
 * AmountSelectedListener, and then closes. newInstance stores amount, limit and selectable both in
 * fields and in the arguments Bundle. onCreate reloads them from the Bundle, onCreateView builds
 * the list from them, and onItemClickListener reports the choice.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.ui.widgets.adapter.AmountAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.FirstItemTopDecoration;
import com.valralix.utils.DeviceUtils;

public class AmountsDialog extends CancelableDialogFragment implements OnItemClickListener {
    /**
     * Not stored in the Bundle, so a dialog rebuilt by the system has no listener and a tap only
     * dismisses it.
     */
    private AmountSelectedListener listener;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AmountAdapter adapter;

    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_LIMIT = "limit";
    private static final String ARG_SELECTABLE = "selectable";

    private int amount;
    private int limit;
    private boolean selectable;

    /**
     * These values are stored in fields and in the arguments Bundle, so they survive recreation,
     * and are only read when the adapter is built.
     */
    public static AmountsDialog newInstance(int amount, int limit, boolean selectable, AmountSelectedListener listener) {
        AmountsDialog dialog = new AmountsDialog();
        dialog.amount = amount;
        dialog.limit = limit;
        dialog.selectable = selectable;
        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putInt(ARG_AMOUNT, amount);
        args.putInt(ARG_LIMIT, limit);
        args.putBoolean(ARG_SELECTABLE, selectable);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_amounts, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a 1 dp top gap through FirstItemTopDecoration, converted to pixels and truncated by
        // the int cast; if dp2Px returns 2.625, the gap is 2 px.
        recyclerView.addItemDecoration(new FirstItemTopDecoration((int) DeviceUtils.dp2Px(getContext(), 1f)));
        adapter = new AmountAdapter(amount, limit, selectable);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Each getInt or getBoolean falls back to the current field value, so a missing key
            // keeps what newInstance set instead of resetting to zero or false.
            amount = args.getInt(ARG_AMOUNT, amount);
            limit = args.getInt(ARG_LIMIT, limit);
            selectable = args.getBoolean(ARG_SELECTABLE, selectable);
        }
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View v, int position, Object item, boolean fromLongClick) {
        // item must be a boxed Integer from the adapter: another type throws ClassCastException,
        // and null throws NullPointerException on unboxing.
        int selectedAmount = (int) item;
        if (listener != null) {
            listener.onAmountSelected(selectedAmount);
        }

        dismiss();
    }

    public interface AmountSelectedListener {
        void onAmountSelected(int amount);
    }
}
