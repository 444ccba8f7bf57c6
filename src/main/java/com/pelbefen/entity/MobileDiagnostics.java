/*
 * Holds three permission flags, for rooted devices, untrusted server certificates and tampering,
 * which CommonParser.parseAboutResponse sets from the bytes of a verified, Base64-decoded payload.
 */
package com.pelbefen.entity;

public class MobileDiagnostics {

    public boolean allowRootedDevices;
    public boolean allowUntrustedServerCertificates;
    public boolean allowTamper;

    public MobileDiagnostics(boolean allowRootedDevices, boolean allowUntrustedServerCertificates,
                             boolean allowTamper) {
        this.allowRootedDevices = allowRootedDevices;
        this.allowUntrustedServerCertificates = allowUntrustedServerCertificates;
        this.allowTamper = allowTamper;
    }
}
