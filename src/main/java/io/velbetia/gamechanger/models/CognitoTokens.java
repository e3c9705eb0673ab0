package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The tokens that the Cognito sign-in page or the refresh endpoint hand back.
 */
public class CognitoTokens {

    @SerializedName(value = "id_token", alternate = {"idToken"})
    @Expose
    private String idToken;
    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    @Expose
    private String refreshToken;

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
