package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the campaign host's requests; toMapString gives the exposed, non-null fields as query
 * parameters (serialized names as keys, values as text).
 */
public abstract class IRequestCampaign {

    public Map<String, Object> toMapString() {
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(this).getAsJsonObject();
        Map<String, Object> parameters = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                parameters.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return parameters;
    }
}
