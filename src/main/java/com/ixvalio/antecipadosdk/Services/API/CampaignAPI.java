/*
 * Declares an asynchronous GET on /campaign whose query string is built from every entry of the
 * supplied map, with results delivered as a list of Campaign.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.Entity.Campaign;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface CampaignAPI {
    /**
     * GET CAMPANHA
     */
    @GET("/campaign")
    public void getCampaign(@QueryMap Map<String, Object> parameters, Callback<List<Campaign>> callback);
}
