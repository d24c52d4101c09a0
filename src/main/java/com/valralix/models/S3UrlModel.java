/*
 * Holds a path, a URL and an int expire time that are returned together.
 */
package com.valralix.models;

public class S3UrlModel {
    public String path;
    public String url;
    public int expireTime;
}
