// Stand-in for the billing service: the state of one product for this user.
package com.obrinex.sadpurchase.structs;

public class PurchaseStatus {
    public enum State {
        PURCHASED,
        NOT_PURCHASED
    }

    private final String productId;
    private final State state;
    private final boolean trialPeriod;

    public PurchaseStatus(String productId, State state, boolean trialPeriod) {
        this.productId = productId;
        this.state = state;
        this.trialPeriod = trialPeriod;
    }

    public State getState() {
        return state;
    }

    public boolean isTrialPeriod() {
        return trialPeriod;
    }

    @Override
    public String toString() {
        return "PurchaseStatus{" + productId + ", " + state + ", trial=" + trialPeriod + "}";
    }
}
