/*
 * Stand-in for the sign-in servers (Sports Alliance token endpoint, Cognito sign-in pages, Pulse
 * OpenID Connect), the StreamAMG entitlement, kSession and playback servers, and the Club Cash
 * rewards API, for the tests and the start command. Part of StubServer. Only the users of
 * stubdata/accounts.json sign in; tokens are JWTs signed HS256 with a secret made at start. It
 * answers unpaid: no user of the data holds a paid entitlement, so kSession requests for paid videos
 * and live streams never get status -1 from the data (a test grants one by replacing the
 * /samg/ksession context).
 */
package io.velbetia.gamechanger.stubserver;

import static io.velbetia.gamechanger.stubserver.StubServer.BASE;
import static io.velbetia.gamechanger.stubserver.StubServer.arr;
import static io.velbetia.gamechanger.stubserver.StubServer.data;
import static io.velbetia.gamechanger.stubserver.StubServer.esc;
import static io.velbetia.gamechanger.stubserver.StubServer.find;
import static io.velbetia.gamechanger.stubserver.StubServer.list;
import static io.velbetia.gamechanger.stubserver.StubServer.obj;
import static io.velbetia.gamechanger.stubserver.StubServer.route;
import static io.velbetia.gamechanger.stubserver.StubServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import io.velbetia.gamechanger.stubserver.StubServer.Req;
import io.velbetia.gamechanger.stubserver.StubServer.Resp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountsApi {

    private static final long TOKEN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = random(32).getBytes(StandardCharsets.US_ASCII);
    /** Refresh tokens: token → {sub, kind, client}. */
    private static final Map<String, String[]> REFRESH = new ConcurrentHashMap<>();
    /** Pulse codes: code → {sub, client_id, redirect_uri, nonce, code_challenge, method, expiry ms}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final String[] AUTH_PARAMS = {"client_id", "redirect_uri", "response_type", "state", "nonce",
            "scope", "code_challenge", "code_challenge_method"};
    /** An MP4 "ftyp" box and an empty "free" box: a few bytes of video. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'f', 'r', 'e', 'e'};

    private AccountsApi() {
    }

    static void register(HttpServer s) {
        route(s, "/sa/token", null, AccountsApi::saToken);
        route(s, "/sa/profile", req -> page("Your profile", "<p>Your details are kept by the club's ticket office.</p>"), null);
        route(s, "/sa/forgotten-password", AccountsApi::forgotten, AccountsApi::forgotten);
        route(s, "/cognito/login", req -> cognitoForm(200, null), AccountsApi::cognitoLogin);
        route(s, "/cognito/register", req -> registerForm(200, null), AccountsApi::cognitoRegister);
        route(s, "/cognito/forgotten-password", AccountsApi::forgotten, AccountsApi::forgotten);
        route(s, "/cognito/profile", req -> page("Your profile", "<p>Your details are kept by the club.</p>"), null);
        route(s, "/cognito/token", null, AccountsApi::cognitoToken);
        route(s, "/pulse/.well-known/openid-configuration", req -> Resp.ok(obj("issuer", BASE + "/pulse",
                "authorization_endpoint", BASE + "/pulse/auth", "token_endpoint", BASE + "/pulse/token",
                "jwks_uri", BASE + "/pulse/jwks", "response_types_supported", arr(List.of("code")),
                "subject_types_supported", arr(List.of("public")), "id_token_signing_alg_values_supported", arr(List.of("HS256")),
                "scopes_supported", arr(List.of("openid", "profile", "email", "offline_access")),
                "code_challenge_methods_supported", arr(List.of("S256", "plain")))), null);
        // Publishes an empty key set. A real OpenID Connect provider's jwks_uri lists the keys
        // that verify its tokens, whereas these tokens are HS256-signed under SECRET, which is
        // never published.
        route(s, "/pulse/jwks", req -> Resp.ok(obj("keys", arr(List.of()))), null);
        route(s, "/pulse/auth", req -> pulseAuth(req.query, false), req -> pulseAuth(StubServer.parseForm(req.body), true));
        route(s, "/pulse/token", null, AccountsApi::pulseToken);
        route(s, "/pulse/check/*", req -> Resp.ok(obj("success",
                user(req.rest) != null && user(req.rest).get("secondaryAccess").getAsBoolean())), null);
        route(s, "/samg/session", req -> userOf(req.q("apijwttoken")) == null ? Resp.error(401, "invalid or expired token")
                : Resp.ok(obj("CurrentCustomerSession", session(userOf(req.q("apijwttoken"))))), null);
        route(s, "/samg/ksession", AccountsApi::kSession, null);
        route(s, "/samg/login", null, AccountsApi::samgLogin);
        route(s, "/samg/register", req -> page("Create a streaming account",
                "<p>Streaming accounts are your club account: sign in with it.</p>"), null);
        route(s, "/samg/packages", AccountsApi::packages, null);
        route(s, "/video/play/*", AccountsApi::play, null);
        route(s, "/rewards/balance/*", req -> rewards(req, true), null);
        route(s, "/rewards/transactions/*", req -> rewards(req, false), null);
    }

    // ---- users and tokens ----

    private static JsonObject accounts() {
        return data("accounts");
    }

    static JsonObject user(String email) {
        return email == null ? null : list(accounts().get("users")).stream()
                .filter(u -> str(u, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** The user whose email and password match the data, else null. */
    private static JsonObject login(String email, String password) {
        JsonObject user = user(email);
        return user != null && str(user, "password").equals(password) ? user : null;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return b64(b);
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JWT (HS256, base64url without padding) of a user: iss, sub, aud, email, rewards id, iat, exp and extras. */
    private static String jwt(JsonObject user, String issuer, String audience, Object... extra) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = obj("iss", BASE + issuer, "sub", user.get("sub"), "aud", audience, "email", user.get("email"),
                "ext_acc_ticketing", user.get("rewardsID"), "iat", now, "exp", now + TOKEN_SECONDS);
        obj(extra).entrySet().forEach(e -> claims.add(e.getKey(), e.getValue()));
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(StubServer.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The user of an unexpired token that this server signed, else null. */
    private static JsonObject userOf(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split("\\.");
        try {
            if (parts.length != 3 || !MessageDigest.isEqual(hmac(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000
                    ? find(accounts().get("users"), "sub", str(claims, "sub")) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String saToken(String email) {
        JsonObject user = user(email);
        return user == null ? null : jwt(user, "/sa", null, "forename", user.get("forename"), "surname", user.get("surname"));
    }

    private static String cognitoToken(JsonObject user) {
        return jwt(user, "/cognito", str(accounts(), "cognitoClientId"), "token_use", "id",
                "given_name", user.get("forename"), "family_name", user.get("surname"));
    }

    private static String refreshToken(JsonObject user, String kind, String client) {
        String token = random(24);
        REFRESH.put(token, new String[] {str(user, "sub"), kind, client});
        return token;
    }

    /** The user of a refresh token of that kind and client, else null; "spend" removes the token. */
    private static JsonObject refreshUser(String token, String kind, String client, boolean spend) {
        String[] entry = token == null ? null : REFRESH.get(token);
        if (entry == null || !entry[1].equals(kind) || (client != null && !client.equals(entry[2]))) {
            return null;
        }
        if (spend) {
            REFRESH.remove(token);
        }
        return find(accounts().get("users"), "sub", entry[0]);
    }

    /** "user:password" of a Basic header (any case of "basic"; line breaks in the Base64 allowed), else null. */
    private static String basic(String header) {
        if (header == null || !header.trim().toLowerCase(Locale.ROOT).startsWith("basic ")) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(header.trim().substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- Sports Alliance ----

    private static Resp saToken(Req req) {
        JsonObject sa = accounts().getAsJsonObject("sportsAlliance");
        String grant = req.f("grant_type");
        JsonObject user = "password".equals(grant) ? login(req.f("username"), req.f("password"))
                : "refresh_token".equals(grant) ? refreshUser(req.f("refresh_token"), "sa", null, true) : null;
        String refusal = !(str(sa, "key") + ":" + str(sa, "secret")).equals(basic(req.header("Authorization"))) ? "Unknown client"
                : !str(sa, "tenant").equals(req.header("Tenant")) ? "Unknown tenant"
                : user != null ? null : "password".equals(grant) ? "Invalid email or password"
                : "refresh_token".equals(grant) ? "Invalid refresh token" : "Unsupported grant type";
        if (refusal != null) {
            return Resp.json(refusal.startsWith("Unknown") ? 401 : 400, obj("Description", refusal));
        }
        return Resp.ok(obj("access_token", saToken(str(user, "email")), "refresh_token", refreshToken(user, "sa", null),
                "token_type", "bearer", "expires_in", TOKEN_SECONDS));
    }

    // ---- Cognito pages ----

    private static Resp page(String title, String body) {
        return Resp.html(200, title, body);
    }

    /** A form of text inputs ("name:type:placeholder") posting to the action, after an error message if any. */
    private static Resp form(int status, String title, String error, String action, String hidden, String button, String... inputs) {
        StringBuilder html = new StringBuilder(error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>");
        html.append("<form method=\"post\" action=\"").append(esc(action)).append("\">").append(hidden);
        for (String input : inputs) {
            String[] p = input.split(":", 3);
            html.append("<input name=\"").append(p[0]).append("\" type=\"").append(p[1]).append("\" placeholder=\"")
                    .append(p[2]).append("\" required>");
        }
        return Resp.html(status, title, html.append("<button type=\"submit\">").append(button).append("</button></form>").toString());
    }

    private static Resp cognitoForm(int status, String error) {
        return form(status, "Sign in", error, "/cognito/login", "", "Sign in", "email:email:Email", "password:password:Password");
    }

    /** On success, a page whose script hands the tokens to the app's JavaScript bridge "android". */
    private static Resp cognitoLogin(Req req) {
        JsonObject user = login(req.f("email"), req.f("password"));
        if (user == null) {
            return cognitoForm(401, "Incorrect email or password.");
        }
        String tokens = StubServer.GSON.toJson(obj("id_token", cognitoToken(user),
                "refresh_token", refreshToken(user, "cognito", str(accounts(), "cognitoClientId"))));
        return page("Signed in", "<p>Welcome back, " + esc(str(user, "forename")) + ".</p><script>if (window.android) "
                + "{ android.passTokens('" + tokens.replace("\\", "\\\\").replace("'", "\\'") + "'); }</script>");
    }

    private static Resp registerForm(int status, String error) {
        return form(status, "Create an account", error, "/cognito/register", "", "Create account", "given_name:text:First name",
                "family_name:text:Last name", "email:email:Email", "password:password:Password (8 characters or more)");
    }

    /** Checks the form; a valid one is confirmed but not kept, so only the data's users can sign in. */
    private static Resp cognitoRegister(Req req) {
        String email = req.f("email") == null ? "" : req.f("email").trim();
        String password = req.f("password") == null ? "" : req.f("password");
        if (blank(req.f("given_name")) || blank(req.f("family_name")) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return registerForm(400, "Enter your name and a valid email address.");
        }
        if (password.length() < 8 || user(email) != null) {
            return registerForm(password.length() < 8 ? 400 : 409, password.length() < 8
                    ? "Passwords need 8 characters or more." : "An account with this email already exists.");
        }
        return page("Check your email", "<p>We have sent a confirmation link to " + esc(email) + ".</p>"
                + "<script>if (window.android) { android.onRegistrationConfirmed(); }</script>");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Resp forgotten(Req req) {
        return req.method.equals("POST") ? page("Forgotten password", "<p>If an account exists for " + esc(req.f("email"))
                + ", a reset link is on its way.</p>")
                : form(200, "Forgotten password", null, req.path, "", "Send reset link", "email:email:Email");
    }

    private static Resp cognitoToken(Req req) {
        String client = str(accounts(), "cognitoClientId");
        JsonObject user = refreshUser(req.f("refresh_token"), "cognito", client, false);
        String error = !client.equals(req.f("client_id")) ? "invalid_client"
                : !"refresh_token".equals(req.f("grant_type")) ? "unsupported_grant_type" : user == null ? "invalid_grant" : null;
        return error != null ? Resp.json(400, obj("error", error))
                : Resp.ok(obj("id_token", cognitoToken(user), "refresh_token", req.f("refresh_token")));
    }

    // ---- Pulse (OpenID Connect, authorisation code with PKCE) ----

    /** GET shows the sign-in form for a valid request; POST signs in and redirects with a code and the state. */
    private static Resp pulseAuth(Map<String, String> p, boolean post) {
        String bad = !str(accounts(), "pulseClientId").equals(p.get("client_id")) ? "Unknown client_id."
                : !"code".equals(p.get("response_type")) ? "Only response_type=code is supported."
                : blank(p.get("redirect_uri")) ? "redirect_uri is required." : null;
        if (bad != null) {
            return Resp.html(400, "Sign-in request refused", "<p class=\"error\">" + esc(bad) + "</p>");
        }
        JsonObject user = post ? login(p.get("email"), p.get("password")) : null;
        if (user == null) {
            StringBuilder hidden = new StringBuilder();
            for (String key : AUTH_PARAMS) {
                if (p.get(key) != null) {
                    hidden.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(esc(p.get(key))).append("\">");
                }
            }
            return form(post ? 401 : 200, "Sign in", post ? "Incorrect email or password." : null, "/pulse/auth", hidden.toString(),
                    "Sign in", "email:email:Email", "password:password:Password");
        }
        String code = random(18);
        CODES.put(code, new String[] {str(user, "sub"), p.get("client_id"), p.get("redirect_uri"), p.get("nonce"),
                p.get("code_challenge"), p.get("code_challenge_method"), String.valueOf(System.currentTimeMillis() + 300_000)});
        String to = p.get("redirect_uri");
        return Resp.redirect(to + (to.contains("?") ? "&" : "?") + "code=" + code
                + (p.get("state") == null ? "" : "&state=" + URLEncoder.encode(p.get("state"), StandardCharsets.UTF_8)));
    }

    private static Resp pulseToken(Req req) {
        String basic = basic(req.header("Authorization"));
        String client = basic != null ? StubServer.decode(basic.split(":", 2)[0]) : req.f("client_id");
        if (!str(accounts(), "pulseClientId").equals(client)) {
            return Resp.json(401, obj("error", "invalid_client"));
        }
        JsonObject user = null;
        String nonce = null;
        if ("authorization_code".equals(req.f("grant_type"))) {
            String[] code = req.f("code") == null ? null : CODES.remove(req.f("code"));
            if (code != null && Long.parseLong(code[6]) > System.currentTimeMillis() && code[1].equals(client)
                    && code[2].equals(req.f("redirect_uri")) && pkce(code[4], code[5], req.f("code_verifier"))) {
                user = find(accounts().get("users"), "sub", code[0]);
                nonce = code[3];
            }
        } else if ("refresh_token".equals(req.f("grant_type"))) {
            user = refreshUser(req.f("refresh_token"), "pulse", client, true);
        }
        if (user == null) {
            return Resp.json(400, obj("error", "invalid_grant"));
        }
        return Resp.ok(obj("access_token", jwt(user, "/pulse", client, "scope", "openid profile email"),
                "id_token", jwt(user, "/pulse", client, "name", str(user, "forename") + " " + str(user, "surname"),
                        "userStatus", user.get("userStatus"), "nonce", nonce),
                "refresh_token", refreshToken(user, "pulse", client), "token_type", "Bearer", "expires_in", TOKEN_SECONDS));
    }

    /** No challenge, or the verifier matches it (S256 or plain). */
    private static boolean pkce(String challenge, String method, String verifier) {
        try {
            // A challenge sent without a method is checked as S256 here, because only "plain"
            // selects the plain comparison. The PKCE standard instead makes plain the default when
            // code_challenge_method is absent.
            return challenge == null || verifier != null && challenge.equals("plain".equals(method) ? verifier
                    : b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII))));
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    // ---- StreamAMG ----

    private static JsonObject session(JsonObject user) {
        String codes = str(user, "entitlements");
        return obj("customerId", user.get("customerId"), "customerEntitlements", codes,
                "customerSubscriptionCount", codes.isEmpty() ? 0 : codes.split(",").length);
    }

    static String kSession(String entryId) {
        return "ks_" + b64(hmac("ks|" + entryId));
    }

    /**
     * Status -1 with a kSession for a signed-in user when the entry is free ("?"), for signed-in users
     * ("*" or no code), or one of its codes is the user's; 2 when not (paid entries and live streams:
     * the data's user holds no paid code); 0 for a bad token.
     */
    private static Resp kSession(Req req) {
        String entryId = req.q("entryid");
        List<String> needed = entryId == null ? null : ContentApi.entryEntitlements(entryId);
        JsonObject user = userOf(req.q("apijwttoken"));
        if (needed == null || user == null) {
            return needed == null ? Resp.error(404, "unknown entry " + entryId)
                    : Resp.ok(obj("status", 0, "message", "invalid or expired token"));
        }
        boolean entitled = needed.isEmpty() || needed.contains("?") || needed.contains("*")
                || List.of(str(user, "entitlements").split(",")).stream()
                .anyMatch(code -> !code.isEmpty() && needed.contains(code));
        return Resp.ok(obj("status", entitled ? -1 : 2, "kSession", entitled ? kSession(entryId) : null,
                "message", entitled ? null : "no entitlement for " + entryId, "currentCustomerSession", session(user)));
    }

    private static Resp samgLogin(Req req) {
        JsonObject user = login(req.f("email"), req.f("password"));
        return user == null ? Resp.json(401, obj("success", false, "error", "Wrong email or password"))
                : Resp.ok(obj("success", true, "CurrentCustomerSession", session(user)));
    }

    private static Resp packages(Req req) {
        StringBuilder items = new StringBuilder("<ul>");
        list(data("streams").get("packages")).forEach(p ->
                items.append("<li>").append(esc(str(p, "name"))).append(": ").append(esc(str(p, "price"))).append("</li>"));
        return page("Packages", items.append("</ul><p>Packages are sold by the club's ticket office.</p>").toString());
    }

    /**
     * A few MP4 bytes when the entry may play: with the kSession issued for it, or free ("?"), or for
     * signed-in users only ("*" or no code) with a valid apijwttoken. 403 otherwise.
     */
    private static Resp play(Req req) {
        List<String> needed = ContentApi.entryEntitlements(req.rest);
        if (needed == null) {
            return Resp.error(404, "unknown entry " + req.rest);
        }
        boolean allowed = kSession(req.rest).equals(req.q("ks")) || needed.contains("?")
                || (needed.isEmpty() || needed.contains("*")) && userOf(req.q("apijwttoken")) != null;
        return allowed ? new Resp(200, "video/mp4", VIDEO) : Resp.error(403, "not entitled to " + req.rest);
    }

    // ---- Club Cash rewards ----

    /** The balance (confirmed and pending points) or the transactions (newest first) of a rewards id. */
    private static Resp rewards(Req req, boolean balance) {
        if (!(req.rest + ":" + str(accounts(), "rewardsApiKey")).equals(basic(req.header("Authorization")))) {
            return Resp.error(401, "bad Authorization header");
        }
        List<JsonObject> transactions = new ArrayList<>(list(accounts().getAsJsonObject("rewards").get(req.rest)));
        if (!accounts().getAsJsonObject("rewards").has(req.rest)) {
            return Resp.error(404, "unknown rewards id " + req.rest);
        }
        transactions.sort(Comparator.comparingInt(t -> -t.get("days").getAsInt()));
        double confirmed = 0;
        double pending = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : transactions) {
            boolean isPending = t.get("pending").getAsBoolean();
            confirmed += isPending ? 0 : t.get("points").getAsDouble();
            pending += isPending ? t.get("points").getAsDouble() : 0;
            rows.add(obj("date", LocalDate.now(ZoneOffset.UTC).plusDays(t.get("days").getAsInt()).toString(),
                    "description", t.get("description"), "points", t.get("points").getAsDouble(), "pending", isPending));
        }
        return Resp.ok(balance ? obj("points", obj("accountbalance", confirmed, "pendingbalance", pending))
                : obj("pointsList", arr(rows)));
    }
}
