package io.velbetia.gamechanger;

/** The build's constants, as Android's build would generate them. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "io.velbetia.gamechanger";
}
