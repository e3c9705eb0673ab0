/*
 * Gson model that keeps only the access and refresh tokens from the token response. The snake_case
 * JSON names map to camelCase fields, and Gson ignores any other fields in the response.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Sports Alliance token endpoint's answer (OAuth2).
 */
public class SportsAllianceResponse {
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
