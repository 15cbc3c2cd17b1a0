/*
 * Drives the login flows the page reaches through the PAG_JS bridge: requestLogin's LoginActivity
 * with its two tabs, an expired session met in ExchangeActivity, and requestRegister's
 * RegistrationWebActivity. Each test starts a hall and registers a fresh phone through plain HTTP
 * posts that play the registration page. It then builds the screen the bridge started from
 * Hall.next's intent and fills its fields. Dialog messages are read with message() and dismissed
 * with ok(); captcha and SMS codes come back from the server through GameCenterApis.
 * assertPageLoggedIn returns the screen's result to the hall and checks the javascript callback
 * the page then receives.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pingan.gamecenter.activity.ExchangeActivity;
import com.pingan.gamecenter.activity.LoginActivity;
import com.pingan.gamecenter.activity.RegistrationWebActivity;
import com.pingan.gamecenter.util.YiZhangTongRsaEncrypterCallback;
import com.pingan.gamecenter.view.LoginView;
import com.pingan.gamecenter.view.ValidateImageView;
import com.pingan.jkframe.api.ApiMetaRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.GameCenterApis;
import standin.StandInServer;

/** The page's requestLogin, isLogin, login, requestLogout and requestRegister calls, the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Used for every registration and every successful login in this class.
     */
    private static final String PASSWORD = "secret88";


    private static Button button(Activity activity, String text) {
        // First button in layout order whose text matches exactly; contentEquals compares any
        // CharSequence, styled text included, and an AssertionError naming the text is thrown if
        // none matches.
        for (Button b : Hall.views(activity, Button.class)) {
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    /** The message of the dialog on screen (not a request's progress dialog), or null. */
    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so a request's spinner would otherwise be
        // read as a message; a dismissed dialog also counts as none.
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static void ok() {
        // Assumes an alert is the latest dialog; idling afterwards runs what the button posted,
        // such as loading a new captcha.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newPhone() {
        // Example: a nanoTime ending in ...056789012 gives 15900000000 + 56789012 = 15956789012,
        // an 11-digit number.
        return String.valueOf(15900000000L + System.nanoTime() % 100000000L);
    }

    private static String post(String path, String form) throws Exception {
        // Goes straight to the server's port, outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 or above the body is read from the error stream, where getInputStream
        // would throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The registration page's part (GameRegistrationWebUrl): SMS code, then its form; the new user's JSON. */
    private static String registerOnPage(String phone) throws Exception {
        // The SMS request comes first so the server holds a code for the phone, which smsCode then
        // reads back for the form.
        post("web/registerSms", "phone=" + phone);
        String code = GameCenterApis.of(StandInServer.shared()).smsCode(phone);
        return post("web/register", "phone=" + phone + "&code=" + code + "&password=" + PASSWORD);
    }

    private static LoginActivity requestLogin(Hall hall) {
        hall.js.requestLogin();
        Intent intent = Hall.next(hall.activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the bridge started is turned into a real LoginActivity, because Robolectric
        // only records starts.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The login's result handed back to the hall: the page hears PAG_CALLBACK_login with the user. */
    private static void assertPageLoggedIn(Hall hall, Activity screen, String phone) {
        hall.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between separately built activities, so the screen's
        // RESULT_OK is handed to the hall along with the screen's own intent.
        shadowOf(hall.activity).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        // The hall reports the login by loading a javascript: URL; the wait ends once the latest
        // one carries the login callback.
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("PAG_CALLBACK_login"));
        // The callback's JSON has to say isLogin 1 and name the new phone; the bridge's isLogin
        // must agree.
        assertTrue(hall.lastJs(), hall.lastJs().contains("\"isLogin\":1") && hall.lastJs().contains(phone));
        assertTrue(hall.js.isLogin().contains(phone));
    }

    @Test
    public void wanLiTongTabChecksFieldsShowsServerMessagesAndLogsInWithTheServersCaptcha() throws Exception {
        Hall hall = Hall.start();
        String phone = newPhone();
        registerOnPage(phone);
        assertTrue(hall.js.isLogin().contains("\"isLogin\":0"));
        LoginActivity login = requestLogin(hall);
        List<EditText> fields = Hall.views(login, EditText.class); // user name, password, validate code
        Button loginButton = button(login, "登录");

        // Only the phone is typed, so the form's own check answers at once and no wait is needed.
        fields.get(0).setText(phone);
        loginButton.performClick();
        assertEquals("请输入密码", message());
        ok();
        // nothing was sent: the wrong password is the account's first failure, not a captcha error
        fields.get(1).setText("wrong88");
        loginButton.performClick();
        // This attempt goes to the server, so the message appears only after its reply.
        hall.waitFor(() -> message() != null);
        assertEquals("用户名或密码错误", message());
        ok();
        // after a failure the server asks for the captcha (1111): its row appears with the server's image
        fields.get(1).setText(PASSWORD);
        loginButton.performClick();
        hall.waitFor(() -> message() != null);
        assertEquals("验证码错误", message());
        ok();
        // The third field's row is visible after the server's captcha error.
        assertTrue(fields.get(2).isShown());
        LoginView form = Hall.views(login, LoginView.class).get(0);
        // The image request sets these cookies when it returns; the server ties its code to them,
        // which is why the code is looked up by cookies.
        hall.waitFor(() -> form.getValidateImageCookies() != null);
        String firstCookies = form.getValidateImageCookies();
        ImageView image = Hall.views(Hall.views(login, ValidateImageView.class).get(0), ImageView.class, new ArrayList<>()).get(0);
        assertNotNull(image.getDrawable());
        image.performClick(); // a tap draws a new one
        // A tap fetches a new image whose cookies differ, so the code must be read for the current
        // ones.
        hall.waitFor(() -> !firstCookies.equals(form.getValidateImageCookies()));
        fields.get(2).setText(GameCenterApis.of(StandInServer.shared()).captchaCode(form.getValidateImageCookies()));
        loginButton.performClick();
        assertPageLoggedIn(hall, login, phone);
    }

    @Test
    public void yiZhangTongTabLogsInFromTheEncryptedPasswordAndRetriesWithTheNewCode() throws Exception {
        Hall hall = Hall.start();
        String phone = newPhone();
        registerOnPage(phone);
        LoginActivity login = requestLogin(hall);
        // Switching tabs starts a captcha image fetch; its id is set once the fetch returns.
        button(login, "一账通登录").performClick();
        LoginView form = Hall.views(login, LoginView.class).get(0);
        hall.waitFor(() -> form.getImageId() != null);
        List<EditText> fields = Hall.views(login, EditText.class);
        fields.get(0).setText(phone);
        fields.get(1).setText(PASSWORD);
        // A wrong code on purpose, so the first attempt fails with the server's captcha message.
        fields.get(2).setText("wrong");
        button(login, "登录").performClick();

        // the encrypter's page; Robolectric runs no script, so the page's part is played from here
        Field f = LoginActivity.class.getDeclaredField("rsaEncrypter");
        f.setAccessible(true);
        Object encrypter = f.get(login);
        f = encrypter.getClass().getDeclaredField("webView");
        f.setAccessible(true);
        WebView page = (WebView) f.get(encrypter);
        assertEquals("file:///android_asset/pag_assets/RSAJSon.htm", shadowOf(page).getLastLoadedUrl());
        assertNotNull(login.getAssets().open("pag_assets/RSAJSon.htm"));
        // Finishing the encrypter page's load makes the screen load a javascript: call to
        // PSAPassword with the plain password, which the next line checks.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:PSAPassword('" + PASSWORD + "','D6D2402F"));
        YiZhangTongRsaEncrypterCallback myObject = (YiZhangTongRsaEncrypterCallback) shadowOf(page).getJavascriptInterface("myObject");
        // The encrypted result comes back through the object bound as myObject; the test supplies
        // the value GameCenterApis.yiZhangTongEncrypt computes.
        myObject.outPassword(GameCenterApis.yiZhangTongEncrypt(PASSWORD));
        hall.waitFor(() -> message() != null);
        assertEquals("验证码错误", message());
        // Captured before ok() so the wait can see the captcha image id change.
        String usedImage = form.getImageId();
        ok(); // loads a new captcha
        hall.waitFor(() -> !usedImage.equals(form.getImageId()));
        fields.get(2).setText(GameCenterApis.of(StandInServer.shared()).captchaCode(form.getImageId()));
        button(login, "登录").performClick();
        // The second click again waits for the encrypted password, handed back through the same
        // callback.
        myObject.outPassword(GameCenterApis.yiZhangTongEncrypt(PASSWORD));
        assertPageLoggedIn(hall, login, phone);
    }

    @Test
    public void yiZhangTongCaptchaReplyThatIsNoJsonGreysTheImage() {
        Hall hall = Hall.start();
        String path = "api/YiZhangTongValidateImageRequest";
        // The captcha API answers plain text with status 200; the previous handler is put back in
        // finally.
        StandInServer.Api captcha = StandInServer.shared().api(path, call -> call.reply(200, "text/plain", "busy".getBytes(StandardCharsets.UTF_8)));
        try {
            LoginActivity login = requestLogin(hall);
            button(login, "一账通登录").performClick();
            ValidateImageView image = Hall.views(login, ValidateImageView.class).get(0);
            // A light grey ColorDrawable background is how the image shows the reply could not be
            // used.
            hall.waitFor(() -> image.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) image.getBackground()).getColor() == Color.LTGRAY);
        } finally {
            StandInServer.shared().api(path, captcha);
        }
    }

    @Test
    public void expiredSessionReplySendsUserToLoginAndCancelClosesTheScreen() {
        Hall hall = Hall.start();
        // Stores a user with an expired token straight through the bridge; isLogin then reports 1.
        hall.js.login("{\"token\":\"expired\",\"mobile\":\"15900000000\"}");
        assertTrue(hall.js.isLogin().contains("\"isLogin\":1"));
        hall.js.exchange();
        Activity exchange = Robolectric.buildActivity(ExchangeActivity.class, Hall.next(hall.activity)).setup().get();
        hall.waitFor(() -> shadowOf(exchange).peekNextStartedActivity() != null); // the server answers 101
        // The server's answer sends the exchange screen to LoginActivity and drops the stored
        // user.
        Intent login = Hall.next(exchange);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(hall.js.isLogin().contains("\"isLogin\":0"));
        // Cancelling that login hands RESULT_CANCELED back, and the exchange screen finishes.
        shadowOf(exchange).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void registrationPageCallbackLogsUserInAndRequestLogoutLogsOut() throws Exception {
        Hall hall = Hall.start();
        hall.js.requestRegister();
        RegistrationWebActivity registration = Robolectric.buildActivity(RegistrationWebActivity.class, Hall.next(hall.activity)).setup().get();
        WebView web = Hall.views(registration, WebView.class).get(0);
        // The registration screen loads the URL of the GameRegistrationWebUrl entry.
        assertEquals(ApiMetaRegistry.getByName("GameRegistrationWebUrl").getUrl(), shadowOf(web).getLastLoadedUrl());
        Object pageJs = shadowOf(web).getJavascriptInterface("PAG_JS");
        Method callBack = pageJs.getClass().getMethod("gameCenterWebViewCallBack", String.class);
        // The method is public, but the interface's class may not be; setAccessible lets the
        // reflective call through either way.
        callBack.setAccessible(true);

        // An empty answer is treated as a failed registration and shown as a toast.
        callBack.invoke(pageJs, "");
        assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        // The server's JSON for the new user is passed as the page would pass it.
        callBack.invoke(pageJs, registerOnPage(phone));
        assertPageLoggedIn(hall, registration, phone);

        hall.js.requestLogout();
        // Logout answers with the PAG_CALLBACK_logout javascript: call, after which the bridge
        // reports isLogin 0.
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_logout"));
        assertTrue(hall.js.isLogin().contains("\"isLogin\":0"));
    }
}
