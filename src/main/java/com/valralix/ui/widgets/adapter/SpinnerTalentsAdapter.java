/*
 * Wraps the talents in an ArrayAdapter that uses one layout for both the closed spinner and its
 * open list. It holds the spinner so that each open row can be checked against the current
 * selection.
 */
package com.valralix.ui.widgets.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.models.TalentModel;

import java.util.List;

/**
 * Lists talents in a spinner by name. In the open list, the talent the spinner currently shows is
 * in bold.
 */
public class SpinnerTalentsAdapter extends ArrayAdapter<TalentModel> {

    private final Spinner spinner;

    public SpinnerTalentsAdapter(Context context, Spinner spinner, List<TalentModel> talents) {
        super(context, R.layout.spiner_item, talents);
        this.spinner = spinner;
        setDropDownViewResource(R.layout.spiner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        boolean selected = spinner.getSelectedItemPosition() == position;
        // Rows are recycled, so the typeface is set both ways on every call; otherwise a row that
        // was once bold would stay bold.
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
