/*
 * Reports a tap on a child view, with an associated object and a long-press flag.
 */
package com.valralix.ui.widgets.adapter.base;

import android.view.View;

public interface OnItemChildClickListener {

    public void onItemChildClick(View view, Object object, boolean longClick);

}
