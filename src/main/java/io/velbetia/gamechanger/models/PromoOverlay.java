package io.velbetia.gamechanger.models;

/**
 * A promotional overlay, as saved under PROMO_OVERLAYS.
 */
public class PromoOverlay {
}
