/*
 * Declares three Retrofit form-encoded POST calls under /antecipado. Each one sends an ownerKey
 * field and returns its result asynchronously through the given Callback, not as a return value.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultCampaign;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AntecipadoAPI {

    /**
     * Sends ownerKey as the only form field, and the response body is converted into a list of
     * strings.
     */
    @FormUrlEncoded
    @POST("/antecipado/campaign")
    public void getUserCampaign(@Field("ownerKey") String ownerKey,
                                Callback<List<String>> callback);

    @FormUrlEncoded
    @POST("/antecipado/set-campaign")
    public void setUserToCampaign(@Field("id") int id,
                                  @Field("ownerKey") String ownerKey,
                                  Callback<BaseResultCampaign> callback);

    /**
     * Besides id and ownerKey, it posts dateOfBirth and state as plain string form fields, in
     * whatever format the caller passes them.
     */
    @FormUrlEncoded
    @POST("/antecipado/can-participate-campaign")
    public void canParticipateCampaign(@Field("id") int id,
                                       @Field("ownerKey") String ownerKey,
                                       @Field("dateOfBirth") String dateOfBirth,
                                       @Field("state") String state,
                                       Callback<BaseResultCampaign> callback);

}
