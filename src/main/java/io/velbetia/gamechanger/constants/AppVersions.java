/*
 * Integer codes for app variants, numbered 1 to 3 as separate constants.
 */
package io.velbetia.gamechanger.constants;

public class AppVersions {

    public final static int GAMECHANGER_V1 = 1;
    public final static int EVERTON = 2;
    public final static int GAMECHANGER_V2 = 3;
}
