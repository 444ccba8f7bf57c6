/*
 * Extracts display fields from an X.509 certificate: common name, organization and organizational
 * unit of subject and issuer, plus the validity dates as text. Each distinguished name is split
 * into comma separated parts, each part is stripped of a known prefix, and the results are
 * collected into a ServerCertificateInfo. Common names and organizations concatenate every match,
 * while the organizational unit keeps the last one. All helpers are static and share one date
 * formatter guarded by a lock.
 */
package com.pelbefen.parser;

import com.pelbefen.entity.ServerCertificateInfo;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class X509CertificateParser {

	private static final String sEMPTY_STRING = "";

    private static final String sPREFIX_COMMON_NAME = "CN=";

    private static final String sPREFIX_ORGANIZATIONAL_UNIT = "OU=";

    private static final String sPREFIX_ORGANIZATION = "O=";

    private static final String sSTRING_SEPARATOR = ",";

    /**
     * A backslash followed by a comma, the escaped comma inside a name value; it is removed before
     * splitting so that such commas do not split a part.
     */
    private static final String sWASTE_CHARACTERS = "\\,";

    /**
     * Shared across calls and used in the default time zone; SimpleDateFormat keeps mutable state,
     * so getDataFormatted formats only while holding its lock.
     */
    private static final SimpleDateFormat sDATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Returns the date formatted with {@link SimpleDateFormat}, or an empty string for null.
     */
    private static String getDataFormatted(Date date) {
        String result = sEMPTY_STRING;

        if (date != null) {
            synchronized (sDATE_FORMAT) {
                result = sDATE_FORMAT.format(date);
            }
        }

        return result;
    }

    /**
     * Splits the name of the principal into its comma separated parts.
     */
    private static String[] getSplittedElements(Principal principal) {
        // Escaped commas vanish together with their backslash, so "O=Foo\, Inc,C=US" splits into
        // "O=Foo Inc" and "C=US"; a null principal gives no parts.
        if (principal != null)
            return principal.getName().replace(sWASTE_CHARACTERS, sEMPTY_STRING).split(sSTRING_SEPARATOR);
        else
            return new String[0];
    }

    /**
     * Parses the data string and removes the prefix.
     * <p/>
     * For example, if we are given the prefix "CN=" and a string like "CN=abc",
     * the returned string will be "abc".
     */
    private static String getValueDataByPrefix(String dataPart, String prefix) {
        String result = sEMPTY_STRING;

        if (dataPart != null) {
            // Matches the prefix anywhere in the part and removes each occurrence, so " O=Org"
            // yields " Org" with its space kept; a part without the prefix gives an empty string.
            if (dataPart.contains(prefix))
                result = dataPart.replace(prefix, sEMPTY_STRING);
        }

        return result;
    }

    /**
     * Returns information about the certificate.
     */
    public static ServerCertificateInfo parseX509Certificate(X509Certificate x509Certificate) {
        ServerCertificateInfo result = null;

        // A null certificate gives null; any other input yields an info object, with empty strings
        // for fields that are not found.
        if (x509Certificate == null)
            return result;

        StringBuilder subjectCommonName = new StringBuilder();
        StringBuilder subjectOrganization = new StringBuilder();
        StringBuilder subjectOrganizationalUnit = new StringBuilder();

        StringBuilder issuerCommonName = new StringBuilder();
        StringBuilder issuerOrganization = new StringBuilder();
        StringBuilder issuerOrganizationalUnit = new StringBuilder();

        String tmp = sEMPTY_STRING;
        // For subject "CN=host,OU=A,OU=B,O=Org" this gives common name "host", organization "Org"
        // and unit "B"; a second CN part would be appended directly to the first.
        for (String d : getSplittedElements(x509Certificate.getSubjectDN())) {

            subjectCommonName.append(getValueDataByPrefix(d, sPREFIX_COMMON_NAME));

            subjectOrganization.append(getValueDataByPrefix(d, sPREFIX_ORGANIZATION));

            // Store the last part that is not empty
            tmp = getValueDataByPrefix(d, sPREFIX_ORGANIZATIONAL_UNIT);
            if (!tmp.isEmpty())
                subjectOrganizationalUnit = new StringBuilder(tmp);
        }

        tmp = sEMPTY_STRING;
        for (String d : getSplittedElements(x509Certificate.getIssuerDN())) {
            issuerCommonName.append(getValueDataByPrefix(d, sPREFIX_COMMON_NAME));

            issuerOrganization.append(getValueDataByPrefix(d, sPREFIX_ORGANIZATION));

            // Store the last part that is not empty
            tmp = getValueDataByPrefix(d, sPREFIX_ORGANIZATIONAL_UNIT);
            if (!tmp.isEmpty())
                issuerOrganizationalUnit = new StringBuilder(tmp);
        }

        String certificateValidTo = getDataFormatted(x509Certificate.getNotAfter());
        String certificateValidFrom = getDataFormatted(x509Certificate.getNotBefore());

        result = new ServerCertificateInfo(subjectCommonName.toString(),
                subjectOrganizationalUnit.toString(),
                subjectOrganization.toString(),
                issuerCommonName.toString(),
                issuerOrganizationalUnit.toString(),
                issuerOrganization.toString(),
                certificateValidTo,
                certificateValidFrom);

        return result;
    }
}
