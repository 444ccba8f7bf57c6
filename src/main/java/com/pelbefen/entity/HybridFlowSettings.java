/*
 * Holds a client secret as a single public, mutable string.
 */
package com.pelbefen.entity;

public class HybridFlowSettings {

    public String clientSecret;

    public HybridFlowSettings(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
