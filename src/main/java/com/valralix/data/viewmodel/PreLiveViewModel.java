/*
 * Holds bindable form state prepared before a live stream begins. It has no methods of its own, so
 * callers and bindings read and write the public fields directly; subscriptions go through the
 * inherited disposables.
 */
package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import com.valralix.models.MyObservableBoolean;
import com.valralix.models.TalentModel;
import com.valralix.models.livestream.InitLiveModel;

public class PreLiveViewModel extends BaseViewModel {

    /**
     * The title starts as an empty string, while description and category start null.
     */
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<InitLiveModel.Data> liveInfo = new ObservableField<>();
    public ObservableBoolean micEnabled = new MyObservableBoolean();
    /**
     * The camera toggle starts on; the microphone uses the no-argument constructor.
     */
    public ObservableBoolean cameraEnabled = new MyObservableBoolean(true);
    public ObservableField<String> description = new ObservableField<>();
    public MyObservableBoolean isPrivate = new MyObservableBoolean();
    public ObservableField<String> category = new ObservableField<>();

    public ObservableList<TalentModel> talents = new ObservableArrayList<>();



    public PreLiveViewModel(Application application) {
        super(application);
    }


}
