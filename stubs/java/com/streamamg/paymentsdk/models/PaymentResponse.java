/*
 * Stand-in for the StreamAMG payment SDK's kSession answer model (com.streamamg.paymentsdk), which no
 * registry serves: status -1 means entitled, with a kSession for the entry.
 */
package com.streamamg.paymentsdk.models;

public class PaymentResponse {
    public Integer status;
    public String kSession;
    public CurrentCustomerSession currentCustomerSession;
}
