/*
 * Shape of an error body that a failed Retrofit call's response is converted into, with an untyped
 * data payload.
 */
package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

import com.google.gson.annotations.Expose;

import retrofit.RetrofitError;

/**
 * Custom retrofit error
 */
public class RetroError extends BaseResultAntecipadoV1
{
    @Expose
    private Object data;

    public RetroError()
    {
    }

    public Object getData() {
        return data;
    }

    /**
     * getBodyAs converts the error body with the configured converter and returns Object, hence
     * the cast.
     */
    public static RetroError getBodyFromRetrofitError(RetrofitError retrofitError) {
        return (RetroError) retrofitError.getBodyAs(RetroError.class);
    }


}
