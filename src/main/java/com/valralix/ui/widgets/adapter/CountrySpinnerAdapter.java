/*
 * Feeds a spinner of CountryModel entries in which both the open drop-down and the closed
 * selection show a Glide-loaded, circle-cropped flag next to the country name. Each method
 * inflates spiner_item_country for a new row, keeps a CountryViewHolder as the view tag and reuses
 * it for recycled views. The closed view differs only in adding a 15 dp right margin to the name
 * text when the row is created.
 */
package com.valralix.ui.widgets.adapter;

import android.content.Context;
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

public class CountrySpinnerAdapter extends ArrayAdapter<CountryModel> {

    public CountrySpinnerAdapter(Context context, List<CountryModel> objects) {
        super(context, R.layout.spiner_item_country, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item_country, parent, false);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_adp_country);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_adp_country);

            // The tag lets later calls skip findViewById; recycled rows are cast back to
            // CountryViewHolder from it.
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }

        CountryModel countryModel = getItem(position);

        // A null item skips binding, so a reused row keeps its previous flag and name.
        if (countryModel != null) {

            Glide.with(holder.flagImage)
                    .load(countryModel.icon)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.flagImage);

            holder.nameText.setText(countryModel.name);

        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item_country, parent, false);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_adp_country);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_adp_country);
            // The margin is applied only at creation and stays on the row when it is recycled; the
            // cast requires the name view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
            params.rightMargin = (int) DeviceUtils.dp2Px(getContext(), 15);
            holder.nameText.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }

        CountryModel countryModel = getItem(position);

        if (countryModel != null) {
            // Glide ties the request to the view's host lifecycle, and a new load into the same
            // ImageView replaces the earlier one.
            Glide.with(holder.flagImage)
                    .load(countryModel.icon)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.flagImage);

            holder.nameText.setText(countryModel.name);

        }

        return convertView;
    }

    class CountryViewHolder {
        ImageView flagImage;
        TextView nameText;
    }

}
