package io.velbetia.gamechanger.models;

/**
 * The app's settings, as saved under APP_SETTINGS.
 */
public class AppSettings {
}
