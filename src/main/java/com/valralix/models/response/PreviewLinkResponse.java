/*
 * Gson model for link preview data: url, title, description, image and a picture list.
 */
package com.valralix.models.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ResultResponse is not Serializable, so Java serialization keeps data but drops status, message
 * and error_code.
 */
public class PreviewLinkResponse extends ResultResponse implements Serializable {

    public Data data;

    public static class Data implements Serializable {
        public String url;
        public String title;
        public String description;
        public String image;
        public ArrayList<String> pictures;
    }
}
