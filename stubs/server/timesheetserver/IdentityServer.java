package timesheetserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the identity server (OAuth 2.0 authorization code flow with PKCE) that the real
 * timesheet server names in GetIDsParameters, which cannot be had. It is served under /ids by the
 * stand-in timesheet server (same host 127.0.0.1, same TLS certificate): the discovery document,
 * a plain sign-in page (user name, client, password of the server's users) that redirects with a
 * code, and the token endpoint, which trades the code (or a refresh token) for an access token
 * that the timesheet server then accepts in place of the password.
 */
public class IdentityServer {
    public static final String CLIENT_ID = "timesheet-app";
    public static final String SCOPE = "timesheet";

    private final ServerData data;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, ServerData.User> refreshTokens = new HashMap<>();

    private static class Grant {
        final ServerData.User user;
        final String redirectUri, codeChallenge;

        Grant(ServerData.User user, String redirectUri, String codeChallenge) {
            this.user = user;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
        }
    }

    IdentityServer(ServerData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    public String url() {
        return baseUrl;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.endsWith("/.well-known/openid-configuration")) {
            send(exchange, 200, "application/json", "{\"issuer\":\"" + baseUrl + "\",\"authorization_endpoint\":\"" + baseUrl
                    + "/authorize\",\"token_endpoint\":\"" + baseUrl + "/token\",\"jwks_uri\":\"" + baseUrl + "/jwks\","
                    + "\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],"
                    + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}");
        } else if (path.endsWith("/authorize")) {
            authorize(exchange, query);
        } else if (path.endsWith("/token")) {
            token(exchange, query);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** GET shows the sign-in form; POST checks it and redirects to the app with a code. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!CLIENT_ID.equals(query.get("client_id")) || query.get("redirect_uri") == null) {
            send(exchange, 400, "text/plain", "Unknown client or no redirect URI");
            return;
        }
        ServerData.User user = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            user = data.authenticate(query.get("username"), query.get("client"), query.get("password"), null);
        }
        if (user == null) {
            StringBuilder page = new StringBuilder("<html><body><form method=\"post\">");
            if ("POST".equals(exchange.getRequestMethod())) {
                page.append("<p>Wrong user name, client or password</p>");
            }
            for (String name : new String[]{"client_id", "redirect_uri", "state", "code_challenge", "scope"}) {
                page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(query.getOrDefault(name, "").replace("\"", "&quot;")).append("\"/>");
            }
            page.append("<input name=\"username\" value=\"").append(query.getOrDefault("login_hint", "").replace("\"", "&quot;"))
                    .append("\"/><input name=\"client\"/><input name=\"password\" type=\"password\"/>")
                    .append("<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
            send(exchange, 200, "text/html; charset=utf-8", page.toString());
            return;
        }
        String code = newToken();
        codes.put(code, new Grant(user, query.get("redirect_uri"), query.get("code_challenge")));
        String location = query.get("redirect_uri") + "?code=" + code
                + (query.get("state") == null ? "" : "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", "");
    }

    /** Trades a code (checked against its PKCE challenge) or a refresh token for new tokens. */
    private void token(HttpExchange exchange, Map<String, String> query) throws IOException {
        ServerData.User user = null;
        if ("authorization_code".equals(query.get("grant_type"))) {
            Grant grant = codes.remove(query.getOrDefault("code", ""));
            if (grant != null && grant.redirectUri.equals(query.get("redirect_uri"))
                    && (grant.codeChallenge == null || grant.codeChallenge.equals(challenge(query.get("code_verifier"))))) {
                user = grant.user;
            }
        } else if ("refresh_token".equals(query.get("grant_type"))) {
            user = refreshTokens.remove(query.getOrDefault("refresh_token", ""));
        }
        if (user == null) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        user.accessToken = newToken();
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, user);
        send(exchange, 200, "application/json", "{\"access_token\":\"" + user.accessToken + "\",\"token_type\":\"Bearer\","
                + "\"expires_in\":3600,\"refresh_token\":\"" + refreshToken + "\"}");
    }

    private static String challenge(String verifier) {
        if (verifier == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
