/*
 * Holds three int icon values for a tutorial page plus a bottomGravity flag. The three-argument
 * constructor leaves bottomGravity false, which matches passing false to the four-argument one.
 */
package com.valralix.models.manage;

public class TutorialModel {

    public int textIcon;
    public int phoneIcon;
    public int bottomIcon;
    public boolean bottomGravity = false;

    public TutorialModel(int textIcon, int phoneIcon, int bottomIcon){
        this.textIcon = textIcon;
        this.phoneIcon = phoneIcon;
        this.bottomIcon = bottomIcon;
        this.bottomGravity = false;
    }

    public TutorialModel(int textIcon, int phoneIcon, int bottomIcon, boolean bottomGravity){
        this.textIcon = textIcon;
        this.phoneIcon = phoneIcon;
        this.bottomIcon = bottomIcon;
        this.bottomGravity = bottomGravity;
    }

}
