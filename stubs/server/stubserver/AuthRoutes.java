// Stand-in for the app's server (not to be had here): sign-up, sign-in (email and social), the phone
// check by one-time code, password reset, the avatar, and sign-out.
package stubserver;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers sign-up, sign-in and phone-check handlers on an Http router over the shared State.
 * signup leaves a new account inactive, with its first token revoked and its phone unchecked, so
 * signin refuses it with a code that names the next step. update-phone and resend-otp store a
 * pending phone and a six-digit code. verify-otp, given the right code, marks the phone checked,
 * activates the account and returns a session with a new token. These three phone routes take the
 * account from the userId field, not from a token, while the avatar, unsetDevice and signout
 * routes act on call.user().
 */
final class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Codes sent to one account before the server stops sending (STOP_RESEND). */
    static final int MAX_OTPS = 5;

    private AuthRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST users/email-signup", call -> signup(state, call, false));
        http.route("POST users/social-signup", call -> signup(state, call, true));
        http.route("POST users/email-signin", call -> {
            State.Account a = byEmail(state, call.field("email"));
            if (a == null) return State.error("This email is not registered.", "INCORRECT_EMAIL");
            // The password is compared exactly, and a missing password field fails as
            // INCORRECT_PASSWORD.
            if (!a.password.equals(call.field("password"))) return State.error("The email or password is incorrect.", "INCORRECT_PASSWORD");
            return signin(state, a);
        });
        http.route("POST users/social-signin", call -> {
            for (State.Account a : state.accounts.values()) {
                // Only accounts with a socialType are considered. signup sets socialId together
                // with socialType and requires it to be non-null, so the equals call here has a
                // receiver.
                if (a.socialType != null && a.socialType.equals(call.field("social_type")) && a.socialId.equals(call.field("social_id"))) {
                    return signin(state, a);
                }
            }
            return State.error("No account is linked to this login.", "ACCOUNT_NOT_EXIST");
        });
        http.route("POST users/update-phone", call -> {
            // An absent userId reads as 0.
            State.Account a = state.accounts.get(call.longField("userId", 0));
            if (a == null) return State.error("User not found.", "USER_NOT_EXIST");
            // A birthday sent here replaces the one from signup, even when sending the code below
            // fails.
            if (call.field("birthday") != null) a.profile.birthday = call.field("birthday");
            return sendOtp(state, a, call.field("phone"));
        });
        http.route("POST users/resend-otp", call -> {
            State.Account a = state.accounts.get(call.longField("userId", 0));
            if (a == null) return State.error("User not found.", "USER_NOT_EXIST");
            return sendOtp(state, a, call.field("phone"));
        });
        http.route("POST users/verify-otp", call -> {
            State.Account a = state.accounts.get(call.longField("userId", 0));
            if (a == null) return State.error("User not found.", "USER_NOT_EXIST");
            // A null stored code means none is pending. A wrong code leaves the code in place for
            // another try and does not count toward MAX_OTPS.
            if (a.otp == null || !a.otp.equals(call.field("otpCode"))) return State.error("The code is incorrect.", "OTP_INVALID");
            // The phone is checked again here because another account may have verified it after
            // this code was sent.
            if (phoneOwner(state, a.pendingPhone, a) != null) return State.error("This phone number is already used.", "PHONE_EXIST");
            a.profile.phone = a.pendingPhone;
            a.profile.verifyPhone = 1;
            a.active = true;
            a.suspension = null;
            a.pendingPhone = null;
            a.otp = null;
            // Resetting the counter lets a later phone change send up to MAX_OTPS codes again.
            a.otpsSent = 0;
            return State.success(session(state, a));
        });
        http.route("POST users/reset-password", call -> {
            State.Account a = byEmail(state, call.field("email"));
            if (a == null) return State.error("This email is not registered.", "EMAIL_NOT_EXIST");
            // Only counts the request; no message is built here.
            a.passwordResetsSent++;
            return State.success(null);
        });
        http.route("POST users/update-avatar", call -> {
            State.Account me = call.user();
            String path = call.field("avatar");
            // The slot must have had its bytes stored by a PUT. A reserved but empty slot gives
            // null and fails as well.
            if (path == null || state.uploads.get(path) == null) return State.error("The photo was not uploaded.", null);
            me.profile.avatar = state.fileUrl(path);
            return State.success(ContentRoutes.one("user", me.profile));
        });
        http.route("POST notifications/unsetDevice", call -> {
            State.Account me = call.user();
            // devices.remove returns the token mapped to the device id, and that token is then
            // dropped from deviceTokens. An unknown id gives null.
            me.deviceTokens.remove(me.devices.remove(call.field("device_id")));
            return State.success(null);
        });
        http.route("GET users/signout", call -> {
            call.user();
            // Only the token of this request is revoked; the account's other tokens are left as
            // they are.
            state.revokeToken(call.token);
            return State.success(null);
        });
    }

    private static Object signup(State state, Http.Call call, boolean social) {
        String username = call.field("username"), email = call.field("email"), password = call.field("password");
        // The checks run in this order and the first failure is returned, so a taken username is
        // reported before a short password.
        if (username == null || username.isEmpty()) return State.error("Username is required.", "USERNAME_REQUIRED");
        if (username.length() > 255) return State.error("Username is too long.", "USERNAME_MAX");
        if (email == null || email.isEmpty()) return State.error("Email is required.", "EMAIL_REQUIRED");
        // Matching ignores case. Each account is checked for username before email, so which error
        // comes back depends on the order of the accounts.
        for (State.Account a : state.accounts.values()) {
            if (username.equalsIgnoreCase(a.profile.username)) return State.error("This username is already taken.", "USERNAME_UNIQUE");
            if (email.equalsIgnoreCase(a.email)) return State.error("This email is already registered.", "EMAIL_UNIQUE");
        }
        // A social sign-up needs both social fields but no password. An email sign-up needs a
        // password of at least 6 characters; "abc12" gives PASSWORD_MIN_STRING.
        if (social) {
            if (call.field("social_type") == null || call.field("social_id") == null) return State.error("The social login is missing.", "MESSAGE_ERROR");
        } else {
            if (password == null || password.isEmpty()) return State.error("Password is required.", "PASSWORD_REQUIRED");
            if (password.length() < 6) return State.error("Password must have at least 6 characters.", "PASSWORD_MIN_STRING");
        }
        State.Account a = state.createAccount(username, email, social ? "" : password);
        // The first token createAccount left on the account is revoked, so the account has no
        // usable token until verify-otp issues one.
        state.revokeToken(a.tokens.get(0));
        a.active = false;
        a.profile.verifyPhone = 0;
        a.profile.gender = call.field("gender");
        a.profile.countryCode = call.field("country_code");
        a.profile.birthday = call.field("birthday");
        a.referralCode = call.field("referral_code");
        if (social) {
            a.socialType = call.field("social_type");
            a.socialId = call.field("social_id");
            a.profile.avatar = call.field("social_avatar");
        }
        a.profile.talentIds = new java.util.ArrayList<>();
        a.profile.talentList = new java.util.ArrayList<>();
        // Ids are matched as strings, so 3 and "3" both select talent 3. Unknown ids are skipped,
        // and a body with no JSON adds no talents.
        if (call.json != null && call.json.has("talentIds")) {
            for (JsonElement id : call.json.getAsJsonArray("talentIds")) {
                for (Map<String, Object> t : state.talents) {
                    if (String.valueOf(t.get("id")).equals(id.getAsString())) {
                        a.profile.talentIds.add((Integer) t.get("id"));
                        a.profile.talentList.add((String) t.get("name"));
                    }
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", a.profile.id);
        // Only the userId is returned, with no token; the phone routes take that id.
        return State.success(data);
    }

    /** Signs in a known account, or says why not: suspended, or its phone still unchecked. */
    private static Object signin(State state, State.Account a) {
        // USER_SUSPENDED blocks sign-in with no data. Any other suspension code is returned
        // together with userId, phone and birthday.
        if ("USER_SUSPENDED".equals(a.suspension)) return State.error("Your account is suspended.", "USER_SUSPENDED");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", a.profile.id);
        data.put("phone", a.profile.phone);
        data.put("birthday", a.profile.birthday);
        if (a.suspension != null) {
            Map<String, Object> out = State.error("Your account is suspended until you verify your phone number.", a.suspension);
            out.put("data", data);
            return out;
        }
        // For an inactive account: USER_PHONE when no phone is on file, PHONE_EXIST when another
        // active account has verified that phone, and USER_INACTIVE otherwise.
        if (!a.active) {
            String code;
            if (a.profile.phone == null || a.profile.phone.isEmpty()) code = "USER_PHONE";
            else if (phoneOwner(state, a.profile.phone, a) != null) code = "PHONE_EXIST";
            else code = "USER_INACTIVE";
            Map<String, Object> out = State.error("Please verify your phone number.", code);
            out.put("data", data);
            return out;
        }
        return State.success(session(state, a));
    }

    private static Object sendOtp(State state, State.Account a, String phone) {
        // The phone must be "+" followed by 6 to 15 digits: "+123456" passes and "123456" fails.
        if (phone == null || !phone.matches("\\+[0-9]{6,15}")) return State.error("The phone number is not valid.", "PHONE_INVALID");
        if (phoneOwner(state, phone, a) != null) return State.error("This phone number is already used.", "PHONE_EXIST");
        // This is checked after the phone checks, so a rejected phone does not use up a send. The
        // sixth send gives STOP_RESEND until verify-otp resets the count.
        if (a.otpsSent >= MAX_OTPS) return State.error("Too many codes were sent. Please contact support.", "STOP_RESEND");
        a.pendingPhone = phone;
        // nextInt gives 0 to 999999, and %06d pads it, so 4217 becomes "004217".
        a.otp = String.format("%06d", RANDOM.nextInt(1000000));
        a.otpsSent++;
        // An inactive account, or one with no phone, shows the new phone at once. An active
        // account keeps its checked phone until verify-otp.
        if (a.profile.phone == null || a.profile.phone.isEmpty() || !a.active) a.profile.phone = phone;
        return State.success(null);
    }

    /** Another account that has checked this phone, if any. */
    private static State.Account phoneOwner(State state, String phone, State.Account not) {
        for (State.Account a : state.accounts.values()) {
            // Only active accounts with a verified phone count. The account being asked about is
            // skipped, and a null phone never matches.
            if (a != not && a.active && a.profile.verifyPhone == 1 && phone != null && phone.equals(a.profile.phone)) return a;
        }
        return null;
    }

    private static State.Account byEmail(State state, String email) {
        for (State.Account a : state.accounts.values()) {
            // The given email is trimmed but the stored one is not, and case is ignored.
            if (email != null && email.trim().equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    private static Map<String, Object> session(State state, State.Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Each session issues a new token; earlier tokens are not revoked here.
        data.put("token", state.issueToken(a));
        data.put("userId", a.profile.id);
        data.put("user", a.profile);
        return data;
    }
}
