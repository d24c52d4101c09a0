package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.l;
import android.databinding.n;
import android.databinding.p;

import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;

public class LiveStreamHeaderViewModel extends BaseViewModel {

    /**
     * Requires a session user with non-null data when constructed, or this dereference throws.
     */
    public final l<UserModel> user = new l<UserModel>(SessionManager.CURRENT.getUserResponse().data.user);
    public final n viewerCount = new n(0);
    /**
     * Field initializers run in order, so this depends on user being initialized above.
     */
    public final p starCount = new p(user.a().starNumber);

    public LiveStreamHeaderViewModel(Application application) {
        super(application);
    }
}
