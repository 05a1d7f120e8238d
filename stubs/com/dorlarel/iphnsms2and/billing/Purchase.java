package com.dorlarel.iphnsms2and.billing;

/**
 * Stand-in for a purchase from the store's billing service, which is not rebuilt here: it is
 * never paid for, so it carries no developer payload.
 */
public class Purchase {
    public String getDeveloperPayload() {
        return null;
    }
}
