/*
 * Feeds a spinner of CountryModel entries. The open drop-down shows each country's circle-cropped
 * flag and its name, while the closed spinner shows only the dialling code with a leading plus
 * sign. Both methods follow the view-holder pattern: they inflate a row once, store a
 * CountryCodeViewHolder as its tag and read the tag back when Android passes a recycled view. The
 * two paths inflate different layouts, and the closed-view path never fills flagImage.
 */
package com.valralix.ui.widgets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valralix.R;
import com.valralix.models.CountryModel;
import com.valralix.utils.DeviceUtils;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<CountryModel> {

    public CountryCodeAdapter(Context context, List<CountryModel> objects) {
        // The base adapter is given the drop-down layout id, but both overridden methods inflate
        // their own layouts.
        super(context, R.layout.spiner_item_country, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CountryCodeViewHolder holder;
        if (convertView == null) {
            holder = new CountryCodeViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item_country, parent, false);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_adp_country);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_adp_country);

            // The tag lets later calls for a recycled row skip findViewById; the cast in the else
            // branch expects a view that this method created.
            convertView.setTag(holder);
        } else {
            holder = (CountryCodeViewHolder) convertView.getTag();
        }

        CountryModel countryModel = getItem(position);

        // A null item skips binding, so a reused row keeps whatever flag and name it showed last.
        if (countryModel != null) {

            // Glide loads the icon asynchronously and crops it to a circle; loading into the same
            // ImageView replaces any earlier request made for that recycled row.
            Glide.with(holder.flagImage)
                    .load(countryModel.icon)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.flagImage);

            holder.codeText.setText(countryModel.name);

        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCodeViewHolder holder;
        if (convertView == null) {
            holder = new CountryCodeViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item_country_code, parent, false);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_adp_country);
            // The cast requires the text view's parent in spiner_item_country_code to be a
            // LinearLayout; 15 dp is converted to pixels for the right margin, set once when the
            // row is created.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.codeText.getLayoutParams();
            params.rightMargin = (int) DeviceUtils.dp2Px(getContext(), 15);
            holder.codeText.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (CountryCodeViewHolder) convertView.getTag();
        }

        CountryModel countryModel = getItem(position);

        if (countryModel != null) {
            // A null or empty phone_code clears the text. A phone_code of "44" shows "+44".
            if (!TextUtils.isEmpty(countryModel.phone_code)) {
                holder.codeText.setText("+" + countryModel.phone_code);
            } else {
                holder.codeText.setText("");
            }
        }

        return convertView;
    }

    class CountryCodeViewHolder {
        ImageView flagImage;
        TextView codeText;
    }

}
