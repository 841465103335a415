package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

/**
 * Default response to the API requests
 */
public class ResponseDefault  extends BaseResultAntecipadoV1
{
}
