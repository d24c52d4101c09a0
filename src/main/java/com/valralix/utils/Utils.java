/*
 * Static helpers for screens: starting the live video player, formatting distances, opening a
 * browser or email app, pluralised comment and like labels, screen size and phone-number checks.
 * The two coordinate-based getDistance overloads get metres from Location.distanceTo, divide by
 * 1000 and pass kilometres to the double overload. That overload picks imperial or metric units
 * from the country code of the user in SessionManager.CURRENT, so a session with user data must
 * exist before any distance is formatted.
 */
package com.valralix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.ui.activities.base.ActivityRegistry;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Keeps at most one fractional digit and drops a zero fraction, e.g. 3.14159 formats as "3.1"
     * and 12.0 as "12".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###.#");

    /**
     * Three parts: an optional "+digits" prefix with separators, an optional "1" and bracketed
     * area code, then a body of at least four characters that starts and ends with a digit. For
     * example "+1 (555) 123-4567" matches as "+1 ", "(555) " and "123-4567".
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile(
            "(\\+[0-9]+[\\- \\.]*)?"
                    + "(1?[ ]*\\([0-9]+\\)[\\- \\.]*)?"
                    + "([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");

    public static void startLiveStream(Activity activity, UserModel item) {
        // Any registered player is finished first so that only one live player is open, then a new
        // one gets the whole model and its uuid as extras.
        Activity videoPlayerActivity = ActivityRegistry.get(LiveVideoPlayerActivity.class.getName());
        if (videoPlayerActivity != null) {
            videoPlayerActivity.finish();
        }

        Intent intent = new Intent(activity, LiveVideoPlayerActivity.class);
        intent.putExtra("STREAM_INFO", item);
        intent.putExtra("STREAM_ID", item.uuid);
        activity.startActivity(intent);
    }

    /**
     * Returns "---" when the location or model is missing, or when both coordinates are 0, which
     * counts as no position.
     */
    public static String getDistance(Context context, UserModel model, Location mCurrentLocation) {
        if (mCurrentLocation == null || model == null ||
                (model.lat == 0 && model.lng == 0)) {
            return "---";
        }

        float  distance = 0;
        try {
            Location locationA = new Location("point A");
            locationA.setLatitude(model.lat);
            locationA.setLongitude(model.lng);
            distance = mCurrentLocation.distanceTo(locationA);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // distanceTo gives metres, e.g. 2500 m becomes 2.5 before unit selection.
        distance = distance/1000;
        return getDistance(context, distance);
    }

    /**
     * Same path as the UserModel overload, reading the latitude and longitude fields instead.
     */
    public static String getDistance(Context context, NearByModel model, Location mCurrentLocation) {
        if (mCurrentLocation == null || model == null ||
                (model.latitude == 0 && model.longitude == 0)) {
            return "---";
        }

        float  distance = 0;
        try {
            Location locationA = new Location("point A");
            locationA.setLatitude(model.latitude);
            locationA.setLongitude(model.longitude);
            distance = mCurrentLocation.distanceTo(locationA);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

        distance = distance/1000;
        return getDistance(context, distance);
    }

    /**
     * Imperial units only for US, LR and MM. Example: 0.5 km is 0.31 miles, below 1, so 546.8
     * yards is shown; feet appear only below one yard. Otherwise 0.25 km shows as 250 m and 3.456
     * km as 3.5 km.
     */
    public static String getDistance(Context context, double distance){
        String result;
        switch (SessionManager.CURRENT.getUserResponse().data.user.countryCode){
            case "US":
            case "LR":
            case "MM":
                double distMiles = convertKmsToMiles(distance);
                if (distMiles < 1) {
                    double yards = distMiles * 1760;
                    if (yards < 1) {
                        double feet = distMiles * 5280;
                        result = context.getString(R.string.feet, DECIMAL_FORMAT.format(feet));
                    }
                    else {
                        result = context.getString(R.string.yard, DECIMAL_FORMAT.format(yards));
                    }
                } else {
                    result = context.getString(R.string.miles, DECIMAL_FORMAT.format(distMiles));
                }
                break;
            default:
                if (distance < 1){
                    distance = distance * 1000;
                    result = context.getString(R.string.m, DECIMAL_FORMAT.format(distance));
                }
                else {
                    result = context.getString(R.string.km, DECIMAL_FORMAT.format(distance));
                }
                break;
        }
        return result;
    }

    public static void openBrowser(String urlStr, Activity activity) {
        // Null or empty input does nothing.
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                if(!urlStr.startsWith("http://") && !urlStr.startsWith("https://")){
                    urlStr = "http://" + urlStr;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                activity.startActivity(browserIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendEmail(Activity activity, String email) {
        // SENDTO with a "mailto:" URI limits the choice to email apps. The recipient goes in
        // EXTRA_EMAIL, which takes an array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        activity.startActivity(Intent.createChooser(emailIntent, "Email via..."));
    }

    public static String getComments(Context context, NearByModel model) {
        // An empty string for a count of 0 or below, the singular string for exactly 1, and the
        // plural for more. The count is the format argument.
        String result = "";
        if (model.commentCount == 1) {
            result = context.getString(R.string.comment, model.commentCount);
        }
        else if (model.commentCount > 1) {
            result = context.getString(R.string.comments, model.commentCount);
        }

        return result;
    }

    public static String getLikes(Context context, NearByModel model) {
        // Same rule as getComments, applied to likesOfPost.
        String result = "";
        if (model.likesOfPost == 1) {
            result = context.getString(R.string.like, model.likesOfPost);
        }
        else if (model.likesOfPost > 1) {
            result = context.getString(R.string.likes, model.likesOfPost);
        }

        return result;
    }

    public static Pair<Integer, Integer> getScreenDimension(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Width first, height second, in pixels of the default display.
        Pair<Integer, Integer> size = new Pair<>(metrics.widthPixels, metrics.heightPixels);
        return size;
    }

    public static boolean isPhoneNumber(String str) {
        // Null or empty is rejected. Otherwise the whole string, not just part of it, must match
        // PHONE_PATTERN.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return PHONE_PATTERN.matcher(str).matches();
    }

    /**
     * 1 kilometer = 0.621371 miles
     */
    public static double convertKmsToMiles(double distance){
        // For example, 10 km gives 6.21371 miles.
        return distance * 0.621371;
    }

}
