/*
 * Adds no state or behaviour beyond what BaseViewModel provides.
 */
package com.valralix.data.viewmodel;

import android.app.Application;

public class NearByViewModel extends BaseViewModel {

    public NearByViewModel(Application application) {
        super(application);
    }
}
