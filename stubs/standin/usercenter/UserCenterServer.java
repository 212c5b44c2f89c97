// Stand-in for the user center's login server (the sign-in service behind com.zendevan.UserCenterSDK
// and its UserCenter2345Manager API; sign-in is a service and is not rebuilt): accounts by phone
// number (or WeChat code), SMS verification codes, sessions with the V4 credentials (cookie, sync
// code, fingerprint, ticket), logout, nickname and avatar changes and account cancellation. State
// lives in memory for the run.
//
// Start and stop: attach() serves the endpoints on the running app server stand-in
// (standin.server.AppServer), whose base URL the app already uses through the system property
// app.env.baseUrl; stop() forgets every account.
// The SDK builds its URLs from that property (com.zendevan.library1.UserCenterConfig.getBaseUrl).
//
// Protocol: JSON POSTs (the SDK adds appId, channel, timestamp, sign), replies
// {"code":0,"msg":"success","data":...}; code 1 means the session is not valid.
//   /uc/v4/sms/send      {phone}              sends a 6-digit code (read it with smsCode(phone));
//                                             2003 for a number that is not 11 digits from 1
//   /uc/v4/login/phone   {phone, smsCode}     data LoginModelV4 {cookie, fingerprint, syncCode,
//                                             ticket, user{phone, passid, nickname, avatar}}; a new
//                                             number gets a new account (nickname "用户" + last 4
//                                             digits); 2001 wrong code, 2002 after 5 wrong codes
//                                             (until a new code is sent)
//   /uc/v4/login/wechat  {code}               the same for the WeChat account of the code
//   /uc/v4/login/auto    {cookie, syncCode, fingerprint, ticket}  the session and its account when
//                                             the ticket's session is valid (and matches), else 1
//   /uc/v4/logout        {ticket}             ends the session (0 also for one already ended)
//   /uc/v4/user/nickname {ticket, nickname}   data user; 3001 for an empty or > 16-char nickname
//   /uc/v4/user/avatar   {ticket, image}      image = Base64 picture; data user with the new avatar
//                                             URL (served at GET /uc/avatar/NAME)
//   /uc/v4/user/cancel   {ticket}             deletes the account and ends all its sessions
// Test hooks: smsCode(phone), expireSession(ticket) (also refused by the app server stand-in from
// then on), isSessionValid(ticket), account(phone).
package standin.usercenter;

import static standin.server.AppServer.parseBody;
import static standin.server.AppServer.readAll;
import static standin.server.AppServer.send;
import static standin.server.AppServer.sendEnvelope;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import standin.server.AppServer;
import standin.server.AppServer.ApiError;

public final class UserCenterServer {

    public static final String PREFIX = "/uc/";
    public static final int MAX_WRONG_CODES = 5;
    public static final int FIRST_PASSID = 100001;

    /** An account as the server holds it (a copy is handed out by account()). */
    public static final class Account {
        public int passid;
        public String phone;
        public String nickname;
        public String avatar = "";

        Account copy() {
            Account a = new Account();
            a.passid = passid;
            a.phone = phone;
            a.nickname = nickname;
            a.avatar = avatar;
            return a;
        }
    }

    private static final class Session {
        String accountKey;
        String cookie;
        String syncCode;
        String fingerprint;
        String ticket;
        boolean valid = true;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private static String baseUrl;
    private static int nextPassid = FIRST_PASSID;
    private static int nextAvatar = 1;
    /** Account key ("phone:NUMBER" or "wechat:CODE") to account. */
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Integer> wrongCodes = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, byte[]> avatars = new HashMap<>();

    private UserCenterServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    /** Serves the endpoints on the running app server stand-in and returns its base URL. */
    public static synchronized String attach() {
        stop();
        baseUrl = AppServer.mount(PREFIX, AppServer.guarded(UserCenterServer::serve));
        return baseUrl;
    }

    /** Forgets every account, code and session. */
    public static synchronized void stop() {
        baseUrl = null;
        nextPassid = FIRST_PASSID;
        nextAvatar = 1;
        accounts.clear();
        smsCodes.clear();
        wrongCodes.clear();
        sessions.clear();
        avatars.clear();
    }

    // ------------------------------------------------------------------ test hooks

    /** The code last sent to phone and not used yet, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ends the session as if it expired; the app server stand-in refuses its ticket too. */
    public static synchronized void expireSession(String ticket) {
        Session session = sessions.get(ticket);
        if (session != null) {
            session.valid = false;
        }
        if (AppServer.isRunning()) {
            AppServer.expireTicket(ticket);
        }
    }

    public static synchronized boolean isSessionValid(String ticket) {
        Session session = sessions.get(ticket);
        return session != null && session.valid && accounts.containsKey(session.accountKey);
    }

    /** A copy of the phone number's account, or null (none, or cancelled). */
    public static synchronized Account account(String phone) {
        Account account = accounts.get("phone:" + phone);
        return account == null ? null : account.copy();
    }

    // ------------------------------------------------------------------ the API

    private static synchronized JsonElement api(String path, JsonObject body) {
        switch (path) {
            case "/uc/v4/sms/send":
                return sendCode(string(body, "phone"));
            case "/uc/v4/login/phone":
                return phoneLogin(string(body, "phone"), string(body, "smsCode"));
            case "/uc/v4/login/wechat":
                return wechatLogin(string(body, "code"));
            case "/uc/v4/login/auto":
                return autoLogin(body);
            case "/uc/v4/logout":
                Session ended = sessions.get(string(body, "ticket"));
                if (ended != null) {
                    ended.valid = false;
                }
                return JsonNull.INSTANCE;
            case "/uc/v4/user/nickname":
                return nickname(session(body), string(body, "nickname"));
            case "/uc/v4/user/avatar":
                return avatar(session(body), string(body, "image"));
            case "/uc/v4/user/cancel":
                return cancel(session(body));
            default:
                return null;
        }
    }

    private static JsonElement sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(2003, "手机号格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        wrongCodes.remove(phone);
        return JsonNull.INSTANCE;
    }

    private static JsonElement phoneLogin(String phone, String code) {
        int wrong = wrongCodes.containsKey(phone) ? wrongCodes.get(phone) : 0;
        if (wrong >= MAX_WRONG_CODES) {
            throw new ApiError(2002, "验证码错误次数过多，请重新获取验证码");
        }
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            wrongCodes.put(phone, wrong + 1);
            throw new ApiError(2001, "验证码错误");
        }
        smsCodes.remove(phone);
        wrongCodes.remove(phone);
        String key = "phone:" + phone;
        Account account = accounts.get(key);
        if (account == null) {
            account = newAccount(phone, "用户" + phone.substring(7));
            accounts.put(key, account);
        }
        return login(newSession(key), account);
    }

    private static JsonElement wechatLogin(String code) {
        if (code.isEmpty()) {
            throw new ApiError(400, "code is required");
        }
        String key = "wechat:" + code;
        Account account = accounts.get(key);
        if (account == null) {
            account = newAccount("", "微信用户" + (nextPassid % 10000));
            accounts.put(key, account);
        }
        return login(newSession(key), account);
    }

    private static JsonElement autoLogin(JsonObject body) {
        Session session = sessions.get(string(body, "ticket"));
        String syncCode = string(body, "syncCode");
        if (session == null || !session.valid || !accounts.containsKey(session.accountKey)
                || (!syncCode.isEmpty() && !syncCode.equals(session.syncCode))) {
            throw new ApiError(1, "登录已失效");
        }
        return login(session, accounts.get(session.accountKey));
    }

    private static JsonElement nickname(Session session, String nickname) {
        String name = nickname.trim();
        if (name.isEmpty() || name.length() > 16) {
            throw new ApiError(3001, "昵称为1-16个字符");
        }
        Account account = accounts.get(session.accountKey);
        account.nickname = name;
        return user(account);
    }

    private static JsonElement avatar(Session session, String image) {
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "image is not Base64");
        }
        if (picture.length == 0) {
            throw new ApiError(400, "image is empty");
        }
        Account account = accounts.get(session.accountKey);
        String name = account.passid + "-" + (nextAvatar++) + ".jpg";
        avatars.put(name, picture);
        account.avatar = baseUrl + PREFIX + "avatar/" + name;
        return user(account);
    }

    private static JsonElement cancel(Session session) {
        accounts.remove(session.accountKey);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.accountKey.equals(session.accountKey)) {
                s.valid = false;
            }
        }
        return JsonNull.INSTANCE;
    }

    private static Session session(JsonObject body) {
        Session session = sessions.get(string(body, "ticket"));
        if (session == null || !session.valid || !accounts.containsKey(session.accountKey)) {
            throw new ApiError(1, "登录已失效");
        }
        return session;
    }

    private static Account newAccount(String phone, String nickname) {
        Account account = new Account();
        account.passid = nextPassid++;
        account.phone = phone;
        account.nickname = nickname;
        return account;
    }

    private static Session newSession(String accountKey) {
        Session session = new Session();
        session.accountKey = accountKey;
        session.cookie = "uc_cookie_" + token();
        session.syncCode = token();
        session.fingerprint = token();
        session.ticket = "T" + token();
        sessions.put(session.ticket, session);
        return session;
    }

    private static JsonObject login(Session session, Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("cookie", session.cookie);
        data.addProperty("fingerprint", session.fingerprint);
        data.addProperty("syncCode", session.syncCode);
        data.addProperty("ticket", session.ticket);
        data.add("user", user(account));
        return data;
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", account.phone);
        user.addProperty("passid", account.passid);
        user.addProperty("nickname", account.nickname);
        user.addProperty("avatar", account.avatar);
        return user;
    }

    private static String token() {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        if (path.startsWith(PREFIX + "avatar/")) {
            byte[] picture;
            synchronized (UserCenterServer.class) {
                picture = avatars.get(path.substring((PREFIX + "avatar/").length()));
            }
            send(exchange, picture == null ? 404 : 200, "image/jpeg", picture);
            return;
        }
        sendEnvelope(exchange, path, 0, () -> api(path, parseBody(raw)));
    }
}
