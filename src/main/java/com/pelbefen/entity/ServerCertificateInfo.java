/*
 * Carries the subject and issuer names of a server certificate and its validity dates as public
 * strings, for display or checking by callers.
 */
package com.pelbefen.entity;

public class ServerCertificateInfo {

    public String issuedToCommonName;
    public String issuedToOrganizationalUnit;
    public String issuedToOrganization;
    public String issuedByCommonName;
    public String issuedByOrganizationalUnit;
    public String issuedByOrganization;
    /**
     * Both dates stay plain strings, so this class parses nothing and enforces no date format or
     * ordering.
     */
    public String expiresOn;
    public String validFrom;
    /**
     * The constructor does not set this flag, so it stays false until a caller assigns it.
     */
    public boolean isUntrustedCertificate;

    public ServerCertificateInfo(String issuedToCommonName, String issuedToOrganizationalUnit, String issuedToOrganization,
                                 String issuedByCommonName, String issuedByOrganizationalUnit, String issuedByOrganization,
                                 String expiresOn, String validFrom) {
        this.issuedToCommonName = issuedToCommonName;
        this.issuedToOrganizationalUnit = issuedToOrganizationalUnit;
        this.issuedToOrganization = issuedToOrganization;
        this.issuedByCommonName = issuedByCommonName;
        this.issuedByOrganizationalUnit = issuedByOrganizationalUnit;
        this.issuedByOrganization = issuedByOrganization;
        this.expiresOn = expiresOn;
        this.validFrom = validFrom;
    }
}
