package unnamed;

import static org.junit.Assert.fail;

import android.content.Context;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;

/**
 * The trust manager accepts the server's certificate only when its public key matches the stored
 * pin.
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

            PreferenceStore.setPublicKeyServerCertificate(context, "00ff");
            try {
                new TrustAllManager().checkServerTrusted(chain, "RSA");
                fail("a key other than the pinned one was trusted");
            } catch (CertificateException expected) {
                // the pin check refused it
            }

            PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
            new TrustAllManager().checkServerTrusted(chain, "RSA");
        } finally {
            server.stop();
        }
    }
}
