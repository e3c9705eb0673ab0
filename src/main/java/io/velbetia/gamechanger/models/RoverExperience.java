package io.velbetia.gamechanger.models;

/**
 * A rover experience, as saved under ROVER_EXPERIENCES.
 */
public class RoverExperience {
}
