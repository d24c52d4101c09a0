package com.valralix.events;

import android.text.TextUtils;

import com.valralix.models.S3UrlModel;

public class S3UrlCache {
    public S3UrlModel s3Url;
    public String url;

    // The URL counts as expired 20 seconds before its expire time
    public boolean isUrlValid(){
        if (s3Url != null){
            // expireTime is in seconds. For expireTime 1000, the URL is valid only while the
            // current time is below 980.
            return s3Url.expireTime - 20 > System.currentTimeMillis()/1000;
        }
        return false;
    }

    public boolean hasUrl(){
        return !TextUtils.isEmpty(url);
    }
}
