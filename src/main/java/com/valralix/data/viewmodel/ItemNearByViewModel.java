/*
 * Adds no state or behaviour beyond what BaseViewModel provides.
 */
package com.valralix.data.viewmodel;

import android.app.Application;

public class ItemNearByViewModel extends BaseViewModel {

    public ItemNearByViewModel(Application application) {
        super(application);
    }
}
