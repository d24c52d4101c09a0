package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.j;
import android.databinding.k;
import android.databinding.l;
import android.databinding.o;

import com.valralix.models.MyObservableBoolean;
import com.valralix.models.TalentModel;
import com.valralix.models.livestream.InitLiveModel;

public class PreLiveViewModel extends BaseViewModel {

    /**
     * The title starts as an empty string, while description and category start with no value.
     */
    public l<String> title = new l<>("");
    public l<InitLiveModel.Data> liveInfo = new l<>();
    public k micEnabled = new MyObservableBoolean();
    /**
     * Only the camera starts enabled. The mic and private flags use the no-argument constructor.
     */
    public k cameraEnabled = new MyObservableBoolean(true);
    public l<String> description = new l<>();
    public MyObservableBoolean isPrivate = new MyObservableBoolean();
    public l<String> category = new l<>();

    public o<TalentModel> talents = new j<>();



    public PreLiveViewModel(Application application) {
        super(application);
    }


}
