/*
 * Checks an RSA signature over a string against a public key read from an XML resource.
 * findElementText advances the parser to the first start tag with the given name and returns its
 * text, or closes the parser and returns null once the document ends. verifySignature builds the
 * key from the Base64 Exponent and Modulus elements and verifies with SHA-512 RSA, reporting any
 * listed exception as false.
 */
package unnamed;

import android.content.res.XmlResourceParser;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SignatureVerifier {
    public static String findElementText(XmlResourceParser parser, String name) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals(name)) {
                return parser.nextText();
            }
            eventType = parser.next();
        }
        parser.close();
        return null;
    }

    public static boolean verifySignature(String data, String signature, XmlResourceParser xmlResourceParser) {
        try {
            // The second search continues from where this one stopped, so Modulus must appear
            // after Exponent in the XML.
            String exponent = findElementText(xmlResourceParser, "Exponent");
            String modulus = findElementText(xmlResourceParser, "Modulus");
            if (!exponent.isEmpty() || !modulus.isEmpty()) {
                // Signum 1 reads the decoded bytes as an unsigned big-endian magnitude, so a
                // leading high bit does not make the number negative.
                BigInteger exponentValue = new BigInteger(1, Base64.decode(exponent, Base64.DEFAULT));
                BigInteger modulusValue = new BigInteger(1, Base64.decode(modulus, Base64.DEFAULT));
                RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusValue, exponentValue);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(keySpec);
                Signature verifier = Signature.getInstance("SHA512withRSA");
                verifier.initVerify(publicKey);
                // The signature covers the UTF-8 bytes of data, and signature holds it in Base64.
                verifier.update(data.getBytes(StandardCharsets.UTF_8));
                return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
            }
            return false;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException | IOException | XmlPullParserException e) {
            // Bad key data, unsupported algorithms, malformed signatures and parser errors are
            // printed and reported as a failed verification.
            e.printStackTrace();
            return false;
        }
    }
}
