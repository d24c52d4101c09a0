/*
 * Per-item view model that formats a user's distance from a location. location is a public field
 * that the caller fills in, and it is passed on as-is.
 */
package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.ObservableField;
import android.location.Location;

import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.utils.Utils;

public class ItemLiveNowViewModel extends BaseViewModel {
    public final ObservableField<UserModel> user = new ObservableField<>();;
    public Location location;

    public ItemLiveNowViewModel(Application application) {
        super(application);
    }

    public String getDistanceText(){
        // NearByModel users go to the NearByModel overload of Utils.getDistance; all other users
        // go to the UserModel one.
        if (user.get() instanceof NearByModel){
            return Utils.getDistance(getApplication(),  (NearByModel)user.get(), location);
        }
        return Utils.getDistance(getApplication(), user.get(), location);
    }

}
