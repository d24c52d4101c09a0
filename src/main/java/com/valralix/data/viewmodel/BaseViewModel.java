package com.valralix.data.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel extends AndroidViewModel {

    /**
     * Subclasses add their subscriptions here so they are all disposed together in onCleared().
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Disposal runs after super.onCleared().
        disposables.dispose();
    }


}
