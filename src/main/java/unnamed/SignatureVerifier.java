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

import org.xmlpull.v1.XmlPullParserException;

public abstract class SignatureVerifier {
    /**
     * Scans forward from the parser's current position. It closes the parser only when the
     * document ends with no match, and then returns null.
     */
    public static String findElementText(XmlResourceParser parser, String str) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // In XmlPullParser, event 1 is END_DOCUMENT and event 2 is START_TAG.
        while (eventType != 1) {
            if (eventType == 2 && parser.getName().equals(str)) {
                return parser.nextText();
            }
            eventType = parser.next();
        }
        parser.close();
        return null;
    }

    public static boolean verifySignature(String str, String str2, XmlResourceParser xmlResourceParser) {
        try {
            String findElementText = findElementText(xmlResourceParser, "Exponent");
            // This search resumes where the Exponent match stopped, so Modulus must come after
            // Exponent in the XML.
            String findElementText2 = findElementText(xmlResourceParser, "Modulus");
            if (!findElementText.isEmpty() || !findElementText2.isEmpty()) {
                // Signum 1 reads the decoded bytes as an unsigned magnitude, so a leading high bit
                // never gives a negative number.
                BigInteger bigInteger = new BigInteger(1, Base64.decode(findElementText, 0));
                BigInteger bigInteger2 = new BigInteger(1, Base64.decode(findElementText2, 0));
                RSAPublicKeySpec rSAPublicKeySpec = new RSAPublicKeySpec(bigInteger2, bigInteger);
                KeyFactory instance = KeyFactory.getInstance("RSA");
                PublicKey generatePublic = instance.generatePublic(rSAPublicKeySpec);
                Signature instance2 = Signature.getInstance("SHA512withRSA");
                instance2.initVerify(generatePublic);
                // The signature covers the UTF-8 bytes of str, and str2 holds the Base64
                // signature.
                instance2.update(str.getBytes(StandardCharsets.UTF_8));
                return instance2.verify(Base64.decode(str2, 0));
            }
            return false;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException | IOException | XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
    }
}
