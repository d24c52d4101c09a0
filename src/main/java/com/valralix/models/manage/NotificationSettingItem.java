/*
 * Row in a notification settings list: either a header that holds only a string resource, or a
 * toggle whose value is read from PreferenceStore under its key with 1 as the default.
 */
package com.valralix.models.manage;

import com.valralix.data.prefs.PreferenceStore;

public class NotificationSettingItem {
    /**
     * A value of -1 marks a header, which has no stored value.
     */
    public int value = -1;
    public boolean isHeader = false;
    public String key;
    public int stringRes;

    public NotificationSettingItem(int stringRes) {
        this.stringRes = stringRes;
        isHeader = true;
    }

    public NotificationSettingItem(String key, int stringRes) {
        this.key = key;
        this.stringRes = stringRes;
        value = PreferenceStore.INSTANCE.getInt(this.key, 1);
    }

    /**
     * Flips a toggle between 0 and 1 while headers keep -1; the new value is not written back to
     * PreferenceStore here.
     */
    public void invertValue(){
        if(value >= 0){
            value = 1 - value;
        }
    }
}
