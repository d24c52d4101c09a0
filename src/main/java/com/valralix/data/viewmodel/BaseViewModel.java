package com.valralix.data.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import io.reactivex.b.a_2;

public abstract class BaseViewModel extends AndroidViewModel {

    /**
     * Subclasses add their subscriptions here so they are all disposed together in b().
     */
    protected a_2 disposables = new a_2();

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    protected void b() {
        super.b();

        // Disposal runs after super.b().
        disposables.dispose();
    }


}
