/*
 * Holds direct references to the views of another user's profile layout, for a data-binding
 * subclass to fill. The constructor passes the binding component, root and observed-field count to
 * ViewDataBinding, then stores each view in a public final field. No variables or observables are
 * declared here, so what gets bound, if anything, is left to a subclass's executeBindings.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

public abstract class OtherProfileBaseBinding extends ViewDataBinding {

    /**
     * The parameter order must match the order in which a subclass passes its cast binding slots;
     * OtherProfileBinding, for example, passes slot 7 as the avatar and slot 2 as the cover.
     * Swapping two parameters of the same type would still compile but would wire views to the
     * wrong fields.
     */
    protected OtherProfileBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RelativeLayout rootLayout
        , CircularImageView avatarImage
        , ImageView coverImage
        , ImageView coverShowImage
        , LinearLayout otherProfileLayout
        , LinearLayout tabAboutLayout
        , LinearLayout tabFollowingLayout
        , LinearLayout tabFriendsLayout
        , LinearLayout tabTimelineLayout
        , AppCompatTextView fullNameText
        , TextView heartsText
        , TextView levelText
        , AppCompatTextView followersText
        , TextView aboutText
        , TextView addFriendText
        , TextView followText
        , TextView followingText
        , TextView sendGiftText
        , TextView timelineText
        , TextView friendsText
        , AppCompatTextView usernameText) {
        // localFieldCount sizes the base class's table of observed fields; OtherProfileBinding
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.coverShowImage = coverShowImage;
        this.otherProfileLayout = otherProfileLayout;
        this.tabAboutLayout = tabAboutLayout;
        this.tabFollowingLayout = tabFollowingLayout;
        this.tabFriendsLayout = tabFriendsLayout;
        this.tabTimelineLayout = tabTimelineLayout;
        this.fullNameText = fullNameText;
        this.heartsText = heartsText;
        this.levelText = levelText;
        this.followersText = followersText;
        this.aboutText = aboutText;
        this.addFriendText = addFriendText;
        this.followText = followText;
        this.followingText = followingText;
        this.sendGiftText = sendGiftText;
        this.timelineText = timelineText;
        this.friendsText = friendsText;
        this.usernameText = usernameText;
    }
    /**
     * These fields are final and assigned once in the constructor, so they always refer to the
     * views found at inflation, and callers read them directly.
     */
    public final RelativeLayout rootLayout;
    public final CircularImageView avatarImage;
    public final ImageView coverImage;
    public final ImageView coverShowImage;
    public final LinearLayout otherProfileLayout;
    public final LinearLayout tabAboutLayout;
    public final LinearLayout tabFollowingLayout;
    public final LinearLayout tabFriendsLayout;
    public final LinearLayout tabTimelineLayout;
    public final AppCompatTextView fullNameText;
    public final TextView heartsText;
    public final TextView levelText;
    public final AppCompatTextView followersText;
    public final TextView aboutText;
    public final TextView addFriendText;
    public final TextView followText;
    public final TextView followingText;
    public final TextView sendGiftText;
    public final TextView timelineText;
    public final TextView friendsText;
    public final AppCompatTextView usernameText;
}
