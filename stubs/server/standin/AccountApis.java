package standin;

import com.google.gson.Gson;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for the account (passport) and push server that LoginRequestUtil talks to: image
 * captchas it draws and keeps, SMS codes written to its log instead of sent, accounts, sessions,
 * ssoKeys, password reset, the SMS verify page after too many failed logins, WeChat code login,
 * device registration and push messages. Passwords and checked phone numbers arrive RSA-encrypted
 * with Keys.CODER_PUBLIC and are decrypted with Keys.CODER_PRIVATE.
 */
public class AccountApis {
    /** Failed logins after which the image captcha is required. */
    static final int FORBID_COUNT = 3;
    /** Failed logins after which a right password still needs the SMS verify page (30030). */
    static final int VERIFY_COUNT = 5;
    /** Where the login web pages send the result; LoginWebFragment catches this address. */
    static final String CALLBACK = "https://m.gamecenter.example/uc.login";

    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String[][] CHANNELS = {
            // type, name, kind (main: login page, other: third-party login page), icon colour
            {"yiqianbao", "壹钱包", "main", "F57C00"},
            {"qq", "QQ", "other", "1E88E5"},
            {"weibo", "微博", "other", "E53935"},
            {"haoyisheng", "好医生", "other", "43A047"},
    };

    static class Account {
        final String uid;
        final String phone;
        String password;

        Account(String uid, String phone, String password) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
        }
    }

    private static final Gson gson = new Gson();
    private static final AtomicInteger nextUid = new AtomicInteger(100000);
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private static final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private static final Map<String, Integer> failCounts = new ConcurrentHashMap<>();
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> ssoKeys = new ConcurrentHashMap<>();
    private static final Map<String, String> pendingVerify = new ConcurrentHashMap<>();
    private static final Map<String, String> verifiedCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Set<String> resetVerified = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> resetSigns = new ConcurrentHashMap<>();
    private static final Set<String> usedWxCodes = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> devices = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> delivered = new ConcurrentHashMap<>();
    private static final Map<String, Integer> pushClicks = new ConcurrentHashMap<>();
    /** Messages the operator sent, per device ("package/deviceId"): {push_content_id, title, push_content, push_link}. */
    private static final Map<String, List<String[]>> campaigns = new ConcurrentHashMap<>();
    private static final AtomicInteger nextCampaign = new AtomicInteger(1);

    static void register(StandInServer server) {
        System.setProperty("java.awt.headless", "true");
        server.api("account/vcode", AccountApis::vcode);
        server.api("account/channels", AccountApis::channels);
        server.api("account/channelIcon", AccountApis::channelIcon);
        server.api("account/serverInfo", AccountApis::serverInfo);
        server.api("account/checkLoginName", AccountApis::checkLoginName);
        server.api("account/sendOtp", AccountApis::sendOtp);
        server.api("account/login", AccountApis::login);
        server.api("account/register", call -> register(call, true));
        server.api("account/otpRegister", call -> register(call, false));
        server.api("account/otpLogin", AccountApis::otpLogin);
        server.api("account/verify", AccountApis::verifyPage);
        server.api("account/verifySubmit", AccountApis::verifySubmit);
        server.api("account/accessToken", AccountApis::accessToken);
        server.api("account/sidByAccessToken", AccountApis::sidByAccessToken);
        server.api("account/serverInfoBySid", AccountApis::serverInfoBySid);
        server.api("account/guestServerInfo", AccountApis::guestServerInfo);
        server.api("account/loginView", AccountApis::channelLoginPage);
        server.api("account/tpLogin", AccountApis::channelLoginPage);
        server.api("account/tpAuthorize", AccountApis::channelAuthorize);
        server.api("account/weixinLogin", AccountApis::weixinLogin);
        server.api("account/logout", AccountApis::logout);
        server.api("account/resetPwd/step1", AccountApis::resetStep1);
        server.api("account/resetPwd/otp", AccountApis::resetOtp);
        server.api("account/resetPwd/verifyOtp", AccountApis::resetVerifyOtp);
        server.api("account/resetPwd/sign", AccountApis::resetSign);
        server.api("account/resetPwd/step3", AccountApis::resetStep3);
        server.api("push/registerDevice", AccountApis::registerDevice);
        server.api("push/pushAndroid", AccountApis::pushAndroid);
        server.api("push/pushRecordCount", AccountApis::pushRecordCount);
        server.api("push/send", call -> reply(call, "code", "00", "push_content_id", sendPush(call.param("packageName"),
                call.param("deviceId"), call.param("title"), call.param("content"), call.param("link"))));
    }

    /** The code drawn on the captcha image of this token (what a user reads off the picture). */
    public static String captchaCode(String token) {
        return captchas.get(token);
    }

    /** The last SMS code sent to this phone, or for a password reset to "reset:" + uid. */
    public static String sentOtp(String key) {
        return otps.get(key);
    }

    /** The account an ssoKey was given for: its phone, or its uid when it has none (guest, WeChat). */
    public static String ssoKeyOwner(String ssoKey) {
        Account account = byUid.get(ssoKeys.getOrDefault(ssoKey, ""));
        return account == null ? null : account.phone != null ? account.phone : account.uid;
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static void reply(StandInServer.Call call, Object... pairs) throws IOException {
        call.json(200, gson.toJson(map(pairs)));
    }

    private static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String base(StandInServer.Call call) {
        return "http://127.0.0.1:" + call.exchange.getLocalAddress().getPort() + "/";
    }

    private static String decrypt(String cipherText) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Keys.CODER_PRIVATE))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A captcha answer is checked once: a wrong one uses up the image, a right one keeps it if asked. */
    private static boolean captchaOk(StandInServer.Call call, boolean consume) {
        String token = call.param("token");
        String vcode = call.param("vcode");
        String code = token == null ? null : captchas.get(token);
        boolean ok = code != null && vcode != null && code.equalsIgnoreCase(vcode.trim());
        if (token != null && (!ok || consume)) {
            captchas.remove(token);
        }
        return ok;
    }

    private static String sendSms(String key, String phone) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(key, otp);
        StandInServer.log("SMS to " + phone + ": 验证码 " + otp);
        return otp;
    }

    private static boolean otpOk(String key, String otp) {
        String sent = otps.get(key);
        if (sent != null && sent.equals(otp)) {
            otps.remove(key);
            return true;
        }
        return false;
    }

    private static Account createAccount(String phone, String password) {
        Account account = new Account("u" + nextUid.incrementAndGet(), phone, password);
        byUid.put(account.uid, account);
        if (phone != null) {
            byPhone.put(phone, account);
        }
        return account;
    }

    private static String newSession(String uid) {
        String sid = randomToken(16);
        sessions.put(sid, uid);
        return sid;
    }

    private static void serverInfoFor(StandInServer.Call call, String uid) throws IOException {
        String ssoKey = randomToken(16);
        ssoKeys.put(ssoKey, uid);
        // the native login hands configs.url back as the ssoKey, the hall's own logins read configs.ssoKey
        reply(call, "code", "0000", "configs", map("url", ssoKey, "ssoKey", ssoKey));
    }

    private static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void html(StandInServer.Call call, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
        call.reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(StandInServer.Call call, String location) throws IOException {
        call.exchange.getResponseHeaders().set("Location", location);
        call.reply(302, "text/plain", new byte[0]);
    }

    private static String[] channel(String type) {
        for (String[] c : CHANNELS) {
            if (c[0].equalsIgnoreCase(type)) {
                return c;
            }
        }
        return null;
    }

    // ---- captcha, channels ----

    private static void vcode(StandInServer.Call call) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xAAAAAA)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x666666)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        String token = randomToken(12);
        captchas.put(token, code.toString());
        reply(call, "token", token, "image",
                "data:image/gif;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    private static void channels(StandInServer.Call call) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : CHANNELS) {
            list.add(map("type", c[0], "name", c[1], "imageUrl", base(call) + "account/channelIcon?type=" + c[0]));
        }
        reply(call, "code", "0000", "channels", list);
    }

    private static void channelIcon(StandInServer.Call call) throws IOException {
        String[] c = channel(call.param("type"));
        if (c == null) {
            call.json(404, "{\"message\":\"no such channel\"}");
            return;
        }
        // Each channel's icon is a plain 64x64 square in the colour from CHANNELS, not the
        // channel's logo.
        call.reply(200, "image/png", png(64, 64, new Color(Integer.parseInt(c[3], 16))));
    }

    private static void serverInfo(StandInServer.Call call) throws IOException {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String[] c : CHANNELS) {
            ("main".equals(c[2]) ? ids : names).add(c[0]);
        }
        reply(call, "code", "0000", "serverIds", ids, "serverNames", names);
    }

    // ---- SMS codes, registration, login ----

    private static void checkLoginName(StandInServer.Call call) throws IOException {
        String phone = decrypt(call.param("loginName"));
        if (phone == null) {
            reply(call, "valid", false, "message", "参数错误");
            return;
        }
        boolean exists = byPhone.containsKey(phone);
        reply(call, "valid", exists, "message", exists ? "该手机号已注册" : "该手机号未注册");
    }

    private static void sendOtp(StandInServer.Call call) throws IOException {
        String phone = call.param("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            reply(call, "code", "0051", "message", "请输入正确的手机号码");
        } else if (!captchaOk(call, false)) {
            reply(call, "code", "0052", "message", "图片验证码错误");
        } else {
            sendSms(phone, phone);
            reply(call, "code", "00", "message", "验证码已发送");
        }
    }

    private static void register(StandInServer.Call call, boolean withPassword) throws IOException {
        String phone = call.param("mobile");
        String password = withPassword ? decrypt(call.param("password")) : null;
        if (!captchaOk(call, true)) {
            reply(call, "code", "0052", "message", "图片验证码错误");
        } else if (byPhone.containsKey(phone)) {
            reply(call, "code", "0088", "message", "该手机号已注册，请使用账号登录");
        } else if (!otpOk(phone, call.param("otp"))) {
            reply(call, "code", "0065", "message", "短信验证码错误");
        } else if (withPassword && (password == null || password.length() < 6)) {
            reply(call, "code", "0066", "message", "密码格式错误");
        } else {
            Account account = createAccount(phone, password);
            reply(call, "code", "0000", "sid", newSession(account.uid));
        }
    }

    private static void otpLogin(StandInServer.Call call) throws IOException {
        String phone = call.param("mobile");
        Account account = phone == null ? null : byPhone.get(phone);
        if (!captchaOk(call, true)) {
            reply(call, "code", "0052", "message", "图片验证码错误");
        } else if (!otpOk(phone, call.param("otp"))) {
            reply(call, "code", "0065", "message", "短信验证码错误");
        } else if (account == null) {
            reply(call, "code", "0089", "message", "账号不存在");
        } else {
            failCounts.remove(phone);
            reply(call, "code", "0000", "sid", newSession(account.uid));
        }
    }

    private static void login(StandInServer.Call call) throws IOException {
        String name = call.param("loginName");
        if (name == null) {
            reply(call, "code", "0001", "message", "请输入账号");
            return;
        }
        int fails = failCounts.getOrDefault(name, 0);
        if (fails >= FORBID_COUNT && !captchaOk(call, true)) {
            reply(call, "code", "0052", "message", "图片验证码错误", "failCount", String.valueOf(fails),
                    "forbidCount", String.valueOf(FORBID_COUNT));
            return;
        }
        Account account = byPhone.get(name);
        String password = decrypt(call.param("password"));
        if (account == null || account.password == null || !account.password.equals(password)) {
            failCounts.put(name, ++fails);
            reply(call, "code", "30001", "message", "账号或密码错误", "failCount", String.valueOf(fails),
                    "forbidCount", String.valueOf(FORBID_COUNT));
        } else if (fails >= VERIFY_COUNT) {
            String verifyCode = randomToken(12);
            pendingVerify.put(verifyCode, account.uid);
            reply(call, "code", "30030", "message", "登录存在风险，请进行短信验证",
                    "verifyUrl", base(call) + "account/verify?code=" + verifyCode, "verifyCode", verifyCode);
        } else {
            failCounts.remove(name);
            reply(call, "code", "0000", "sid", newSession(account.uid));
        }
    }

    // ---- SMS verify page (30030), access token, sid ----

    private static void verifyPage(StandInServer.Call call) throws IOException {
        String code = call.param("code");
        Account account = code == null ? null : byUid.get(pendingVerify.getOrDefault(code, ""));
        if (account == null) {
            call.reply(404, "text/plain; charset=utf-8", "no such verification".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendSms("verify:" + code, account.phone);
        html(call, "<p>短信验证码已发送至 " + mask(account.phone) + "</p>"
                + "<form action=\"verifySubmit\" method=\"get\"><input type=\"hidden\" name=\"code\" value=\"" + code
                + "\"><input name=\"otp\" placeholder=\"短信验证码\"><button type=\"submit\">验证</button></form>");
    }

    private static void verifySubmit(StandInServer.Call call) throws IOException {
        String code = call.param("code");
        String uid = code == null ? null : pendingVerify.get(code);
        if (uid != null && otpOk("verify:" + code, call.param("otp"))) {
            pendingVerify.remove(code);
            verifiedCodes.put(code, uid);
            failCounts.remove(byUid.get(uid).phone);
            redirect(call, CALLBACK + "?errorCode=30032&errorMsg=ok&");
        } else {
            redirect(call, CALLBACK + "?errorCode=30033&errorMsg=verify_failed&");
        }
    }

    private static void accessToken(StandInServer.Call call) throws IOException {
        String code = call.param("code");
        String uid = code == null ? null : verifiedCodes.remove(code);
        if (uid == null) {
            reply(call, "code", "30034", "message", "短信验证未通过");
            return;
        }
        String token = randomToken(16);
        accessTokens.put(token, uid);
        reply(call, "code", "0000", "accessToken", token);
    }

    private static void sidByAccessToken(StandInServer.Call call) throws IOException {
        String token = call.param("accessToken");
        String uid = token == null ? null : accessTokens.remove(token);
        if (uid == null) {
            reply(call, "code", "30035", "message", "accessToken无效");
            return;
        }
        reply(call, "code", "0000", "result", map("sessionId", newSession(uid)));
    }

    private static void serverInfoBySid(StandInServer.Call call) throws IOException {
        String sid = call.param("sid");
        String uid = sid == null ? null : sessions.get(sid);
        if (uid == null) {
            reply(call, "code", "0201", "message", "登录已失效");
            return;
        }
        serverInfoFor(call, uid);
    }

    private static void guestServerInfo(StandInServer.Call call) throws IOException {
        serverInfoFor(call, createAccount(null, null).uid);
    }

    // ---- channel login pages, WeChat, logout ----

    private static void channelLoginPage(StandInServer.Call call) throws IOException {
        String[] c = channel(call.param("type"));
        if (c == null) {
            call.reply(404, "text/plain; charset=utf-8", "no such channel".getBytes(StandardCharsets.UTF_8));
            return;
        }
        html(call, "<p>使用" + c[1] + "账号登录</p><a href=\"tpAuthorize?type=" + c[0] + "\">授权并登录</a>");
    }

    private static void channelAuthorize(StandInServer.Call call) throws IOException {
        String[] c = channel(call.param("type"));
        if (c == null) {
            redirect(call, CALLBACK + "?errorCode=30031&errorMsg=" + URLEncoder.encode("不支持的渠道", "UTF-8") + "&");
            return;
        }
        // No sign-in happens at QQ, Weibo or the other channels here: every authorize creates a
        // new account with no phone or password and logs it in. Going through the same channel
        // twice gives two different uids, whereas a real QQ or Weibo login returns the same user
        // each time.
        redirect(call, CALLBACK + "?sid=" + newSession(createAccount(null, null).uid));
    }

    private static void weixinLogin(StandInServer.Call call) throws IOException {
        String code = call.param("code");
        String appId = call.param("appId");
        if (code == null || code.isEmpty() || appId == null || appId.isEmpty()) {
            reply(call, "code", "40029", "message", "微信授权码无效");
        } else if (!usedWxCodes.add(appId + ":" + code)) {
            reply(call, "code", "40163", "message", "微信授权码已使用");
        } else {
            // The openId is a SHA-1 hash of appId and code, taken with no call to WeChat, so every
            // new code yields a new account. WeChat instead exchanges any code from the same user
            // of an app for that user's one fixed openId.
            String openId = "wx" + sha1(appId + ":" + code).substring(0, 16);
            Account account = byUid.get(openId);
            if (account == null) {
                account = new Account(openId, null, null);
                byUid.put(openId, account);
            }
            reply(call, "code", "0000", "loginToken", newSession(account.uid));
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void logout(StandInServer.Call call) throws IOException {
        String sid = call.param("sid");
        String cookie = call.header("Cookie");
        if (sid == null && cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals("sid") || kv[0].equals("ssoKey"))) {
                    sid = kv[1];
                }
            }
        }
        boolean ended = sid != null && (sessions.remove(sid) != null | ssoKeys.remove(sid) != null);
        reply(call, "code", "0000", "message", ended ? "已退出登录" : "未登录");
    }

    // ---- password reset ----

    private static void resetStep1(StandInServer.Call call) throws IOException {
        String name = call.param("account");
        Account account = name == null ? null : byPhone.get(name.trim());
        if (account == null) {
            reply(call, "code", "0101", "message", "账号不存在");
            return;
        }
        reply(call, "code", "0000", "type", "mobile", "mobileNoStr", mask(account.phone),
                "userInfo", map("uid", account.uid, "mobileNo", account.phone));
    }

    private static void resetOtp(StandInServer.Call call) throws IOException {
        Account account = byUid.get(String.valueOf(call.param("uid")));
        if (account == null || account.phone == null) {
            reply(call, "code", "0101", "message", "账号不存在");
        } else if (!captchaOk(call, true)) {
            reply(call, "code", "0052", "message", "图片验证码错误");
        } else {
            sendSms("reset:" + account.uid, account.phone);
            reply(call, "code", "00", "message", "验证码已发送");
        }
    }

    private static void resetVerifyOtp(StandInServer.Call call) throws IOException {
        String uid = String.valueOf(call.param("uid"));
        if (otpOk("reset:" + uid, call.param("otp"))) {
            resetVerified.add(uid);
            reply(call, "code", "00", "message", "验证成功");
        } else {
            reply(call, "code", "0065", "message", "短信验证码错误");
        }
    }

    private static void resetSign(StandInServer.Call call) throws IOException {
        String uid = String.valueOf(call.param("uid"));
        if (!resetVerified.remove(uid)) {
            reply(call, "code", "0102", "message", "请先完成短信验证");
            return;
        }
        String sign = randomToken(16);
        resetSigns.put(uid, sign);
        reply(call, "code", "0000", "uid", uid, "sign", sign);
    }

    private static void resetStep3(StandInServer.Call call) throws IOException {
        String uid = String.valueOf(call.param("uid"));
        String sign = resetSigns.get(uid);
        String password = decrypt(call.param("password"));
        if (sign == null || !sign.equals(call.param("sign"))) {
            reply(call, "code", "0103", "message", "修改密码签名无效");
        } else if (password == null || password.length() < 6) {
            reply(call, "code", "0066", "message", "密码格式错误");
        } else {
            resetSigns.remove(uid);
            Account account = byUid.get(uid);
            account.password = password;
            failCounts.remove(account.phone);
            reply(call, "code", "0000", "message", "密码已重置");
        }
    }

    // ---- devices and push ----

    private static String deviceKey(StandInServer.Call call) {
        String pkg = call.param("packageName");
        String deviceId = call.param("deviceId");
        return pkg == null || deviceId == null || deviceId.isEmpty() ? null : pkg + "/" + deviceId;
    }

    private static void registerDevice(StandInServer.Call call) throws IOException {
        String key = deviceKey(call);
        if (key == null) {
            reply(call, "code", "0001", "message", "参数错误");
            return;
        }
        devices.put(key, String.valueOf(call.param("channelId")));
        reply(call, "code", "0000", "message", "设备已注册");
    }

    /**
     * The operator's part: a message (link may be empty) for one device of the app, handed out by its
     * next poll. Returns its push_content_id.
     */
    public static String sendPush(String packageName, String deviceId, String title, String content, String link) {
        String id = "msg-" + nextCampaign.getAndIncrement();
        List<String[]> sent = campaigns.computeIfAbsent(packageName + "/" + deviceId, k -> new ArrayList<>());
        synchronized (sent) {
            sent.add(new String[]{id, title, content, link == null ? "" : link});
        }
        return id;
    }

    /** How often taps on this message were reported (pushRecordCount). */
    public static int pushClicks(String pushContentId) {
        return pushClicks.getOrDefault(pushContentId, 0);
    }

    /**
     * One message per poll: the newest the operator sent to this device that it has not had yet,
     * else the app's welcome message once; then no content.
     */
    private static void pushAndroid(StandInServer.Call call) throws IOException {
        String key = deviceKey(call);
        if (key == null || !devices.containsKey(key)) {
            reply(call, "code", "01", "message", "设备未注册");
            return;
        }
        String appName = call.param("appName") == null ? "游戏大厅" : call.param("appName");
        Set<String> had = delivered.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        List<String[]> sent = campaigns.getOrDefault(key, new ArrayList<>());
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                String[] m = sent.get(i);
                if (had.add(m[0])) {
                    reply(call, "code", "00", "data", map("push_content", m[2], "title", m[1],
                            "push_content_id", m[0], "push_link", m[3]));
                    return;
                }
            }
        }
        String contentId = "welcome-" + call.param("packageName");
        if (!had.add(contentId)) {
            reply(call, "code", "00", "data", map());
            return;
        }
        reply(call, "code", "00", "data", map("push_content", "欢迎来到" + appName + "，每日登录领取奖励",
                "title", appName, "push_content_id", contentId, "push_link", ""));
    }

    private static void pushRecordCount(StandInServer.Call call) throws IOException {
        String id = call.param("pushContentId");
        if (id == null || deviceKey(call) == null) {
            reply(call, "code", "0001", "message", "参数错误");
            return;
        }
        reply(call, "code", "00", "count", pushClicks.merge(id, 1, Integer::sum));
    }
}
