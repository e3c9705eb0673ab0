/*
 * Stand-in for the StreamAMG payment SDK's customer session model (com.streamamg.paymentsdk), which
 * no registry serves: the fields the app reads, filled by Gson from the entitlement server's answer.
 */
package com.streamamg.paymentsdk.models;

import java.io.Serializable;

public class CurrentCustomerSession implements Serializable {
    private static final long serialVersionUID = 1L;

    public String customerId;
    /** Comma-separated entitlement codes. */
    public String customerEntitlements;
    public Integer customerSubscriptionCount;
}
