/*
 * Tests the native login screen the hall opens through PAG_JS, with each flow ending at
 * home?ssoKey= and checked by asking AccountApis whom the server gave that key. The helpers share
 * the hall, the started intent and the built NativeLoginActivity: open() must follow a bridge call
 * that started the screen, and finishLogin must follow open(). The field helpers act on whatever
 * fragment currently fills R.id.content, idling first so fragment swaps have happened. Codes a
 * user would read (captcha, SMS) come from AccountApis. Steps in the login WebView are fetched
 * over HTTP without following redirects, and the redirect target is handed to the WebView's
 * client.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.fragment.LoginWebFragment;
import com.pingan.gamecenter.fragment.UpgradeAccountFragment;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AccountApis;
import standin.StandInServer;

/** Native login and its fragments, guest login, WeChat login, logout: from the page's call to home?ssoKey=. */
@RunWith(RobolectricTestRunner.class)
public class NativeLoginTest {
    private static final String HOME = "http://127.0.0.1:8765/hall/index.html";
    /**
     * One generator shared by every test, for phone numbers and WeChat codes.
     */
    private static final Random random = new Random();

    private Hall hall;
    private Intent started;
    private NativeLoginActivity login;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** ToastUtil keeps the last text and time across tests (the clock restarts): a new text clears that. */
    @Before
    public void toasts() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), getClass().getName());
    }

    /** The server keeps its accounts for the whole run, so each test takes new numbers. */
    private static String newPhone() {
        // Always 11 digits: "13" followed by 100000000 to 999999999, e.g. nextInt 23456789 gives
        // 13123456789.
        return "13" + (100000000 + random.nextInt(900000000));
    }

    /** NativeLoginActivity built from the intent MainActivity started (request code 1008). */
    private void open() {
        // Takes the next start MainActivity made for a result and keeps its intent; finishLogin
        // returns the result against that intent.
        ShadowActivity.IntentForResult next = shadowOf(hall.activity).getNextStartedActivityForResult();
        assertEquals(1008, next.requestCode);
        started = next.intent;
        login = Robolectric.buildActivity(NativeLoginActivity.class, started).setup().get();
    }

    /** Waits for the login screen to finish and hands its result to MainActivity. */
    private void finishLogin() {
        hall.waitFor(login::isFinishing);
        // Hands over the login screen's own result code and data, as Android would, so
        // MainActivity can load home with the new ssoKey.
        shadowOf(hall.activity).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Asserts the hall loaded home?ssoKey=<key> and returns whom the server gave that ssoKey. */
    private String homeOwner() {
        // String.valueOf turns a null URL into "null", so the match fails with the URL as its
        // message instead of throwing; matches() needs the whole URL, e.g. HOME + "?ssoKey=ab12"
        // gives the key ab12.
        Matcher m = Pattern.compile(Pattern.quote(HOME + "?ssoKey=") + "(\\w+)").matcher(String.valueOf(hall.loadedUrl()));
        assertTrue(hall.loadedUrl(), m.matches());
        return AccountApis.ssoKeyOwner(m.group(1));
    }

    private Fragment fragment() {
        // Idling first lets pending fragment transactions and replies run, so the lookup sees the
        // current fragment.
        hall.idle();
        return login.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private View view(int id) {
        // Null when the current fragment has no view with that id; the waits below use this to
        // notice a step's fragment has appeared.
        return fragment().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id).findViewById(R.id.et_content)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        hall.idle();
    }

    private boolean tipShown(int id) {
        return view(id).findViewById(R.id.error_tip).getVisibility() == View.VISIBLE;
    }

    private VcodeEntry vcode() {
        try {
            Class<?> cls = fragment().getClass();
            // UpgradeAccountFragment inherits vcodeEntry from its superclass, while the other
            // fragments declare it themselves.
            Field field = cls == UpgradeAccountFragment.class ? cls.getSuperclass().getDeclaredField("vcodeEntry") : cls.getDeclaredField("vcodeEntry");
            field.setAccessible(true);
            return (VcodeEntry) field.get(fragment());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the captcha the screen shows into edit_identifier. */
    private void captcha() {
        // The captcha entry is set only once the server has answered, and its token is how the
        // server's code is looked up.
        hall.waitFor(() -> vcode() != null);
        type(R.id.edit_identifier, AccountApis.captchaCode(vcode().getToken()));
    }

    /** Phone, captcha, SMS code from the server's log: the fields fast registration and SMS registration share. */
    private void phoneAndOtp(String phone) {
        // The captcha goes in before the code request, and the SMS code is read from the server's
        // log once it appears there.
        captcha();
        type(R.id.edit_phone, phone);
        click(R.id.btn_verification);
        hall.waitFor(() -> AccountApis.sentOtp(phone) != null);
        type(R.id.edit_verification, AccountApis.sentOtp(phone));
    }

    /** Registers the phone with a password on the SMS registration screen (title's right button). */
    private void smsRegister(String phone, String password) {
        hall.js.userLogin();
        open();
        // The right button in the screen's title bar opens SMS registration.
        login.findViewById(R.id.btn_right).performClick();
        phoneAndOtp(phone);
        type(R.id.edit_password, password);
        click(R.id.btn_confirm);
        finishLogin();
        assertEquals(phone, homeOwner());
    }

    /** From fast registration's footer (first item, the pass) to the account login screen. */
    private void openAccountLogin() {
        hall.js.userLogin();
        open();
        // The footer list is filled asynchronously, so its first item is clicked only once rows
        // exist.
        RecyclerView footer = (RecyclerView) view(R.id.list);
        hall.waitFor(() -> footer.getChildCount() > 0);
        footer.getChildAt(0).performClick();
        hall.idle();
    }

    /** ToastUtil drops the same text within a second: let a second pass before the next try. */
    private void passwordLogin(String phone, String password) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(R.id.edit_phone, phone);
        type(R.id.edit_password, password);
        click(R.id.btn_confirm);
    }

    @Test
    public void fastRegistrationRegistersANewPhoneThenLogsItInByOtp() {
        hall = Hall.start();
        String phone = newPhone();
        hall.js.userLogin();
        open();
        // An empty phone and the short "1234" both raise the phone row's tip, and no code is sent
        // for "1234".
        click(R.id.btn_verification);
        assertTrue(tipShown(R.id.edit_phone));
        type(R.id.edit_phone, "1234");
        click(R.id.btn_verification);
        assertTrue(tipShown(R.id.edit_phone));
        assertNull(AccountApis.sentOtp("1234"));

        phoneAndOtp(phone);
        click(R.id.btn_confirm);
        finishLogin();
        assertEquals(phone, homeOwner());

        // The login.view link on the hall starts the native screen again, and open() takes that
        // second start.
        assertTrue(shadowOf(hall.web).getWebViewClient().shouldOverrideUrlLoading(hall.web, HOME.replace("index.html", "login.view")));
        open();
        // The same phone a second time logs in by SMS code instead of registering.
        phoneAndOtp(phone);
        click(R.id.btn_confirm);
        finishLogin();
        assertEquals(phone, homeOwner());
    }

    @Test
    public void wrongPasswordsShowTheServersMessageThenTheCaptchaThenTheSmsVerifyPage() throws IOException {
        hall = Hall.start();
        String phone = newPhone();
        smsRegister(phone, "secret12");

        openAccountLogin();
        // A password this short raises the password row's tip.
        passwordLogin(phone, "weak");
        assertTrue(tipShown(R.id.edit_password));
        for (int i = 1; i <= 5; i++) {
            // Each try keeps the current captcha entry so the wait can tell a new one has arrived;
            // the comparison is by object.
            VcodeEntry old = vcode();
            // The captcha row shows after the third failed reply, so a code is typed from the
            // fourth try on; e.g. i = 2 expects GONE and i = 3 expects VISIBLE.
            if (i > 3) {
                captcha();
            }
            passwordLogin(phone, "wrong" + i + "x");
            hall.waitFor(() -> vcode() != old && vcode() != null);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, view(R.id.edit_identifier).getVisibility());
        }
        captcha();
        // The right password with a captcha leads to the SMS verify page, shown in
        // LoginWebFragment.
        passwordLogin(phone, "secret12");
        hall.waitFor(() -> fragment() instanceof LoginWebFragment);
        // the verify page, played as the WebView shows it: the SMS code typed and sent
        String page = shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
        // Everything after "code=" is taken as the code, which assumes code is the last parameter
        // of the URL.
        String code = page.substring(page.indexOf("code=") + 5);
        assertEquals(200, fetch(page).getResponseCode());
        // The verify form is submitted with the SMS code the server logged under "verify:" plus
        // the page's code, and the redirect target goes to the WebView's client.
        loadInLoginWeb(fetch(page.replace("verify?", "verifySubmit?") + "&otp=" + AccountApis.sentOtp("verify:" + code))
                .getHeaderField("Location"));
        finishLogin();
        assertEquals(phone, homeOwner());
    }

    @Test
    public void channelPageInTheLoginWebViewEndsAtHome() throws IOException {
        hall = Hall.start();
        hall.js.userLogin();
        open();
        RecyclerView footer = (RecyclerView) view(R.id.list);
        hall.waitFor(() -> footer.getChildCount() > 2);
        // The third footer item opens a channel login in LoginWebFragment, at the URL
        // buildTpLoginUrl gives for "qq".
        footer.getChildAt(2).performClick();
        assertTrue(fragment() instanceof LoginWebFragment);
        String page = shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
        assertEquals(LoginRequestUtil.buildTpLoginUrl("qq"), page);
        // tpAuthorize stands in for tpLogin, and the redirect it answers with is handed to the
        // WebView's client.
        loadInLoginWeb(fetch(page.replaceFirst("tpLogin\\?", "tpAuthorize?")).getHeaderField("Location"));
        finishLogin();
        assertTrue(homeOwner().startsWith("u"));
    }

    /** What the login WebView would fetch; redirects are left to the WebView's client. */
    private static HttpURLConnection fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so the Location header can be read and given to the WebView's
        // client.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /** The login WebView is sent to this URL: its client decides, as for any navigation. */
    private void loadInLoginWeb(String url) {
        WebView web = (WebView) view(R.id.webView);
        // true means the client took the navigation over, which is how the login screen finishes
        // with its result.
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void forgottenPasswordIsResetInFourStepsAndTheNewOneLogsIn() {
        hall = Hall.start();
        String phone = newPhone();
        smsRegister(phone, "secret12");

        openAccountLogin();
        click(R.id.img_forget);
        type(R.id.edit_phone, phone);
        click(R.id.btn_next);
        hall.waitFor(() -> view(R.id.tv_phone) != null);
        // The reset step's fragment receives the account's uid in its arguments; the server logs
        // the reset code under "reset:" plus that uid.
        String uid = fragment().getArguments().getString("uid");
        captcha();
        click(R.id.btn_verification);
        hall.waitFor(() -> AccountApis.sentOtp("reset:" + uid) != null);
        type(R.id.edit_verification, AccountApis.sentOtp("reset:" + uid));
        click(R.id.btn_next);
        hall.waitFor(() -> view(R.id.btn_confirm) != null);
        type(R.id.edit_password, "newpass34");
        click(R.id.btn_confirm);
        hall.waitFor(() -> view(R.id.btn_return) != null);
        click(R.id.btn_return);

        passwordLogin(phone, "secret12");
        // The old password now fails with the server's message as a toast, and the new one logs
        // in.
        hall.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        passwordLogin(phone, "newpass34");
        finishLogin();
        assertEquals(phone, homeOwner());
    }

    @Test
    public void visitorUpgradesToARegisteredAccount() {
        hall = Hall.start();
        // Guest login reloads home with an ssoKey directly, without opening the login screen.
        hall.js.ykLogin();
        hall.waitFor(() -> String.valueOf(hall.loadedUrl()).contains("ssoKey="));
        assertNotNull(homeOwner());

        String phone = newPhone();
        hall.js.userUpgrade();
        open();
        // userUpgrade starts the same screen with the userUpgrade extra set, and
        // UpgradeAccountFragment then fills R.id.content.
        assertTrue(started.getBooleanExtra("userUpgrade", false));
        phoneAndOtp(phone);
        type(R.id.edit_password, "secret12");
        click(R.id.btn_confirm);
        finishLogin();
        assertEquals(phone, homeOwner());
    }

    @Test
    public void logoutCallsTheServerClearsCookiesAndReloadsHome() {
        hall = Hall.start();
        hall.js.ykLogin();
        hall.waitFor(() -> String.valueOf(hall.loadedUrl()).contains("ssoKey="));
        // A cookie is set for home first so that clearing it is visible.
        CookieManager.getInstance().setCookie(HOME, "ssoKey=old");
        hall.js.userLogout();
        hall.waitFor(() -> HOME.equals(hall.loadedUrl()));
        // null means no cookie is left for home.
        assertNull(CookieManager.getInstance().getCookie(HOME));
    }

    @Test
    public void weChatLoginWithoutTheAppToastsAndWeChatsAnswerLogsIn() {
        hall = Hall.start();
        // No WeChat app is installed in Robolectric's package manager, so wxlogin only shows a
        // toast.
        hall.js.wxlogin();
        hall.idle();
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        // Each entry is an activity class name relative to the app's package; all three must
        // exist.
        String[] entries = {".wxapi.WXEntryActivity", ".mi.wxapi.WXEntryActivity", ".anzhi.wxapi.WXEntryActivity"};
        for (String entry : entries) {
            // Loading HOME first drops the previous round's ssoKey from the URL, so the wait below
            // sees this round's login.
            hall.web.loadUrl(HOME);
            weChatAnswers(entry, 0, "code" + random.nextInt(1000000));
            assertEquals(hall.activity.getString(R.string.wx_login_success), ShadowToast.getTextOfLatestToast());
            hall.waitFor(() -> String.valueOf(hall.loadedUrl()).contains("ssoKey="));
            assertTrue(homeOwner().startsWith("wx"));
        }
        // An answer with a nonzero error code and no code shows the denial text instead of logging
        // in.
        weChatAnswers(entries[0], -4, null);
        assertEquals(hall.activity.getString(R.string.wx_login_deny), ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's SendAuth answer, sent as WeChat sends it, opened in the app's WXEntryActivity. */
    private void weChatAnswers(String entry, int errCode, String code) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key marks the bundle as a message for the SDK's receiving side.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.bundle = bundle;
        // The override gives the sent message WeChat's package name as its sender.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts the activity from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(args.targetClassName, intent.getComponent().getClassName());
        try {
            Activity wx = Robolectric.buildActivity(Class.forName(args.targetClassName).asSubclass(Activity.class), intent)
                    .setup().get();
            // The entry activity handles the answer and finishes at once; the idle after it runs
            // the login it posted.
            assertTrue(wx.isFinishing());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        hall.idle();
    }
}
