/*
 * Runs LoginRequestUtil's calls in the order the native login screens make them, against
 * StandInServer, and parses each answer into the entry class the screen uses. Each test runs
 * through a whole flow: captcha token, OTP, register or log in, then server info by sid. Captcha
 * answers and sent OTPs are read back through AccountApis, keyed by token, phone or a prefixed id.
 * The helper call runs one request and pumps the main looper until Volley delivers the answer.
 * Each test uses its own phone number, so account state left on the shared server by one test does
 * not affect another.
 */
package com.pingan.gamecenter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.encrypt.RSACoder;
import com.pingan.gamecenter.entry.AccessTokenEntry;
import com.pingan.gamecenter.entry.ChannelEntry;
import com.pingan.gamecenter.entry.ForgetPwdEntry;
import com.pingan.gamecenter.entry.ForgetPwdEntry2;
import com.pingan.gamecenter.entry.ForgetPwdOtpEntry;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.ServerInfoEntry;
import com.pingan.gamecenter.entry.SessionIdEntry;
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import standin.AccountApis;
import standin.StandInServer;

/** The native login screens' calls, through LoginRequestUtil and the entries, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRequestUtilTest {

    /**
     * StandInServer.shared() is called once for the class, so the server is up before any request
     * is made.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.shared();
    }

    @Before
    public void setUp() {
        // Runs before every test, against the Robolectric application, so each test's
        // LoginRequestUtil calls find the SDK set up.
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /** Runs one call and waits on the main looper for Volley's answer, parsed as the screen does. */
    private static <T> T call(Class<T> type, BiConsumer<Response.Listener<String>, Response.ErrorListener> request)
            throws InterruptedException {
        // Holds either the response String or the VolleyError, whichever listener fires first.
        final Object[] result = new Object[1];
        request.accept(response -> result[0] = response, error -> result[0] = error);
        // At most 500 rounds of 10 ms, about five seconds, and each round idles the main looper,
        // where Volley posts its callbacks.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout (still null) and a VolleyError both fail the test here, with the error's text.
        if (!(result[0] instanceof String)) {
            throw new AssertionError("no answer: " + result[0]);
        }
        // Asking for String.class returns the raw body, for tests that read it with JSONObject;
        // any other type is parsed by Gson.
        return type == String.class ? type.cast(result[0]) : new Gson().fromJson((String) result[0], type);
    }

    private static VcodeEntry vcode() throws InterruptedException {
        // requestVcode's listener and error-listener parameters match the BiConsumer, so the
        // method reference works without a lambda.
        return call(VcodeEntry.class, LoginRequestUtil::requestVcode);
    }

    private static String read(VcodeEntry vcode) {
        // The answer to the captcha is looked up on the server by its token, in place of a person
        // reading the image.
        return AccountApis.captchaCode(vcode.getToken());
    }

    /** SMSRegistrationFragment, then TXZLoginFragment and requestLoginUrl. */
    @Test
    public void smsRegistrationThenAccountLogin() throws Exception {
        String phone = "13800000001";
        VcodeEntry vcode = vcode();
        // A wrong answer ("0000") to the captcha gets "0052"; the correct answer to a fresh
        // captcha then gets "00", and the OTP is sent.
        assertEquals("0052", call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, vcode.getToken(), "0000", l, e)).getCode());
        VcodeEntry fresh = vcode();
        assertEquals("00", call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, fresh.getToken(), read(fresh), l, e)).getCode());
        // Before registration the phone, RSA-encrypted as the screen sends it, is not a valid
        // account; after registration the same check must pass.
        assertFalse(call(ValidLoginEntry.class, (l, e) -> LoginRequestUtil.checkAccount(rsaOrFail(phone), l, e)).isValid());
        String otp = AccountApis.sentOtp(phone);
        // Register carries the fresh token, its captcha answer and the OTP just sent; the password
        // is encrypted with the same RSA key.
        LoginEntry registered = call(LoginEntry.class, (l, e) -> LoginRequestUtil.register(phone, rsaOrFail("secret1"), fresh.getToken(), read(fresh), otp, l, e));
        assertEquals("0000", registered.getCode());
        assertTrue(call(ValidLoginEntry.class, (l, e) -> LoginRequestUtil.checkAccount(rsaOrFail(phone), l, e)).isValid());

        LoginEntry login = call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(phone, rsaOrFail("secret1"), null, null, l, e));
        assertEquals("0000", login.getCode());
        ServerInfoEntry info = call(ServerInfoEntry.class, (l, e) -> LoginRequestUtil.queryServerInfoBySid(login.getSid(), l, e));
        assertEquals("0000", info.getCode());
        // The server's configs give the same value for ssoKey and url, and the test relies on
        // that.
        assertEquals(info.getConfigs().getSsoKey(), info.getConfigs().getUrl());
    }

    /**
     * Turns the checked exception from RSACoder into an AssertionError, so it can be called inside
     * the request lambdas.
     */
    private static String rsaOrFail(String text) {
        try {
            return RSACoder.encrypt(RSACoder.PUBLIC_KEY, text, RSACoder.CHARSET);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** TXZLoginFragment's failCount/forbidCount rule, then 30030 and LoginWebFragment's code -> accessToken -> sid. */
    @Test
    public void failedLoginsNeedCaptchaThenSmsVerifyPage() throws Exception {
        // A separate phone, registered with password right99, so its fail counters start at zero.
        String other = "13800000003";
        VcodeEntry w = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(other, w.getToken(), read(w), l, e));
        call(LoginEntry.class, (l, e) -> LoginRequestUtil.register(other, rsaOrFail("right99"), w.getToken(), read(w), AccountApis.sentOtp(other), l, e));

        LoginEntry wrong = null;
        // Three wrong passwords in a row; the last answer gives failCount "3", equal to
        // forbidCount.
        for (int i = 0; i < 3; i++) {
            wrong = call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(other, rsaOrFail("wrong"), null, null, l, e));
        }
        assertEquals("3", wrong.getFailCount());
        assertEquals(wrong.getForbidCount(), wrong.getFailCount());
        // Once forbidCount is reached, even the right password without a captcha is refused with
        // "0052".
        assertEquals("0052", call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(other, rsaOrFail("right99"), null, null, l, e)).getCode());
        // Two more wrong passwords, this time with correctly answered captchas, bring the account
        // to the state in which the right password returns "30030" and a verify page instead of a
        // sid.
        for (int i = 0; i < 2; i++) {
            VcodeEntry c = vcode();
            call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(other, rsaOrFail("wrong"), c.getToken(), read(c), l, e));
        }
        VcodeEntry c = vcode();
        LoginEntry risky = call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(other, rsaOrFail("right99"), c.getToken(), read(c), l, e));
        assertEquals("30030", risky.getCode());
        // Before the SMS step on the verify page, the verifyCode cannot be exchanged for an access
        // token.
        assertNotEquals("0000", call(AccessTokenEntry.class, (l, e) -> LoginRequestUtil.requestAccessToken(risky.getVerifyCode(), l, e)).getCode());

        // the verify page in the WebView: the SMS code goes back, the page sends the 30032 callback
        assertTrue(get(risky.getVerifyUrl()).contains("verifySubmit"));
        // The submit URL is the verify URL with its path swapped, plus the OTP the server recorded
        // under "verify:" + verifyCode.
        HttpURLConnection submit = (HttpURLConnection) new URL(risky.getVerifyUrl().replace("verify?", "verifySubmit?")
                + "&otp=" + AccountApis.sentOtp("verify:" + risky.getVerifyCode())).openConnection();
        // Redirects are not followed, so the Location header with the errorCode callback can be
        // read directly.
        submit.setInstanceFollowRedirects(false);
        assertTrue(submit.getHeaderField("Location").startsWith("https://m.gamecenter.example/uc.login?errorCode=30032"));

        // After the submit, the same verifyCode now yields an access token, which yields a sid,
        // which yields server info.
        AccessTokenEntry token = call(AccessTokenEntry.class, (l, e) -> LoginRequestUtil.requestAccessToken(risky.getVerifyCode(), l, e));
        assertEquals("0000", token.getCode());
        SessionIdEntry session = call(SessionIdEntry.class, (l, e) -> LoginRequestUtil.requestSidByAccessToken(token.getAccessToken(), l, e));
        assertEquals("0000", call(ServerInfoEntry.class, (l, e) -> LoginRequestUtil.queryServerInfoBySid(session.getResult().getSid(), l, e)).getCode());
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even if the read fails.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** FastRegistrationFragment: channels for the footer, then OTP register or OTP login by whether the phone exists. */
    @Test
    public void fastRegistrationRegistersThenLogsIn() throws Exception {
        ChannelEntry channels = call(ChannelEntry.class, LoginRequestUtil::requestChannels);
        assertEquals("0000", channels.getCode());
        // The channel list must have at least two entries; the second is of type qq.
        assertEquals("qq", channels.getChannels()[1].getType());
        // fetchServerInfo gives no callback; it fills the static serverNames and serverIds, so the
        // loop polls serverNames for up to about five seconds.
        LoginRequestUtil.fetchServerInfo();
        for (int i = 0; i < 500 && LoginRequestUtil.serverNames == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("yiqianbao", LoginRequestUtil.serverIds[0]);

        String phone = "13800000004";
        VcodeEntry v = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, v.getToken(), read(v), l, e));
        String otp = AccountApis.sentOtp(phone);
        // The wrong OTP is always different from the sent one: "111111" if the server happened to
        // send "000000", otherwise "000000". Either way the answer is "0065".
        assertEquals("0065", call(LoginEntry.class, (l, e) -> LoginRequestUtil.nativeOtpRegister(phone, v.getToken(), read(v), "000000".equals(otp) ? "111111" : "000000", l, e)).getCode());
        VcodeEntry w = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, w.getToken(), read(w), l, e));
        // With a new captcha and the OTP actually sent, the same phone registers and gets "0000".
        assertEquals("0000", call(LoginEntry.class, (l, e) -> LoginRequestUtil.nativeOtpRegister(phone, w.getToken(), read(w), AccountApis.sentOtp(phone), l, e)).getCode());

        VcodeEntry x = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, x.getToken(), read(x), l, e));
        String again = AccountApis.sentOtp(phone);
        // A third OTP register for a phone that now exists returns "0088", which is what sends the
        // screen to nativeOtpLogin below.
        assertEquals("0088", call(LoginEntry.class, (l, e) -> LoginRequestUtil.nativeOtpRegister(phone, x.getToken(), read(x), again, l, e)).getCode());
        VcodeEntry y = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, y.getToken(), read(y), l, e));
        LoginEntry login = call(LoginEntry.class, (l, e) -> LoginRequestUtil.nativeOtpLogin(phone, y.getToken(), read(y), AccountApis.sentOtp(phone), l, e));
        assertEquals("0000", login.getCode());
        assertNotNull(login.getSid());
    }

    /** ForgetPwdFragment1-3: the sign of step two is what step three must carry. */
    @Test
    public void resetPasswordSteps() throws Exception {
        String phone = "13800000005";
        VcodeEntry v = vcode();
        call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestOtp(phone, v.getToken(), read(v), l, e));
        call(LoginEntry.class, (l, e) -> LoginRequestUtil.register(phone, rsaOrFail("oldpass"), v.getToken(), read(v), AccountApis.sentOtp(phone), l, e));

        ForgetPwdEntry step1 = call(ForgetPwdEntry.class, (l, e) -> LoginRequestUtil.requestResetPwdStep1(phone, l, e));
        // Step one looks the phone up: type "mobile" and the uid that every later step is keyed
        // on.
        assertEquals("mobile", step1.getType());
        String uid = step1.getUserInfo().getUid();
        // Before the reset OTP is verified, no sign is issued.
        assertNotEquals("0000", call(ForgetPwdEntry2.class, (l, e) -> LoginRequestUtil.requestResetPwdSign(uid, l, e)).getCode());
        VcodeEntry w = vcode();
        assertEquals("00", call(OtpEntry.class, (l, e) -> LoginRequestUtil.requestResetPwdOtp(uid, w.getToken(), read(w), l, e)).getCode());
        // The reset OTP is recorded under "reset:" + uid, not under the phone.
        assertEquals("00", call(ForgetPwdOtpEntry.class, (l, e) -> LoginRequestUtil.verifyResetPwdOtp(uid, AccountApis.sentOtp("reset:" + uid), l, e)).getCode());
        ForgetPwdEntry2 sign = call(ForgetPwdEntry2.class, (l, e) -> LoginRequestUtil.requestResetPwdSign(uid, l, e));
        assertEquals("0000", sign.getCode());

        // Step three refuses a sign the server did not issue, even with a valid uid.
        assertNotEquals("0000", call(ForgetPwdEntry.class, (l, e) -> LoginRequestUtil.requestResetPwdStep3(uid, "forged", rsaOrFail("newpass"), l, e)).getCode());
        assertEquals("0000", call(ForgetPwdEntry.class, (l, e) -> LoginRequestUtil.requestResetPwdStep3(sign.getUid(), sign.getSign(), rsaOrFail("newpass"), l, e)).getCode());
        // After the reset, the old password gets "30001" and only the new one logs in.
        assertEquals("30001", call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(phone, rsaOrFail("oldpass"), null, null, l, e)).getCode());
        assertEquals("0000", call(LoginEntry.class, (l, e) -> LoginRequestUtil.login(phone, rsaOrFail("newpass"), null, null, l, e)).getCode());
    }

    /** MainActivity: guest login, WeChat code login (loginWithSso), device registration; PushService's poll and the click count. */
    @Test
    public void guestWeChatDeviceAndPush() throws Exception {
        assertNotNull(FileUtil.getCacheDir());
        // LOGOUT_URL must agree with the "Logout" entry in ApiMetaRegistry; a plain GET on it
        // answers code "0000".
        assertEquals(ApiMetaRegistry.getByName("Logout").getUrl(), LoginRequestUtil.LOGOUT_URL);
        assertEquals("0000", new JSONObject(get(LoginRequestUtil.LOGOUT_URL)).getString("code"));

        ServerInfoEntry guest = call(ServerInfoEntry.class, LoginRequestUtil::queryServerInfo);
        assertNotNull(guest.getConfigs().getSsoKey());
        LoginEntry wx = call(LoginEntry.class, (l, e) -> LoginRequestUtil.weixinLogin("authcode1", "wxappid", l, e));
        assertEquals("0000", wx.getCode());
        assertEquals("0000", call(ServerInfoEntry.class, (l, e) -> LoginRequestUtil.queryServerInfoBySid(wx.getLoginToken(), l, e)).getCode());
        // An auth code works only once: the second weixinLogin with "authcode1" is refused.
        assertNotEquals("0000", call(LoginEntry.class, (l, e) -> LoginRequestUtil.weixinLogin("authcode1", "wxappid", l, e)).getCode());

        String pkg = "com.pingan.game.deepseaglory";
        // Before registerDevice, a poll for this device answers code "01"; after it, "00" with the
        // pushed content.
        assertEquals("01", new JSONObject(call(String.class, (l, e) -> LoginRequestUtil.pushAndroid(pkg, "dev1", "深海", l, e))).getString("code"));
        call(String.class, (l, e) -> LoginRequestUtil.registerDevice(pkg, "dev1", "local", l, e));
        JSONObject push = new JSONObject(call(String.class, (l, e) -> LoginRequestUtil.pushAndroid(pkg, "dev1", "深海", l, e)));
        assertEquals("00", push.getString("code"));
        String contentId = push.getJSONObject("data").getString("push_content_id");
        assertTrue(push.getJSONObject("data").getString("push_content").contains("深海"));
        // The second poll gets no push_content; optString with a null default turns the missing
        // field into null.
        assertNull(new JSONObject(call(String.class, (l, e) -> LoginRequestUtil.pushAndroid(pkg, "dev1", "深海", l, e))).getJSONObject("data").optString("push_content", null));
        // The push_content_id from the first poll is counted once by pushRecordCount.
        JSONObject count = new JSONObject(call(String.class, (l, e) -> LoginRequestUtil.pushRecordCount(pkg, "dev1", "深海", contentId, l, e)));
        assertEquals(1, count.getInt("count"));
    }
}
