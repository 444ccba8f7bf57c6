/*
 * Robolectric tests of the app's TLS setup against a TimesheetServer started from seed data. The
 * first test calls TrustAllManager.checkServerTrusted directly with the server's certificate,
 * first under a wrong pin and then under the server's own key in hex. The second generates an RSA
 * key pair and a self-signed certificate, puts them on KeyChainShadow and makes the server demand
 * that certificate. It then expects an HTTPS request to fail until the client certificate alias is
 * stored and SslConfigurator is initialized again. Each test stops its server in finally, so a
 * failed assertion does not leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.net.ssl.HttpsURLConnection;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;

/**
 * TLS: the trust manager accepts the server's certificate only when its public key matches the
 * stored pin, and the chosen client certificate opens a server that asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPinTest {

    @Test
    public void serverCertificateIsAcceptedOnlyWithThePinnedKey() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            SslConfigurator.initialize(context);
            X509Certificate[] chain = {server.certificate()};

            // This pin differs from the hex of the server's key, so checkServerTrusted must throw
            // CertificateException; returning normally reaches fail().
            PreferenceStore.setPublicKeyServerCertificate(context, "00ff");
            try {
                new TrustAllManager().checkServerTrusted(chain, "RSA");
                fail("a key other than the pinned one was trusted");
            } catch (CertificateException expected) {
                // the pin check refused it
            }

            // With the pin equal to the server's own key, the same chain has to pass; any
            // exception here fails the test.
            PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
            new TrustAllManager().checkServerTrusted(chain, "RSA");
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(shadows = KeyChainShadow.class)
    public void theChosenClientCertificateOpensAServerThatAsksForOne() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            KeyChainShadow.alias = "anna";
            KeyChainShadow.key = keys.getPrivate();
            KeyChainShadow.certificate = TimesheetServer.selfSignedCertificate(keys);
            // The server is told to require this same certificate object that the shadow holds.
            server.requiredClientCertificate = KeyChainShadow.certificate;
            Context context = RuntimeEnvironment.getApplication();
            // Pinning the server's key first lets the server side of the handshake pass, so only
            // the missing client certificate can make the first request fail.
            PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
            SslConfigurator.initialize(context);
            try {
                open(server.url());
                fail("the server let a connection without a client certificate in");
            } catch (IOException expected) {
                // the handshake failed
            }

            // As the certificate picker leaves it.
            new AppPreferences(context).setClientCertificate("anna");
            // Run again so the configuration is built after the alias has been stored.
            SslConfigurator.initialize(context);
            assertEquals(200, open(server.url()));
        } finally {
            server.stop();
        }
    }

    /** A request as the service transport makes it, through the default socket factory that SslConfigurator installs. */
    private static int open(String url) throws Exception {
        // Polls every 20 ms for at most 10 seconds until the preferences report SSL as configured;
        // once the deadline passes, the request is sent anyway.
        long end = System.currentTimeMillis() + 10000;
        while (!PreferenceStore.isSslConfigured(RuntimeEnvironment.getApplication()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        return connection.getResponseCode();
    }
}
