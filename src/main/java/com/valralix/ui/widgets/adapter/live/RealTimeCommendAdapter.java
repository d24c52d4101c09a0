/*
 * Shows live-stream chat lines, each rendered as HTML into a single TextView. Gift messages are
 * shown from their message text as given. The user's own lines take the name from the current
 * session, and other lines take the sender name from the model, each in its own colour. In both
 * cases the name and message are HTML-escaped and wrapped in italics. The list is capped at 500
 * rows, and every position reports its own view type.
 */
package com.valralix.ui.widgets.adapter.live;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.livestream.UserStreamModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;

public class RealTimeCommendAdapter extends BaseListAdapter<UserStreamModel, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_comment_base, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("info", "----- BindView: " + position);
        UserStreamModel model = getItem(position);
        ((ItemViewHolder) holder).bind(model);
    }

    // Shows at most 500 comments
    @Override
    public int getItemCount() {
        // With 620 comments, only indexes 0 to 499 are ever bound.
        return super.getItemCount() < 500 ? super.getItemCount() : 500;
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type makes the RecyclerView pool holders per position. A
        // holder is reused only for the same row index, and onCreateViewHolder runs for each new
        // position.
        return position;
    }

    public class ItemViewHolder extends BaseViewHolder<UserStreamModel> {

        @BindView(R.id.tv_real_time_commend) TextView tvRealTimeMessage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final UserStreamModel model) {
            if (model.isSentGift) {
                // Gift text is parsed without escaping, so any markup it carries is rendered.
                tvRealTimeMessage.setText(Html.fromHtml(model.message));
            } else if (model.isMe) {
                tvRealTimeMessage.setText(Html.fromHtml(
                        "<i>" +
                                "<font color = #ed1e79>" + TextUtils.htmlEncode(String.valueOf(SessionManager.CURRENT.getUserResponse().data.user.username)) + "</font> " + TextUtils.htmlEncode(String.valueOf(model.message)) + " " +
                        "</i>"
                ));
            } else {
                tvRealTimeMessage.setText(Html.fromHtml(
                        "<i>" +
                                "<font color = #8cf1e9>" + TextUtils.htmlEncode(String.valueOf(model.data.getUser().name)) + "</font> " + TextUtils.htmlEncode(String.valueOf(model.message)) + " " +
                        "</i>"
                ));
            }
        }
    }

}
