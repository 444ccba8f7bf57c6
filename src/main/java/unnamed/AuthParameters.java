/*
 * Client authentication that sends the client id as a single client_id request parameter and adds
 * no request headers, returning null for them; one shared instance.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

import net.openid.appauth.ClientAuthentication;

public class AuthParameters implements ClientAuthentication {

      public static final AuthParameters INSTANCE = new AuthParameters();

      private AuthParameters() {
      }

      @Override
      public Map getRequestParameters(String str) {
         return Collections.singletonMap("client_id", str);
      }

      @Override
      public Map getRequestHeaders(String str) {
         return null;
      }
}
