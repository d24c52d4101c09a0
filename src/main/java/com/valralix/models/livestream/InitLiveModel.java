/*
 * Response for starting a live session, carrying the stream id, cover and share links, whether a
 * live already exists, talent choices, S3 URLs and RTMP details. It does not override isSuccess to
 * check data, so data may be null even when the inherited check passes.
 */
package com.valralix.models.livestream;

import com.valralix.models.S3UrlModel;
import com.valralix.models.TalentModel;
import com.valralix.models.response.ResultResponse;

import java.util.ArrayList;

public class InitLiveModel extends ResultResponse {
    public Data data;

    public class Data {
        public String streamId;
        public String preCover;
        public String shareLink;
        public String preCoverFullLink;
        public boolean existLive;
        public ArrayList<TalentModel> talents;
        public ArrayList<S3UrlModel> s3Url;
        public Rtmp rtmp;
    }

    /**
     * CreateRoomModel receives urlPlay, user and password from this block.
     */
    public class Rtmp {
        public String url;
        public String urlPlay;
        public String user;
        public String password;
    }

}
