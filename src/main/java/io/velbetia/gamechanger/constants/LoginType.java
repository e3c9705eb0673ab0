/*
 * String codes naming sign-in methods, plus an int field that only the constructor sets and that
 * the constants do not use.
 */
package io.velbetia.gamechanger.constants;

public class LoginType {
    public static final String UZ = "UZ_COGNITO_SSO";
    public static final String PULSE_SSO = "PULSE_SSO";
    public static final String SPORTS_ALLIANCE_SSO = "SPORTS_ALLIANCE_SSO";
    public static final String SAMG = "STREAM_AMG_PAYMENT_SDK";
    public final int method;

    public LoginType(final int method) {
        this.method = method;
    }
}
