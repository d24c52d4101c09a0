/*
 * Shows a list of payment methods, each row with a method icon, name and email, and marks one row
 * as selected by index. The adapter keeps selectedPosition, which each holder compares with its
 * own adapter position while binding to show or hide the selection mark. getSelectedItem reads the
 * item at that index. Row clicks go to the shared listener from the base class with the clicked
 * model and the row's position.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.PaymentModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;

public class PaymentMethodAdapter extends BaseListAdapter<PaymentModel, RecyclerView.ViewHolder> {
    /**
     * This is an index into the list, not an item id. It is read only at bind time, so a change
     * shows on rows bound afterwards.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PaymentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_method, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates PaymentViewHolder.
        PaymentViewHolder holder = (PaymentViewHolder) viewHolder;
        holder.bind(getItem(i));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public PaymentModel getSelectedItem() {
        // Resolves the stored index through the base getItem, so the result is whatever item now
        // sits at that index.
        return super.getItem(selectedPosition);
    }

    public class PaymentViewHolder extends BaseViewHolder<PaymentModel> {
        @BindView(R.id.iv_payment_icon)
        ImageView ivPaymentIcon;
        @BindView(R.id.tv_payment_email)
        TextView tvPaymentEmail;
        @BindView(R.id.tv_payment_method)
        TextView tvPaymentMethod;
        @BindView(R.id.iv_selected)
        View ivSelected;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(PaymentModel data) {
            if (data == null) {
                return;
            }

            // Only a method equal to "paypal", ignoring case, gets paypal_logo. Any other value,
            // null included, gets true_money.
            ivPaymentIcon.setImageResource("paypal".equalsIgnoreCase(data.method) ? R.drawable.paypal_logo : R.drawable.true_money);
            tvPaymentMethod.setText(data.method);
            tvPaymentEmail.setText(data.email);
            // Example: with selectedPosition 2, only the holder at adapter position 2 shows the
            // mark. INVISIBLE keeps the view's space, so rows do not shift.
            ivSelected.setVisibility(selectedPosition == getAdapterPosition() ? View.VISIBLE : View.INVISIBLE);
            // The listener is set again on every bind, so a recycled holder reports its current
            // data, not an earlier model.
            itemView.setOnClickListener(v -> onItemClicked(data, v));
        }

        private void onItemClicked(PaymentModel data, View v) {
            if (listener != null) {
                // The position is read at click time, not at bind time.
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), data, false);
            }
        }
    }
}
