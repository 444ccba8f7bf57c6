/*
 * Groups five connection settings as public, mutable strings, filled in one constructor call; note
 * that isIDSEnabled is also a String, not a boolean.
 */
package com.pelbefen.entity;

public class IdsParameters {

    public String isIDSEnabled;
    public String baseURL;
    public String tenantID;
    public String scopeName;
    public String clientId;

    public IdsParameters(String isIDSEnabled, String baseURL, String tenantID, String scopeName, String clientId) {
        this.isIDSEnabled = isIDSEnabled;
        this.baseURL = baseURL;
        this.tenantID = tenantID;
        this.scopeName = scopeName;
        this.clientId = clientId;
    }
}
