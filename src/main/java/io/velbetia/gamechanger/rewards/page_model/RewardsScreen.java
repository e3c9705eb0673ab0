package io.velbetia.gamechanger.rewards.page_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How rewards are shown, as saved under REWARDS_SCREEN: displayType "cash" shows them as money after
 * the (HTML) currency symbol; the balance is converted at pointCashConversionRate.
 */
public class RewardsScreen {
    @SerializedName("displayType")
    @Expose
    private String displayType;
    @SerializedName("displayCurrencySymbol")
    @Expose
    private String displayCurrencySymbol;
    @SerializedName("pointCashConversionRate")
    @Expose
    private Double pointCashConversionRate;

    public String getDisplayType() {
        return displayType;
    }

    public String getDisplayCurrencySymbol() {
        return displayCurrencySymbol;
    }

    public Double getPointCashConversionRate() {
        return pointCashConversionRate;
    }
}
