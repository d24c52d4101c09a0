/*
 * Single app-wide wrapper over the default SharedPreferences. init must run before any other
 * method, because each of them reads or edits the prefs field that init sets. Writes use apply, so
 * they return before the data reaches disk.
 */
package com.valralix.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valralix.R;

public enum  PreferenceStore {

    INSTANCE;

    private static final String KEY_HOST_ID = "host_id";
    private static final String KEY_RELOAD = "KEY_RELOAD";
    private SharedPreferences prefs;

    public void init(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setHostId(String hostName){
        prefs.edit().putString(KEY_HOST_ID, hostName).apply();
    }

    public int getInt(String keyId, int defaultValue){
        return prefs.getInt(keyId, defaultValue);
    }

    public void putBoolean(String key , boolean value){
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key){
        // A missing key reads as true, unlike isReloadFlag, which defaults to false.
        return prefs.getBoolean(key, true);
    }

    public String getCdnUrl(Context context) {
        // When nothing is stored under the cdn key, the value comes from the string resource
        // instead.
        return prefs.getString("cdn", context.getString(R.string.stack_service_key));
    }

    public void putInt(String key , int value){
        prefs.edit().putInt(key, value).apply();
    }

    public void setReloadFlag(boolean reload){
        prefs.edit().putBoolean(KEY_RELOAD, reload).apply();
    }

    public boolean isReloadFlag(){
        return prefs.getBoolean(KEY_RELOAD, false);
    }

}
