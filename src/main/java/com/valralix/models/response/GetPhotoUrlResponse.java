/*
 * Gson model whose data wraps a list of S3UrlModel entries under s3Url.
 */
package com.valralix.models.response;

import com.valralix.models.S3UrlModel;

import java.util.ArrayList;

public class GetPhotoUrlResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<S3UrlModel> s3Url;
    }
}
