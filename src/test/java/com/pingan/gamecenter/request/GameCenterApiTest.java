/*
 * Sends the app's request classes through RequestManager to StandInServer and checks the parsed
 * responses and API errors. Registration, captcha, login, pay, recharge, SMS pay, avatar upload
 * and login logging each get a test. send and captcha turn callbacks into return values by idling
 * the main looper until a listener records a result. register() creates a fresh phone and logs its
 * user into GameUserManager, and the later tests read the token from there. GameCenterApis reads
 * on the server side what a user would read from an SMS or a captcha image.
 */
package com.pingan.gamecenter.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject.LOGLOGIN_ID;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserResponse;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsResponse;
import com.pingan.gamecenter.util.RsaHelper;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestListener;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import standin.GameCenterApis;
import standin.StandInServer;

/** The game-center APIs through the app's request classes, RequestManager and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCenterApiTest {
    private static final String PASSWORD = "secret88";
    /**
     * Incremented before use, so the first register in a run uses 13800000001 and each later one
     * the next number.
     */
    private static long phones = 13800000000L;

    @BeforeClass
    public static void startServer() {
        StandInServer.shared();
    }

    @Before
    public void initialize() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps whichever callback arrives, either the Response or the exception; send waits until
     * result is no longer null.
     */
    static class Listener implements RequestListener {
        Object result;

        public void onSuccess(Request request, Response response) { result = response; }
        public void onNetError(Request request, IOException e) { result = e; }
        public void onApiError(Request request, ApiException e) { result = e; }
    }

    /**
     * Records what the captcha service returns, or sets failed, so the wait below can end either
     * way.
     */
    static class Captcha implements LoginService.CaptchaCallback {
        String cookies;
        String imageId;
        Bitmap bitmap;
        boolean failed;

        public void onSuccess(LoginService.Type type, Bitmap bitmap, long timestamp, String cookies, String imageId) {
            this.bitmap = bitmap;
            this.cookies = cookies;
            this.imageId = imageId;
        }

        public void onFailed(LoginService.Type type) { failed = true; }
    }

    /**
     * Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round; it never
     * fails by itself, so callers assert afterwards.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T send(Request request) throws InterruptedException {
        Listener listener = new Listener();
        // startRequest must accept the request, or no listener would ever fire and the wait would
        // only time out.
        assertTrue(RequestManager.INSTANCE.startRequest(listener, request));
        await(() -> listener.result != null);
        // Unchecked cast: if the result is an exception where a response was expected, the
        // caller's cast or use throws ClassCastException.
        return (T) listener.result;
    }

    static Captcha captcha(LoginService.Type type) throws InterruptedException {
        Captcha captcha = new Captcha();
        LoginServiceManager.INSTANCE.getLoginServcie(type).requestCaptcha(captcha);
        await(() -> captcha.bitmap != null || captcha.failed);
        // A failed captcha request leaves bitmap null and fails here.
        assertNotNull(captcha.bitmap);
        return captcha;
    }

    /**
     * Only valid on a result that is an ApiException carrying a GameCenterApiError; anything else
     * throws ClassCastException.
     */
    static GameCenterApiError apiError(Object result) {
        return (GameCenterApiError) ((ApiException) result).getApiError();
    }

    /** Registers a new phone as RegistrationView/RegistrationActivity do; the user is logged in. */
    public static String register() throws InterruptedException {
        String phone = String.valueOf(++phones);
        // The phone must be unknown before, and registered after, which proves the request
        // actually created the account.
        assertFalse(((WanLiTongCheckUserResponse) send(WanLiTongCheckUserRequest.phoneNumber(phone))).isRegisted());
        assertTrue(((WanLiTongRegistrationSmsResponse) send(new WanLiTongRegistrationSmsRequest(phone))).isSend());
        // The SMS code is read from the server for this phone; the password is encrypted with
        // RsaHelper as the registration view does.
        GameLoginResponse response = send(new GameRegistrationRequest(phone, RsaHelper.encrypt(PASSWORD),
                GameCenterApis.of(StandInServer.shared()).smsCode(phone), SdkInitializer.getChannel(), SdkInitializer.getAppName(),
                SdkInitializer.getUserId()));
        // Logging the user in makes GameUserManager hold the token that the pay and upload tests
        // read back.
        GameUserManager.INSTANCE.login(response.getGameUser());
        assertTrue(((WanLiTongCheckUserResponse) send(WanLiTongCheckUserRequest.phoneNumber(phone))).isRegisted());
        return phone;
    }

    @Test
    public void registeredUserLogsInWithWanLiTongAndWithYiZhangTong() throws Exception {
        String phone = register();
        // LoginActivity: captcha cookies first, then the login without a code
        Captcha captcha = captcha(LoginService.Type.WAN_LI_TONG);
        // Logging in with WAN_LI_TONG needs only the captcha cookies when no code is given.
        GameLoginResponse login = send(GameLoginRequest.wanlitong2(phone, PASSWORD, null, captcha.cookies));
        assertEquals(phone, login.getGameUser().getMobile());
        assertNotNull(login.getGameUser().getToken());

        // YiZhangTong: the captcha image id and the password as the login page encrypts it
        captcha = captcha(LoginService.Type.YI_ZHANG_TONG);
        String code = GameCenterApis.of(StandInServer.shared()).captchaCode(captcha.imageId);
        // YI_ZHANG_TONG takes the password encrypted by GameCenterApis.yiZhangTongEncrypt, with
        // the captcha answer looked up by image id.
        login = send(GameLoginRequest.yizhangtong(phone, GameCenterApis.yiZhangTongEncrypt(PASSWORD), code, captcha.imageId));
        assertEquals(phone, login.getGameUser().getParterUserName());
    }

    @Test
    public void wrongPasswordThenMissingCaptchaComeBackAsApiErrors() throws Exception {
        String phone = register();
        String cookies = captcha(LoginService.Type.WAN_LI_TONG).cookies;
        // A wrong password comes back as an ApiException with error code "1001", not as a
        // response.
        GameCenterApiError error = apiError(send(GameLoginRequest.wanlitong2(phone, "wrong1", null, cookies)));
        assertEquals("1001", error.getErrorCode());
        assertEquals("用户名或密码错误", error.getErrorMessage());

        // after a failure the captcha is asked for: "1111" makes LoginActivity show it
        assertEquals("1111", apiError(send(GameLoginRequest.wanlitong2(phone, PASSWORD, "", cookies))).getErrorCode());
        // A new captcha is fetched, and its answer is looked up by its cookies; with it the right
        // password is accepted.
        cookies = captcha(LoginService.Type.WAN_LI_TONG).cookies;
        String code = GameCenterApis.of(StandInServer.shared()).captchaCode(cookies);
        assertNotNull(send(GameLoginRequest.wanlitong2(phone, PASSWORD, code, cookies)));
    }

    @Test
    public void payTakesCouponAndCreditsAndLeavesTheRestToAlipay() throws Exception {
        register();
        String token = GameUserManager.INSTANCE.getUser().getToken();
        // For an amount of 3000 the server offers tdAmount 30.0, pointAmount 20.0 and exactly one
        // coupon.
        GamePayInfoResponse info = send(new GamePayInfoRequest(token, null, 3000));
        assertEquals(30.0, info.getTdAmount(), 0.001);
        assertEquals(20.0, info.getPointAmount(), 0.001);
        assertEquals(1, info.getCouponList().size());

        GamePayRequest pay = new GamePayRequest(token, null, null, info.getTdAmount(), 3000);
        pay.setCouponId(info.getCouponList().get(0).getId());
        pay.setPointFlag(1);
        pay.setGameOrderId("G1");
        // Coupon and points without the alipay flag are refused with "2002".
        assertEquals("2002", apiError(send(pay)).getErrorCode());

        pay = new GamePayRequest(token, null, null, info.getTdAmount(), 3000);
        pay.setCouponId(info.getCouponList().get(0).getId());
        pay.setPointFlag(1);
        pay.setAlipayFlag(1);
        GamePayResponse paid = send(pay);
        assertFalse(paid.getOrderId().isEmpty());
        // With alipayFlag set the order goes through, and 500 is left for the alipay part to pay.
        assertEquals(500, paid.getPayAmount());
        // The points used by that order leave pointsLeft at 0.
        assertEquals(0, ((GamePayInfoResponse) send(new GamePayInfoRequest(token, null, 100))).getPointsLeft());

        // An unknown token is refused with "101".
        assertEquals("101", apiError(send(new GamePayInfoRequest("expired", null, 100))).getErrorCode());
    }

    @Test
    public void rechargeAndSmsPayUseTheServersRates() throws Exception {
        register();
        String token = GameUserManager.INSTANCE.getUser().getToken();
        assertEquals(10, ((GameExchangeRateResponse) send(new GameExchangeRateRequest())).getRnbChangeTDRate());
        assertNotNull(((GameRechargeInpouringResponse) send(new GameRechargeInpouringRequest(token, 2000))).getOrderId());

        double rate = ((GameSmsPayExchangeRateResponse) send(new GameSmsPayExchangeRateRequest())).getRNBChangeTelSMSRate();
        assertEquals(1.25, rate, 0.001);
        String sms = ((GameSmsPayResponse) send(new GameSmsPayRequest("SMS_UNICOM", "13912345678", 1000, token))).getSms();
        // The SMS text for SMS_UNICOM starts with "LT#S" and ends with "#" plus the amount, 1000
        // here; the message shows the text if the check fails.
        assertTrue(sms, sms.startsWith("LT#S") && sms.endsWith("#1000"));
    }

    @Test
    public void avatarUploadReturnsTheIconsOfTheUser() throws Exception {
        register();
        File png = File.createTempFile("avatar", ".png");
        // A blank 96×96 RGB PNG written to a temp file gives the upload a real image file.
        ImageIO.write(new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        GameFileUploadResponse upload = send(new GameFileUploadRequest(GameUserManager.INSTANCE.getUser().getToken(), png.getPath()));
        GameUserManager.INSTANCE.updateUserIconList(upload.getIconList());
        assertTrue(GameUserManager.INSTANCE.getUser().getIcons().get("small").startsWith("http://127.0.0.1:8765/icons/"));
        // GameUser.fakeUser built from the same icon list gives the same icon map as the updated
        // current user.
        assertEquals(GameUser.fakeUser(upload.getIconList()).getIcons(), GameUserManager.INSTANCE.getUser().getIcons());
    }

    @Test
    public void loginAndLogoutAreLoggedWhenTheSdkHasAChannel() throws Exception {
        // Logs out first so the login during register happens after the SDK has a channel.
        GameUserManager.INSTANCE.logout();
        SdkInitializer.initializeWithChannel(RuntimeEnvironment.getApplication(), "game1");
        register();
        // The login record's id is stored under LOGLOGIN_ID only after the log call answers, so
        // the test waits for it.
        await(() -> SharedPreferencesManager.INSTANCE.getObject(LOGLOGIN_ID, String.class) != null);
        int id = Integer.parseInt(SharedPreferencesManager.INSTANCE.getObject(LOGLOGIN_ID, String.class));
        GameUserManager.INSTANCE.logout();
        // Logout reports that id to the server asynchronously; await ends when the server shows
        // it, and the assert fails if it never does.
        await(() -> GameCenterApis.of(StandInServer.shared()).isLoggedOut(id));
        assertTrue(GameCenterApis.of(StandInServer.shared()).isLoggedOut(id));
    }
}
