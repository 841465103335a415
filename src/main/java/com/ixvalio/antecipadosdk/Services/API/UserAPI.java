/*
 * Declares asynchronous Retrofit calls for user existence checks, registration, login, profile
 * updates, password changes and profile image download. Every method returns void and reports
 * through its Callback. Requests use three body styles: @Body objects serialized by the converter,
 * multipart forms that pair a user part with an image file, and GETs keyed only by a user id or
 * username in the path.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationFacebookRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationLoginRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserChangePassword;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserProfileProgressResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRecoverRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRecoverResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserResendResponse;
import com.ixvalio.antecipadosdk.PreConfig.ANToken;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

public interface UserAPI {

    /**
     * The username is substituted into the path, so Retrofit URL-encodes characters such as spaces
     * or slashes before sending.
     */
    @GET("/user/{username}/exist")
    public void verify(@Path("username") String username, Callback<ResponseDefault> callback);

    @POST("/user/register-domain")
    public void registerAuthToken(@Body UserDataRequest request, Callback<UserDataResponse> callback);

    /**
     * Multipart body: the user part is serialized by the configured converter, and the image part
     * streams the file's contents with the file's own MIME type.
     */
    @Multipart
    @POST("/user/register")
    public void registerUser(@Part("user") UserRequest user, @Part("image") TypedFile file, Callback<UserDataResponse> callback);

    @POST("/user/auth-token")
    public void authToken(@Body ANToken request, Callback<UserDataResponse> callback);

    @POST("/user/auth")
    public void loginWithPass(@Body AuthenticationLoginRequest request, Callback<UserDataResponse> callback);

    @POST("/user/auth-facebook")
    public void loginWithFacebook(@Body AuthenticationFacebookRequest request, Callback<UserDataResponse> callback);

    /**
     * Same multipart layout as registerUser, sent to the update endpoint instead.
     */
    @Multipart
    @POST("/user/update")
    public void updateUser(@Part("user") UserRequest user, @Part("image") TypedFile file, Callback<UserDataResponse> callback);

    @POST("/user/update-password")
    public void updatePassword(@Body UserChangePassword request,  Callback<ResponseDefault> callback);

    @POST("/user/recover-password")
    public void recover(@Body UserRecoverRequest request,  Callback<UserRecoverResponse> callback);

    @GET("/user/{id}")
    public void getUserProfile(@Path(value = "id") String id, Callback<UserDataResponse> callback);

    @GET("/user/{id}/profile-progress")
    public void profileProgress(@Path(value = "id") String id, Callback<UserProfileProgressResponse> callback);

    /**
     * Posts the given string as the body through the converter, with the user id in the path.
     */
    @POST("/user/{id}/resend-confirmation-mail")
    void resendConfirmationMail(@Path(value = "id") String id, @Body String data, Callback<UserResendResponse>  response);

    @GET("/user/{id}/is-active")
    public void getUserIsActive(@Path("id") String id, Callback<ResponseDefault> callback);

    @Streaming
    @GET("/user/{id}/image")
    public void getImage(@Path("id") String id, Callback<Response> callback);
}
