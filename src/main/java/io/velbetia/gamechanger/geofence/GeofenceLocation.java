package io.velbetia.gamechanger.geofence;

/**
 * A geofenced location, as saved under GEOFENCE_LOCATIONS.
 */
public class GeofenceLocation {
}
