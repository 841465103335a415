/*
 * Declares asynchronous document calls: listing by owner and campaign, fetching one image, and
 * uploading a multipart body the caller has already built.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentResponse;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;

public interface DocumentAPI {
    /**
     * The fixed limit=50 stays in the query string, and ownerKey and campaign are appended after
     * it.
     */
    @GET("/document?limit=50")
    public void getDocuments(@Query("ownerKey") String ownerKey,
                             @Query("campaign") int idCampaign,
                             Callback<List<DocumentResponse>> callback);

    /**
     * The callback receives the raw Response, so the caller reads the image bytes from its body;
     * thumb is sent as an integer query value.
     */
    @GET("/document/image/{documentID}")
    public void getDocumentImage(@Path("documentID") String documentID,
                                 @Query("thumb") int thumb,
                                 Callback<Response> callback);

    @POST("/document/send-list")
    public void sendDocuments(@Body MultipartTypedOutput temp, Callback<List<DocumentUploadResponse>> docidResponse);
}
