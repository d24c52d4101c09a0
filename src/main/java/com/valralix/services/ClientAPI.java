/*
 * Declares the backend's HTTP endpoints as a Retrofit service. It is instantiated by
 * ApiClient.getClientApi, so each call passes through that interceptor, which adds a JSON
 * Content-Type and, when a session exists, the bearer token. Relative paths resolve under the
 * configured base URL. Paths starting with a slash, such as the follow and viewer endpoints, keep
 * only the host and replace the base path. All methods except the two wallet-address ones return
 * Call, which the caller runs with enqueue or execute; those two return an RxJava 2 Single through
 * the adapter registered in ApiClient.
 */
package com.valralix.services;

import com.valralix.models.BadgesResponse;
import com.valralix.models.ETHModel;
import com.valralix.models.EditProfileParams;
import com.valralix.models.NotificationResponse;
import com.valralix.models.gift.GiftListResponse;
import com.valralix.models.livestream.InitLiveModel;
import com.valralix.models.livestream.LiveStatsModel;
import com.valralix.models.livestream.RandomUserModel;
import com.valralix.models.response.AddCommentResponse;
import com.valralix.models.response.BaseApiResponse;
import com.valralix.models.response.CommentListResponse;
import com.valralix.models.response.ConvertDiamondResponse;
import com.valralix.models.response.CountryResponse;
import com.valralix.models.response.DiamondResponse;
import com.valralix.models.response.DiscoverResponse;
import com.valralix.models.response.EarningResponse;
import com.valralix.models.response.ExperienceResponse;
import com.valralix.models.response.FollowResponse;
import com.valralix.models.response.FollowingResponse;
import com.valralix.models.response.FriendRequestMessageResponse;
import com.valralix.models.response.FriendRequestResponse;
import com.valralix.models.response.FriendsResponse;
import com.valralix.models.response.GetPhotoUrlResponse;
import com.valralix.models.response.GetPostResponse;
import com.valralix.models.response.InAppListResponse;
import com.valralix.models.response.LikesResponse;
import com.valralix.models.response.ListBannerResponse;
import com.valralix.models.response.ListLiveNowResponse;
import com.valralix.models.response.LiveDetailResponse;
import com.valralix.models.response.NearByResponse;
import com.valralix.models.response.NotificationSettingResponse;
import com.valralix.models.response.OtherProfileResponse;
import com.valralix.models.response.PaymentListResponse;
import com.valralix.models.response.PostDetailResponse;
import com.valralix.models.response.PostResponse;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.models.response.ProfileResponse;
import com.valralix.models.response.ReceiveGiftListResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.models.response.SearchUserResponse;
import com.valralix.models.response.ShareLinkResponse;
import com.valralix.models.response.SignupResponse;
import com.valralix.models.response.TalentsResponse;
import com.valralix.models.response.TimelineResponse;
import com.valralix.models.response.TransactionListResponse;
import com.valralix.models.response.UserList2Response;
import com.valralix.models.response.UserListResponse;
import com.valralix.models.response.UserResponse;
import com.valralix.models.response.VersionResponse;
import com.valralix.models.response.WithdrawalResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ClientAPI {
    // ---------- SignUp ----------
    @Headers("Content-Type: application/json")
    @POST("users/{signup_type}")
    Call<SignupResponse> signup(@Path("signup_type") String signup_type, @Body RequestBody body);

    // ---------- SignIn ----------
    @Headers("Content-Type: application/json")
    @POST("users/{signin_type}")
    Call<UserResponse> signin(@Path("signin_type") String signin_type, @Body RequestBody body);

    // ---------- Edit Profile ----------
    @Headers("Content-Type: application/json")
    @POST("users/editProfile")
    Call<UserResponse> editProfile(@Body EditProfileParams params);

    // ---------- Update Phone Number ----------
    @POST("users/update-phone")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> updatePhoneNumber(@QueryMap Map<String, String> params);

    // ---------- Contact admin ----------
    @POST("users/contact-admin")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> contactAdmin(@QueryMap Map<String, String> params);

    // ---------- Verify OTP ----------
    @POST("users/verify-otp")
    @Headers("Content-Type: application/json")
    Call<UserResponse> verifyOtp(@QueryMap Map<String, String> params);

    // ---------- Resend OTP ----------
    @POST("users/resend-otp")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> reSendOtp(@QueryMap Map<String, String> params);

    // ---------- Reset Password ----------
    @POST("users/reset-password")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> resetPassword(@QueryMap Map<String, String> params);

    //----------- Get Profile ----------
    @GET("users/profile")
    Call<ProfileResponse> getProfile();

    // ---------- Logout ----------
    @GET("users/signout")
    Call<ResultResponse> signout();

    // ---------- Get Photo Url ----------
    @POST("users/get-photo-url")
    @FormUrlEncoded
    Call<GetPhotoUrlResponse> getPhotoUrls(@Field("type") String type, @Field("number") int number);

    // ---------- Update Avatar ----------
    @FormUrlEncoded
    @POST("users/update-avatar")
    Call<UserResponse> updateAvatar(@Field("avatar") String avatar);

    // ---------- Get Badges ----------
    @GET("users/countBadges")
    Call<BadgesResponse> getBadges();

    // ---------- Post status ----------
    @POST("posts/create-status")
    Call<PostResponse> postStatus(@Body RequestBody body);

    // ---------- Get ETH Address ----------
    @GET("users/wallet-address")
    Single<BaseApiResponse<ETHModel>> getETHAddress();

    // ---------- Update ETH Address ----------
    @PUT("users/wallet-address")
    Single<ResultResponse> updateETHAddress(@Body ETHModel body);

    // ---------- Set Device Token ----------
    @Headers("Content-Type: application/json")
    @POST("notifications/setDevice")
    Call<ResultResponse> setDeviceToken(@Body RequestBody body);

    // ---------- Get Post ----------
    @Headers("Content-Type: application/json")
    @GET("posts/get-post")
    Call<GetPostResponse> getPost(@QueryMap Map<String, String> params);

    // ---------- Get Post Detail ----------
    @GET("posts/get-post-detail")
    Call<PostDetailResponse> getPostDetail(@Query("id") int id);

    // ---------- Remove Post ----------
    @HTTP(method = "DELETE", path = "posts/remove", hasBody = true)
    Call<ResultResponse> removePost(@Body RequestBody body);

    // ---------- Get Timeline ----------
    @GET("users/timeline")
    Call<TimelineResponse> getTimeline(@Query("user_id") long user_id, @Query("offset") int offset,
                                       @Query("limit") int limit, @Query("client_unix_time") long client_unix_time);

    // ---------- Unregister Device Token ----------
    @POST("notifications/unsetDevice")
    @FormUrlEncoded
    Call<ResultResponse> unRegisterDeviceToken(@Field("device_id") String device_id);

    // ---------- Search User ----------
    @Headers("Content-Type: application/json")
    @GET("users/search")
    Call<SearchUserResponse> searchUser(@QueryMap Map<String, String> params);

    // ---------- Get Earning ----------
    @GET("users/earning")
    Call<EarningResponse> getEarning();

    // ---------- Get Level Experience ----------
    @GET("users/level")
    Call<ExperienceResponse> getLevelExperience();

    // ---------- Like Post -----------
    @Headers("Content-Type: application/json")
    @POST("posts/like")
    Call<ResultResponse> like(@QueryMap Map<String, String> params);

    // ---------- Nearby Post ----------
    @Headers("Content-Type: application/json")
    @GET("posts/nearby")
    Call<NearByResponse> nearBy(@QueryMap Map<String, Object> params);

    // ---------- Get Likes ----------
    @Headers("Content-Type: application/json")
    @GET("posts/get-likes")
    Call<LikesResponse> getLikes(@QueryMap Map<String, String> params);

    // ---------- Get Discovers ----------
    @Headers("Content-Type: application/json")
    @GET("user/discover")
    Call<DiscoverResponse> getDiscovers(@QueryMap Map<String, Object> params);

    // ---------- Unlike Post ----------
    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", path = "posts/unlike", hasBody = true)
    Call<ResultResponse> unlike(@QueryMap Map<String, String> params);

    // ---------- Add Comment ----------
    @Headers("Content-Type: application/json")
    @POST("posts/add-comment")
    Call<AddCommentResponse> addComment(@QueryMap Map<String, String> params);

    // ---------- Get Comment List ----------
    @Headers("Content-Type: application/json")
    @GET("posts/comment-list")
    Call<CommentListResponse> getCommentList(@QueryMap Map<String, String> params);

    // ---------- Get Preview Link ----------
    @GET("posts/link-preview")
    Call<PreviewLinkResponse> getPreviewLink(@Query("url") String url);

    // ---------- Follow ----------
    @PUT("/api/helo/users/follow")
    Call<ResultResponse> follow(@Body RequestBody body);

    // ---------- Follow User ----------
    @FormUrlEncoded
    @PUT("users/{type}")
    Call<FollowResponse> followUser(@Path("type") String type, @Field("user_id") long user_id);

    // ---------- Change Password ----------
    @POST("users/change-password")
    Call<ResultResponse> changePassword(@Body RequestBody body);

    // ---------- Get Transactions ----------
    @GET("users/transactions")
    Call<TransactionListResponse> getTransactions(@Query("offset") int offset,
                                                  @Query("limit") int limit,
                                                  @Query("client_unix_time") long client_unix_time);

    // ---------- Get Other Profile ----------
    @GET("users/other-profile")
    Call<OtherProfileResponse> getOtherProfile(@Query("user_id") long user_id);

    // ---------- Get Talents ----------
    @Headers("Content-Type: application/json")
    @GET("talents/list")
    Call<TalentsResponse> getTalents();

    // ---------- Top Up Diamond ----------
    @FormUrlEncoded
    @POST("users/top-up")
    Call<DiamondResponse> addDiamond(@Field("diamond") int diamond);

    // ---------- Get Country ----------
    @GET("countries/list")
    Call<CountryResponse> getCountries();

    // ---------- update Location ----------
    @POST("users/update-location")
    @FormUrlEncoded
    Call<ResultResponse> updateLocation(@Field("lat") double lat, @Field("lng") double lng,
                                        @Field("country_code") String country_code);

    // ---------- Get List Live Now ----------
    @GET("post/listLiveNow")
    @Headers("Content-Type: application/json")
    Call<ListLiveNowResponse> getListLiveNow(@QueryMap Map<String, String> params);

    // ---------- get following ----------
    @GET("users/following")
    Call<FollowingResponse> getFollowing(@Query("user_id") long user_id, @Query("offset") int offset,
                                         @Query("limit") int limit);

    // ---------- get friend request message ----------
    @GET("users/get-friend-request")
    Call<FriendRequestMessageResponse> getFriendRequestMessage(@Query("friend_id") long friend_id);

    // ---------- Add Friend ----------
    @PUT("users/add-friend")
    @FormUrlEncoded
    Call<ResultResponse> addFriend(@Field("user_id") long user_id, @Field("message") String message);

    // ---------- get friends ----------
    @GET("users/friends")
    Call<FriendsResponse> getFriends(@Query("user_id") long user_id, @Query("offset") int offset,
                                     @Query("limit") int limit);

    // ---------- Search Friend ----------
    @GET("users/search-friend")
    Call<ResultResponse> searchFriend(@Query("keyword") String keyword, @Query("offset") int offset,
                                      @Query("limit") int limit);

    // ---------- Search Friends ----------
    @GET("users/search-friend")
    Call<FriendsResponse> searchFriends(@Query("user_id") long user_id, @Query("keyword") String keyword,
                                        @Query("offset") int offset, @Query("limit") int limit);

    // ---------- Report User ----------
    @FormUrlEncoded
    @POST("users/report-user")
    Call<ResultResponse> reportUser(@Field("user_id") long user_id, @Field("message") String message);

    // ---------- Block User ----------
    @FormUrlEncoded
    @PUT("users/block-user")
    Call<ResultResponse> blockUser(@Field("block_id") long blockId);

    // ---------- Unblock User ----------
    @HTTP(method = "DELETE", path = "users/unblock-user", hasBody = true)
    Call<ResultResponse> unBlocked(@Body RequestBody body);

    // ---------- List Blocked ----------
    @GET("users/list-blockers")
    Call<UserListResponse> getListBlocked(@Query("last_block_id") int last_block_id, @Query("limit") int limit);

    // ---------- list views ----------
    @GET("users/list-viewers")
    Call<UserListResponse> getListViews(@Query("last_view_time") int last_view_time, @Query("limit") int limit);

    // ---------- get list gift ----------
    @GET("posts/list-gift")
    Call<GiftListResponse> getListGift();

    // ---------- send Gift ----------
    @FormUrlEncoded
    @POST("users/send-gift")
    Call<ResultResponse> sendGift(@Field("user_id") long user_id, @Field("gift_id") int gift_id,
                                  @Field("quantity") int quantity);

    // ---------- get received gifts ----------
    @GET("gifts/received-gift")
    Call<ReceiveGiftListResponse> getReceivedGifts(@Query("offset") int offset,
                                                   @Query("limit") int limit);

    // ---------- Featured list ----------
    @GET("featured/list")
    Call<UserListResponse> featuredList(@Query("offset") int offset, @Query("limit") int limit);

    // ---------- unfriend ----------
    @HTTP(method = "DELETE", path = "users/un-friend", hasBody = true)
    Call<ResultResponse> unFriend(@Body RequestBody body);

    // ---------- Add payment ----------
    @POST("users/payment/add")
    @FormUrlEncoded
    Call<ResultResponse> addPayment(@Field("method") String method,
                                    @Field("email") String email,
                                    @Field("name") String name);

    // ---------- Convert star diamond ----------
    @POST("users/convert-star-diamond")
    @FormUrlEncoded
    Call<ConvertDiamondResponse> convertStarDiamond(@Field("amount") int amount);

    // ---------- withdrawal request ----------
    @POST("users/withdrawal-request")
    @FormUrlEncoded
    Call<WithdrawalResponse> withdrawalRequest(@Field("amount") int amount, @Field("account_id") String account_id);

    // ---------- get payment list ----------
    @GET("users/payment")
    Call<PaymentListResponse> getPayments();

    // ---------- get live detail ----------
    @GET("posts/live-detail")
    Call<LiveDetailResponse> getLiveDetail(@QueryMap Map<String, String> params);

    // ---------- Get List Friend Request ----------
    @GET("users/list-friend-request")
    Call<FriendRequestResponse> getListFriendRequest(@Query("last_request_id") int last_request_id,
                                                     @Query("limit") int limit);

    // ---------- Accept Friend ----------
    @FormUrlEncoded
    @POST("users/accept-friend")
    Call<ResultResponse> acceptFriend(@Field("friend_id") long friend_id);

    // ---------- Decline Friend ----------
    @FormUrlEncoded
    @POST("users/decline-friend")
    Call<ResultResponse> declineFriend(@Field("friend_id") long friend_id);

    // ---------- Cancel Request Friend ----------
    @FormUrlEncoded
    @POST("users/cancel-friend-request")
    Call<ResultResponse> cancelFriendRequest(@Field("friend_id") long friend_id);

    // ---------- Edit Payment ----------
    @PUT("users/payment/edit")
    @FormUrlEncoded
    Call<ResultResponse> editPayment(@Field("account_id") String account_id,
                                     @Field("method") String method,
                                     @Field("email") String email,
                                     @Field("name") String name);

    // ---------- Search Friend Ignore ----------
    @POST("users/search-friend-ignore")
    @Headers("Content-Type: application/json")
    Call<FriendsResponse> searchFriendsIgnore(@Body RequestBody body);

    // ---------- Update Active ----------
    @GET("users/update-active")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> updateActive(@QueryMap Map<String, Object> params);

    // ---------- Get Notification List ----------
    @GET("notifications/list")
    @Headers("Content-Type: application/json")
    Call<NotificationResponse> getNotificationList(@Query("last_id") String last_id,
                                                   @Query("limit") int limit);

    // ---------- Read notification ----------
    @POST("notifications/read")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> readNotification(@Body RequestBody body);

    // ---------- Clear notification ----------
    @POST("notifications/clearNotify")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> clearNotification(@Body RequestBody body);

    // ---------- Get Notification Setting ----------
    @GET("users/list-notification-setting")
    Call<NotificationSettingResponse> getNotificationSetting();

    // ---------- Notification Setting ----------
    @POST("users/notification-setting")
    Call<ResultResponse> updateNotification(@Body RequestBody body);

    // ---------- Edit post ----------
    @POST("posts/edit-post")
    Call<ResultResponse> editPost(@Body RequestBody body);

    // ---------- Top up ----------
    @POST("users/top-up")
    @FormUrlEncoded
    Call<DiamondResponse> submitPurchase(@Field("device_os") String os, @Field("receipt") String receipt, @Field("product_id") String product, @Field("value") double value
            , @Field("currency") String currency);

    // --------- Report Streamer ----------
    @POST("users/report-user")
    @FormUrlEncoded
    Call<ResultResponse> reportStreamer(@Field("user_id") long user_id, @Field("message") String message, @Field("streamId") String streamId);

    // --------- Check Version ----------
    @FormUrlEncoded
    @POST("check-update")
    Call<VersionResponse> getVersionUpdate(@Field("device_os") String device_os, @Field("version") String version);

    // ---------- Get In App List ----------
    @GET("users/payment/listTopUp")
    Call<InAppListResponse> getListTopUp(@Query("device_os") String device_os);

    // ---------- Get Banner ----------
    @GET("post/listBanner")
    Call<ListBannerResponse> getBanners();

    // ---------- Share Create ----------
    @FormUrlEncoded
    @POST("share/create")
    Call<ShareLinkResponse> shareCreate(@Field("uuid") String uuid, @Field("cover_photo") String coverPhoto);

    // ---------- View Notification ----------
    @POST("notifications/view")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> viewNotification(@Body RequestBody body);

    // ---------- View Single Notification ----------
    @POST("notifications/view-single")
    @Headers("Content-Type: application/json")
    Call<ResultResponse> viewSingleNotification(@Body RequestBody body);

    // ---------- get list user ----------
    @POST("users/get-list-user")
    @Headers("Content-Type: application/json")
    Call<UserList2Response> getListUsers(@Body RequestBody body);

    // ---------- Listlive for user ----------
    @GET("/api/helo/posts/get-viewer")
    Call<RandomUserModel> getViewer(@Query("streamId") String streamId, @Query("limit") String limit, @Query("offset") String offset);

    /**
     * An absolute path, so it resolves against the host alone and the base URL's path is dropped.
     * limit is a String and is sent exactly as given. LiveStreamApi.randomViewer enqueues this
     * call.
     */
    @GET("/api/helo/posts/random-viewer")
    Call<RandomUserModel> randomViewer(@Query("streamId") String streamId, @Query("limit") String limit);

    /**
     * Form-encoded, so cdn is sent as a URL-encoded body field; the path is relative and resolves
     * under the base URL. LiveStreamApi.initLive enqueues this call.
     */
    @FormUrlEncoded
    @POST("posts/init-live")
    Call<InitLiveModel> initLive(@Field("cdn") String cdn);

    /**
     * streamId is appended as a query parameter. Unlike randomViewer and getViewer, this path is
     * relative to the base URL.
     */
    @GET("posts/get-stats")
    Call<LiveStatsModel> getLiveStats(@Query("streamId") String streamId);
}
