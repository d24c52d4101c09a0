/*
 * Tracks one attached media item, where it came from locally, and whether and where it was
 * uploaded.
 */
package com.valralix.models;

import android.net.Uri;

public class AttachModel {
    public Uri uri;
    public String path;
    public int id;
    public MediaModel mediaModel;
    public boolean isUploaded;
    public String serverUrl;
}
