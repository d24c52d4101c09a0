/*
 * Shows notification settings as a list of section headers and switch rows, keeps each row's
 * current value, stores incoming values in PreferenceStore and serializes them into a JSON request
 * body. Values arrive through updateSettings or updateValue and are matched to rows by key.
 * Binding reads each value to set its switch. Toggles go to the OnItemChildClickListener along
 * with the item, and this class does not change the value itself. toRequestBody reads the same
 * values held in the items.
 */
package com.valralix.ui.widgets.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.models.manage.NotificationSettingItem;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.ui.widgets.adapter.base.OnItemChildClickListener;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingAdapter extends BaseListAdapter<NotificationSettingItem, RecyclerView.ViewHolder> {

    enum NotificationViewType {
        HEADER, MENU
    }

    /**
     * Receives switch toggles; while null, toggles are ignored.
     */
    OnItemChildClickListener listener;

    /**
     * Resolves setting keys from string resources, here and again in toRequestBody.
     */
    Context context;

    public NotificationSettingAdapter(Context context) {
        this.context = context;
        // Eleven entries in display order: four built from a title alone, each followed by rows
        // built from a key string and a label (2, 2, 1 and 2 of them).
        items.clear();
        items.add(new NotificationSettingItem(R.string.friends));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_send_friend_request),
            R.string.notify_send_friend_request));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_friend_make_posts),
            R.string.notify_friend_make_posts));

        items.add(new NotificationSettingItem(R.string.following));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_someone_follow_you),
            R.string.notify_someone_follow_you));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_followed_has_activities),
            R.string.notify_followed_has_activities));

        items.add(new NotificationSettingItem(R.string.messages));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_friend_send_message),
            R.string.notify_friend_send_message));

        items.add(new NotificationSettingItem(R.string.broadcast));
        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_friend_are_broadcasting),
                R.string.notify_friend_are_broadcasting));

        items.add(new NotificationSettingItem(context.getString(R.string.notify_key_followed_is_broadcasting),
            R.string.notify_followed_is_broadcasting));

    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each key updates its matching rows, then is written to PreferenceStore even when no row
     * matches it; row views change only when next bound.
     */
    public void updateSettings(HashMap<String, Integer> settings) {
        for (String key : settings.keySet()) {
            updateValue(key, settings.get(key));

            PreferenceStore.INSTANCE.putInt(key, settings.get(key));
        }
    }

    /**
     * Matching ignores case and sets every item whose key matches, so duplicate keys all take the
     * value; a null key or value changes nothing.
     */
    public void updateValue(String key, Integer value) {
        if (key == null || value == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (key.equalsIgnoreCase(items.get(i).key)) {
                items.get(i).value = value;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NotificationViewType.HEADER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting_header, parent, false);
            return new NotificationHeaderViewHolder(view) {

            };
        }
        if (viewType == NotificationViewType.MENU.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting, parent, false);
            return new NotificationViewHolder(view) {

            };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are items in the list too, so positions index items directly with no offset.
        if (holder instanceof NotificationHeaderViewHolder) {
            ((NotificationHeaderViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item falls through to MENU.
        if (getItem(position) != null && getItem(position).isHeader) {
            return NotificationViewType.HEADER.ordinal();
        } else {
            return NotificationViewType.MENU.ordinal();
        }
    }

    public class NotificationViewHolder extends BaseViewHolder<NotificationSettingItem> {

        @BindView(R.id.tv_noti_title)
        AppCompatTextView tvNotiTitle;
        @BindView(R.id.switch_notification)
        SwitchCompat switchNotification;

        public NotificationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(NotificationSettingItem item) {
            if (item == null) {
                return;
            }
            tvNotiTitle.setText(item.stringRes);

            // The old listener is removed first so setting the checked state below does not report
            // a change for the item this recycled row showed before.
            switchNotification.setOnCheckedChangeListener(null);

            // A negative value shows a disabled, unchecked switch; 0 is unchecked and any positive
            // value, such as 1, is checked.
            if (item.value < 0) {
                switchNotification.setEnabled(false);
                switchNotification.setChecked(false);
            } else {
                switchNotification.setEnabled(true);
                switchNotification.setChecked(item.value > 0);
            }

            // Reattached after the state is set, capturing the item now bound.
            switchNotification.setOnCheckedChangeListener((v, checked) -> onSwitchChanged(item, v, checked));
        }

        private void onSwitchChanged(NotificationSettingItem item, CompoundButton view, boolean isChecked) {
            if (listener != null) {
                // Passes the item and the new state; item.value is left unchanged here.
                listener.onItemChildClick(view, item, isChecked);
            }
        }

    }

    public class NotificationHeaderViewHolder extends BaseViewHolder<NotificationSettingItem> {

        @BindView(R.id.tv_noti_header)
        TextView tvHeader;

        public NotificationHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(NotificationSettingItem item) {
            if (item == null) {
                return;
            }
            tvHeader.setText(item.stringRes);
        }
    }


    /**
     * Puts every non-header row whose value is 0 or more under its key; a row at -1 is left out of
     * the body.
     */
    public RequestBody toRequestBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader && items.get(i).value >= 0) {
                jsonObject.put(items.get(i).key, items.get(i).value);
            }
        }

        // Added after the loop, so this 0 replaces any value a row put under the same key.
        jsonObject.put(context.getString(R.string.notify_key_friend_following), 0); // always sent as disabled

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return requestBody;
    }
}
