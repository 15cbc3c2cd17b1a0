/*
 * Exposes native features to H5 pages running in a WebView. Each @JavascriptInterface method can
 * be called from page scripts, and results come back in one of two ways: as a JSON string return
 * value, built with Gson from LoginResult, GameStatus or device info, or later through
 * webView.callJs with a callback name from JsConstants. Many methods only start an activity or
 * post an EventBus event and return at once, leaving the real work to those receivers. Bridge
 * methods run on a WebView background thread rather than the UI thread, so window, loading and
 * some toast work is posted through runOnUiThread. The only mutable state is lastExitTime, which
 * is shared across exit calls.
 */
package com.pingan.gamecenter.js;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.pingan.event.channel.ChannelIsLogined;
import com.pingan.event.channel.ChannelJSLogout;
import com.pingan.event.channel.ChannelLogin;
import com.pingan.event.channel.ChannelOpenAccountCenter;
import com.pingan.event.channel.ChannelPay;
import com.pingan.event.channel.ChannelPopVisible;
import com.pingan.event.channel.GetChannelAccount;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.activity.AliPayActivity;
import com.pingan.gamecenter.activity.BaseWebActivity;
import com.pingan.gamecenter.activity.ExchangeActivity;
import com.pingan.gamecenter.activity.LoginActivity;
import com.pingan.gamecenter.activity.PayActivity;
import com.pingan.gamecenter.activity.PhotoPreviewActivity;
import com.pingan.gamecenter.activity.RechargeActivity;
import com.pingan.gamecenter.activity.RegistrationActivity;
import com.pingan.gamecenter.activity.SmsPaySendActivity;
import com.pingan.gamecenter.activity.WebGameActivity;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.data.DeviceInfoBean;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.event.CancelDownloadEvent;
import com.pingan.gamecenter.event.GoUrlEvent;
import com.pingan.gamecenter.event.NeedUpdateEvent;
import com.pingan.gamecenter.event.PageFreshEvent;
import com.pingan.gamecenter.event.UserCenterEvent;
import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserLogoutEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.gamecenter.event.YkLoginEvent;
import com.pingan.gamecenter.manager.AppSettings;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.NetworkUtil;
import com.pingan.gamecenter.util.ShareHelper;
import com.pingan.gamecenter.util.Util;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * 在H5游戏平台中JS调用接口
 * PAG_JS:(InterfaceName or ObjectName)
 * JS调Java
 */
public class GameCenterJavaScriptInterface implements JsInterface {


	/**
	 * Shared Gson instance used by toJson and by the JSON-parsing methods login and startGame2.
	 */
	private Gson gson = new Gson();

	protected Activity activity;

	protected GameWebView webView;

	/**
	 * Returned unchanged by getJsVersion, so the page can read which bridge version it is talking
	 * to.
	 */
	private static final int PAG_JS_VERSION = 11;

	/**
	 * Window in milliseconds within which a second exit call actually quits instead of only
	 * showing the confirm toast.
	 */
	private long EXIT_CONFIRM_INTERVAL = 5000;

	/**
	 * Time of the most recent exit call in milliseconds. It starts at 0, so with a real clock the
	 * first call always falls outside the window.
	 */
	private long lastExitTime;
	
	private DeviceInfoBean deviceInfoBean;
	
	/**
	 * Captures the device information once, at construction. Later calls to getDeviceInfo,
	 * getPackageName and getVersion all read this same snapshot.
	 */
	public GameCenterJavaScriptInterface(Activity context, GameWebView webView) {
		this.activity = context;
		this.webView = webView;
		deviceInfoBean = new DeviceInfoBean();
		DeviceInfoBean.DeviceInfo deviceInfo = new DeviceInfoBean.DeviceInfo();
		deviceInfo.initDeviceInfo(deviceInfo, context);
		deviceInfoBean.setDeviceInfo(deviceInfo);
	}


	@Override
	public String getInterfaceName() {
		return "PAG_JS";
	}

	@JavascriptInterface
	public String isLogin() {
		GameUser user = GameUserManager.INSTANCE.getUser();
		LoginResult result = user == null ? LoginResult.failure() : LoginResult.success(user);
		return toJson(result);
	}

	@JavascriptInterface
	public void logout() {
		GameUserManager.INSTANCE.logout();
	}

	@JavascriptInterface
	public void requestLogin() {
		LoginActivity.start(activity);
	}

	@JavascriptInterface
	public void requestLogout() {
		logout();
		webView.callJs(JsConstants.CALL_BACK_LOGOUT);
	}

	@JavascriptInterface
	public void requestRegister() {
		RegistrationActivity.start(activity);
	}

	@JavascriptInterface
	public void login(String json) {
		if (!StringUtil.isEmpty(json)) {
			GameUser user = gson.fromJson(json, GameUser.class);
			GameUserManager.INSTANCE.login(user);
		}
	}

	@JavascriptInterface
	public void alert(String message) {
		DialogUtil.showOkDialog(activity, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webView.callJs(JsConstants.CALL_BACK_ALERT);
			}
		});
	}

	@JavascriptInterface
	public void confirm(String message) {
		DialogUtil.showConfirmDialog(activity, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webView.callJs(JsConstants.CALL_BACK_CONFIRM);
			}
		});
	}

	@JavascriptInterface
	public String getGameStatus(String packageName, int versionCode) {
		int installedVersion = GamePackageManager.INSTANCE.getGameVersion(activity, packageName);
		GameStatus status;
		// A negative version means the package is not installed, so the per-package entry in
		// AppSettings decides the rest.
		if (installedVersion < 0) {
			int progress = AppSettings.getInstance().getInt(packageName);
			// A stored progress of 0 or more wins over the later checks. For example, a stored 40
			// yields a downloading status with progress 40, even if a finished file also exists.
			if (progress >= 0) {
				status = GameStatus.downloading(packageName, progress);
			} else if (AppSettings.getInstance().hasName(packageName)) {
				status = GameStatus.waiting(packageName);
			} else if (GamePackageManager.INSTANCE.isDownloaded(packageName, versionCode)) {
				status = GameStatus.downloaded(packageName);
			} else {
				status = GameStatus.non(packageName);
			}
		} else {
			status = GameStatus.installed(packageName, installedVersion);
		}
		return toJson(status);
	}

	@JavascriptInterface
	public void installGame(String packageName, int versionCode) {
		if (!GamePackageManager.INSTANCE.installGame(activity, packageName, versionCode)) {
			webView.callJs(JsConstants.CALL_BACK_GAME_STATUS, toJson(GameStatus.downloaded(packageName)));
		}
	}

	@JavascriptInterface
	public void alipay(long money, String orderId) {
		AliPayActivity.start(activity, money, orderId);
	}

	@JavascriptInterface
	public void smsPay(String telephoneNumber, String smsContent, long money, double rate) {
		SmsPaySendActivity.start(activity, telephoneNumber, smsContent, money, 1 / rate);
	}

	@JavascriptInterface
	public void exchange() {
		ExchangeActivity.start(activity);
	}

	@JavascriptInterface
	public void exchange(String code) {
		ExchangeActivity.startWithOrderId(activity, code);
	}

	@JavascriptInterface
	public void recharge() {
		RechargeActivity.start(activity);
	}

	@JavascriptInterface
	public void selectPhoto(String uri) {
		PhotoPreviewActivity.launchCapture(activity, uri);
	}

	@JavascriptInterface
	public void album() {
		PhotoPreviewActivity.launchPick(activity);
	}

	@JavascriptInterface
	public void selectAlbum(String uri) {
		PhotoPreviewActivity.launchPick(activity, uri);
	}

	@JavascriptInterface
	public void photo() {
		PhotoPreviewActivity.launchCapture(activity);
	}

	@JavascriptInterface
	public void pay(String orderid, long amount, String productName) {
		PayActivity.start(activity, amount, orderid, productName);
	}

	@JavascriptInterface
	public void payGuessing(String orderId, String productName, long amount, String gameRegion, String gamePlayer) {
		PayActivity.startWithDetails(activity, productName, amount, orderId, gameRegion, gamePlayer);
	}

	@JavascriptInterface
	public void copy(String content) {
		// Uses the android.text ClipboardManager, which only deals in plain text.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(content);
	}

	@JavascriptInterface
	public String paste() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns an empty string rather than null when the clipboard holds no text.
		return clipboard.hasText() ? clipboard.getText().toString() : "";
	}

	@JavascriptInterface
	public void pageFresh() {
		EventBus.getDefault().post(new PageFreshEvent());
	}

	/**
	 * Bundles the four values into a DownLoadGameInfo and hands it to GamePackageManager, which
	 * owns the download from then on.
	 */
	@JavascriptInterface
	public void downloadGame(String packageName, int versionCode, String gameName, String downloadUrl) {
		GamePackageManager.DownLoadGameInfo gameInfo = new GamePackageManager.DownLoadGameInfo(packageName, versionCode, gameName, downloadUrl);
		GamePackageManager.INSTANCE.downloadGame(activity, gameInfo);
	}

	@JavascriptInterface
	public void appUpgrade(String downloadUrl) {
		// Reuses the game download path for the host app itself: it passes its own package name,
		// its own installed version, and the fixed name GameHall.
		String packageName = activity.getPackageName();
		int versionCode = GamePackageManager.INSTANCE.getGameVersion(activity, packageName);
		GamePackageManager.DownLoadGameInfo gameInfo = new GamePackageManager.DownLoadGameInfo(packageName, versionCode, "GameHall", downloadUrl);
		GamePackageManager.INSTANCE.downloadGame(activity, gameInfo);
	}

	@JavascriptInterface
	public void cancelDownload() {
		EventBus.getDefault().post(new CancelDownloadEvent());
	}

	@JavascriptInterface
	public void clearPhoto() {
		GameUserManager.INSTANCE.clearUserIcon();
	}

	/**
	 * 广播原生栏方向参数
	 */
	@JavascriptInterface
	public void setNativeBarDirection(String v) {
		Intent intent = new Intent();
		// The action has the app's package name appended, so only receivers registered for this
		// exact app-specific action get the raw params string.
		intent.setAction("setNativeBarDirection" + activity.getPackageName());
		intent.putExtra("params", v);
		activity.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void finish() {
		activity.finish();
	}

	/**
	 * Starts the game activity before finishing the current one, so the hall page closes as the
	 * game opens.
	 */
	@JavascriptInterface
	public void startWebGame(String urlString) {
		WebGameActivity.start(activity, urlString);
		activity.finish();
	}

	@JavascriptInterface
	public void stopLoading() {
		// Changes to the loading state go through the UI thread because bridge calls arrive on a
		// background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setLoading(false);
			}
		});
	}

	@JavascriptInterface
	public String getAppName() {
		// Assumes the web view is a GameHallView. With any other GameWebView, the cast throws
		// ClassCastException.
		return ((GameHallView) webView).getAppName();
	}

	@JavascriptInterface
	public String getDeviceInfo() {
		// Serializes the device snapshot taken in the constructor, using a fresh Gson instead of
		// the shared one.
		return new Gson().toJson(deviceInfoBean.getDeviceInfo());
	}

	/**
	 * Gives native code the same DeviceInfo object the bridge methods read. It is not exposed to
	 * JavaScript.
	 */
	public DeviceInfoBean.DeviceInfo getDeviceInfo_1() {
		return deviceInfoBean.getDeviceInfo();
	}
	/**
	 * 获取部署包
	 */
	@JavascriptInterface
	public String getPackageName() {
		// Builds the JSON by string concatenation, so the result is exactly
		// {"packageName":"<value>"} with the value inserted as is.
		return "{\"packageName\":\""+deviceInfoBean.getDeviceInfo().getPackageName()+"\"}";
	}
	/**
	 * 获取当前版本
	 */
	@JavascriptInterface
	public String getVersion() {
		// Produces {"versionName":"<name>","versionCode":<code>}, with the code written as a bare
		// number.
		return "{\"versionName\":\""+deviceInfoBean.getDeviceInfo().getVersionName()+"\",\"versionCode\":"+deviceInfoBean.getDeviceInfo().getVersionCode()+"}";
	}

	/**
	 * 打开外部URL
	 */
	@JavascriptInterface
	public void startUrl(String url) {
		// Hands the URL to whichever installed app handles ACTION_VIEW for it. If no app matches,
		// startActivity throws.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * 退出游戏大厅
	 */
	@JavascriptInterface
	public void exit() {
		// Exits only on two calls within EXIT_CONFIRM_INTERVAL. For example, a call at 10000 ms
		// after one at 0 only shows the toast; a further call at 12000 ms is 2000 ms later, which
		// is under 5000, so the exit broadcast is sent.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastExitTime < EXIT_CONFIRM_INTERVAL) {
			SdkInitializer.sendBroadcast();
		} else {
			ToastUtil.showToast(activity, StringResources.getString(StringId.exit_confirm));
		}
		// Updated on every call, including the one that triggers the exit, so each call starts a
		// new window.
		lastExitTime = currentTime;
	}

	/**
	 * 退出游戏大厅并不予提示
	 */
	@JavascriptInterface
	public void exitWithoutAlert() {
		LogUtil.logInfo("exitWithoutAlert()");
		SdkInitializer.sendBroadcast();
	}

	/**
	 * 启动游戏
	 */
	@JavascriptInterface
	public void startGame(String packageName) {
		GamePackageManager.INSTANCE.startGame(activity, packageName);
	}


	@JavascriptInterface
	public void startGame2(String packageName, String gameUserJson) {
		// An empty user JSON starts the game with a null GameUser instead of being parsed.
		GameUser gameUser = StringUtil.isEmpty(gameUserJson) ? null : gson.fromJson(gameUserJson, GameUser.class);
		GamePackageManager.INSTANCE.startGame(activity, packageName, gameUser);
	}

	@JavascriptInterface
	public boolean isWifiConnected() {
		return NetworkUtil.isWifiConnected(activity);
	}

	@JavascriptInterface
	public boolean isNetworkConnected() {
		return NetworkUtil.isNetworkConnected(activity);
	}

	@JavascriptInterface
	public void setKeepScreenOn() {
		// Window flags must be set on the UI thread. The flag is only ever set here and never
		// cleared.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	@JavascriptInterface
	public int getJsVersion() {
		return PAG_JS_VERSION;
	}


	@JavascriptInterface
	public void userCenter() {
		EventBus.getDefault().post(new UserCenterEvent());
	}

	@JavascriptInterface
	public void userLogin() {
		EventBus.getDefault().post(new UserLoginEvent());
	}

	@JavascriptInterface
	public void userLogout() {
		EventBus.getDefault().post(new UserLogoutEvent());
	}

	@JavascriptInterface
	public void userUpgrade() {
		EventBus.getDefault().post(new UserUpgradeEvent());
	}

	@JavascriptInterface
	public void channelOpenAccountCenter() {
		EventBus.getDefault().post(new ChannelOpenAccountCenter());
	}

	@JavascriptInterface
	public void channelPay(String value) {
		EventBus.getDefault().post(new ChannelPay(activity, value));
	}

	@JavascriptInterface
	public void channelIsLogined() {
		EventBus.getDefault().post(new ChannelIsLogined());
	}

	@JavascriptInterface
	public void channelLogin() {
		EventBus.getDefault().post(new ChannelLogin(activity));
	}
	
	@JavascriptInterface
	public void channelLogout() {
		EventBus.getDefault().post(new ChannelJSLogout(activity));
	}

	@JavascriptInterface
	public String getChannelAccount() {
		// Relies on a subscriber filling in the event while post runs. The account is read as soon
		// as post returns, so if no subscriber set it during delivery, the page gets an empty
		// string.
		GetChannelAccount event = new GetChannelAccount();
		EventBus.getDefault().post(event);
		return event.getAccount() == null ? "" : event.getAccount();
	}

	@JavascriptInterface
	public void channelPopVisible(int value) {
		// Any non-zero value from the page means visible, and 0 means hidden.
		EventBus.getDefault().post(new ChannelPopVisible(activity, (value != 0)));
	}

	@JavascriptInterface
	public void upgradeMessage(int updateType, int versionCode, String downloadUrl) {
		EventBus.getDefault().post(new NeedUpdateEvent(updateType, versionCode, downloadUrl));
	}

	@JavascriptInterface
	public void wxlogin() {
		// Without the WeChat app installed, the method shows a toast on the UI thread and sends no
		// auth request.
		if (!WeChatApi.getInstance().getWxApi().isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(activity, "请先安装微信！");
				}
			});
			return;
		}
		// Requests the snsapi_userinfo scope. The result returns through the WeChat API's own
		// callbacks, not through this method.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "weichat_sdk_demo";
		WeChatApi.getInstance().getWxApi().sendReq(req);
	}

	@JavascriptInterface
	public void ykLogin() {
		EventBus.getDefault().post(new YkLoginEvent());
	}

	@JavascriptInterface
	public boolean isWXAppInstalled() {
		return WeChatApi.getInstance().getWxApi().isWXAppInstalled();
	}

	@JavascriptInterface
	public void shareToWX(int flag, String content, String imgUrl, String website) {
		// Logs every argument before checking whether WeChat is installed.
		LogUtil.logInfo("shareToWx:flag=" + flag + "\ncontent=" + content + "\nimgUrl=" + imgUrl + "\nwebsite=" + website);
		if (!WeChatApi.getInstance().getWxApi().isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(activity, "请先安装微信！");
				}
			});
			return;
		}
		ToastUtil.showToast(SdkInitializer.getAppContext(), "分享中，请稍后……");
		// Uses the app's own name as the share title. A flag of 2 is passed as true, and any other
		// flag as false.
		ShareHelper.getInstance().shareWebpage(SdkInitializer.getAppContext(), website, Util.getAppName(SdkInitializer.getAppContext()), content, imgUrl, "webpage", flag == 2);
	}

	@JavascriptInterface
	public void shareToWX(int flag, String title, String content, String imgUrl, String website) {
		LogUtil.logInfo("shareToWx:flag=" + flag + "\ntitle=" + title + "\ncontent=" + content + "\nimgUrl=" + imgUrl + "\nwebsite=" + website);
		if (!WeChatApi.getInstance().getWxApi().isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(activity, "请先安装微信！");
				}
			});
			return;
		}
		ToastUtil.showToast(SdkInitializer.getAppContext(), "分享中，请稍后……");
		// Same as the four-argument overload, except the page supplies the title.
		ShareHelper.getInstance().shareWebpage(SdkInitializer.getAppContext(), website, title, content, imgUrl, "webpage", flag == 2);
	}

	@JavascriptInterface
	public void shareImageUrl(int flag, String imgUrl) {
		LogUtil.logInfo("shareImageUrl:flag=" + flag + "\nimgUrl=" + imgUrl);
		if (!WeChatApi.getInstance().getWxApi().isWXAppInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(activity, "请先安装微信！");
				}
			});
			return;
		}
		ToastUtil.showToast(SdkInitializer.getAppContext(), "分享中，请稍后……");
		// Only flag == 2 turns into the boolean true. The 10002 and null values are passed to
		// ShareHelper unchanged.
		ShareHelper.getInstance().shareImage(SdkInitializer.getAppContext(), imgUrl, 10002, null, flag == 2);
	}

	@JavascriptInterface
	public boolean canShare() {
		// Sharing is reported as available only in SDK debug mode.
		if (SdkInitializer.isDebugMode()) {
			return true;
		} else {
			return false;
		}
	}

	@JavascriptInterface
	public void goUrl(String url) {
		EventBus.getDefault().post(new GoUrlEvent(url));
	}

	@JavascriptInterface
	public void selectAlbumForFeedback(int maxCapture,String imageDescription) {
		PhotoPreviewActivity.launchPick(activity,maxCapture,imageDescription);
	}

	@JavascriptInterface
	public void selectAlbumForIntegralWall(int maxCapture,int used,String imageDescription) {
		PhotoPreviewActivity.launchPick(activity,maxCapture,used,imageDescription);
	}

	@JavascriptInterface
	public void selectPhotoForFeedback(int maxCapture,String imageDescription) {
		PhotoPreviewActivity.launchCapture(activity,maxCapture,imageDescription);
	}

	@JavascriptInterface
	public void selectPhotoForIntegralWall(int maxCapture,int used,String imageDescription) {
		PhotoPreviewActivity.launchCapture(activity,maxCapture,used,imageDescription);
	}

	/**
	 * 声波结束
	 */
	@JavascriptInterface
	public void voiceEnd(){
		// Assumes the hosting activity is a BaseWebActivity. Otherwise the cast throws
		// ClassCastException.
		BaseWebActivity baseWebActivity = (BaseWebActivity)activity;
		baseWebActivity.onVoiceEnd();
	}

	/**
	 * 声波开始
	 */
	@JavascriptInterface
	public void voiceStart(){
		// Has the same BaseWebActivity requirement as voiceEnd.
		BaseWebActivity baseWebActivity = (BaseWebActivity)activity;
		baseWebActivity.onVoiceStart();
	}
	/**
	 * Serializes with the shared Gson, which by default leaves out null fields. A failed
	 * LoginResult therefore produces no gameUser key.
	 */
	protected String toJson(Object object) {
		return gson.toJson(object);
	}

}
