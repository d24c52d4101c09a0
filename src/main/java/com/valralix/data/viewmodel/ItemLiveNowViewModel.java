package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.l;
import android.location.Location;

import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.utils.Utils;

public class ItemLiveNowViewModel extends BaseViewModel {
    public final l<UserModel> user = new l<>();;
    public Location location;

    public ItemLiveNowViewModel(Application application) {
        super(application);
    }

    public String getDistanceText(){
        if (user.a() instanceof NearByModel){
            // The cast makes Java pick the NearByModel overload, since overloads are chosen by
            // static type.
            return Utils.getDistance(a(),  (NearByModel)user.a(), location);
        }
        return Utils.getDistance(a(), user.a(), location);
    }

}
