/*
 * Header state for a live stream, seeded from the current session user when the model is built.
 */
package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;

import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;

public class LiveStreamHeaderViewModel extends BaseViewModel {

    /**
     * Initializers read SessionManager at construction, so the session must already hold a user;
     * starCount copies starNumber once and does not follow later changes.
     */
    public final ObservableField<UserModel> user = new ObservableField<UserModel>(SessionManager.CURRENT.getUserResponse().data.user);
    public final ObservableInt viewerCount = new ObservableInt(0);
    public final ObservableLong starCount = new ObservableLong(user.get().starNumber);

    public LiveStreamHeaderViewModel(Application application) {
        super(application);
    }
}
