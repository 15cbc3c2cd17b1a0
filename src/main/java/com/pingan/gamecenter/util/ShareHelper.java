/*
 * Sends images and web pages to WeChat through one shared IWXAPI, either to a chat or to the
 * timeline. Each public share first runs the readiness checks: network, installed app, then
 * supported API level. Any failing check is reported through the ShareCallback. A share builds a
 * WXMediaMessage with a thumbnail, wraps it in a SendMessageToWX request under a time-based
 * transaction id, and passes it to sendReq. Images are shared from the calling thread. Web pages
 * are built on a new background thread, and their failures surface as a toast posted back to the
 * main thread.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.resource.MipmapId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.BitmapUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ShareHelper {
	/**
	 * Created lazily on the first getInstance call and then returned to every later caller.
	 */
	private static ShareHelper instance;
	/**
	 * Gets the readiness failures from checkWeChatReady; while it is null, those failures are not
	 * reported and do not stop the share.
	 */
	private ShareCallback callback;
	/**
	 * Taken from the WeChatApi singleton when the class loads, so it is shared by every share
	 * method and instance.
	 */
	public static IWXAPI wxApi = WeChatApi.getInstance().getWxApi();

	private ShareHelper() {
	};

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * Makes the request's transaction id from the current milliseconds, prefixed with the tag when
	 * one is given; a null tag yields the bare digits.
	 */
	private String createTransaction(String tag) {
		if (tag == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return tag + System.currentTimeMillis();
		}
	}

	/***
	 * 网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context skips the check and counts as connected.
		if (context == null) {
			return true;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// Reports connected as soon as any one network entry is connected; an empty or null
			// list gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 压缩bitmap 裁剪出正方形 再缩小 到80*80
	public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {

		// The 80 by 80 target uses RGB_565, so any alpha in the source is dropped.
		Bitmap tempBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(tempBitmap);
		// Crops the top-left square whose side is the shorter edge, then scales it into 80 by 80;
		// for example, a 200 by 120 bitmap draws its region 0,0 to 120,120 into the target.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, new Rect(0, 0, side, side), new Rect(0, 0, 80, 80), null);
		if (needRecycle) {
			bitmap.recycle();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100; the temporary bitmap is recycled only after its bytes are taken.
		tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		tempBitmap.recycle();
		return baos.toByteArray();
	}

	/**
	 * The checks run in order, and the first that fails while a callback is set makes the method
	 * return false; a later check runs only if the earlier ones passed.
	 */
	private boolean checkWeChatReady(Context context) {
		if (isNetworkAvailable(context) == false) {
			if (callback != null) {
				callback.onNetworkUnavailable();
				return false;
			}
		} else if (wxApi.isWXAppInstalled() == false) {
			if (callback != null) {
				callback.onNotInstalled();
				return false;
			}
		} else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
			if (callback != null) {
				callback.onApiNotSupported();
				return false;
			}
		}
		return true;
	}

	public void shareImage(final Context context, final String url,
			int shareType) {
		// Shares to a chat with a timestamp-only transaction id.
		shareImage(context, url, shareType, null, false);
	}

	public void shareImage(final Context context, final String url,
			int shareType, String transaction, boolean isFriend) {
		if (checkWeChatReady(context) == false)
			return;

		WXImageObject imageObject;
		WXMediaMessage msg;

		// Only codes 10001 and 10002 send anything; any other shareType returns without effect.
		switch (shareType) {
		case 10001: // 本地图片
			// A missing file shows a toast with the path and ends the share before any message is
			// built.
			File fileCheck = new File(url);
			if (!fileCheck.exists()) {
				Toast.makeText(context, "文件不存在 path = " + url,
						Toast.LENGTH_LONG).show();
				return;
			}
			imageObject = new WXImageObject();
			// The local image is sent by path, so only the thumbnail is decoded here.
			imageObject.setImagePath(url);

			msg = new WXMediaMessage();
			msg.mediaObject = imageObject;

			Bitmap bmp = BitmapFactory
					.decodeFile(url);
			// 文件不是可解码的图片时不分享
			if (bmp == null) {
				return;
			}
			Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			// createScaledBitmap can return the same object when no scaling is needed, so the
			// source is recycled only if a new bitmap came back.
			if (scaledBmp != bmp) {
				bmp.recycle();
			}

			msg.thumbData = BitmapUtil.toPngBytes(scaledBmp,true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = createTransaction(transaction);
			req.message = msg;
			// isFriend true posts to the timeline; false sends to a chat session.
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
			break;
		case 10002: // 网络图片
			URL bmpUrl;
			try {
				imageObject = new WXImageObject();
				msg = new WXMediaMessage();

				msg.mediaObject = imageObject;

				bmpUrl = new URL(url);

				// Downloads the image on the calling thread; any failure from the URL, stream or
				// decode is caught below and only printed, so nothing is sent.
				InputStream bmpStream = bmpUrl.openStream();
				Bitmap netbmp=BitmapFactory
						.decodeStream(bmpStream);
				bmpStream.close();
				// WeChat cannot open a remote path, so the downloaded image itself is sent.
				imageObject.imageData = BitmapUtil.toPngBytes(netbmp, false);
				Bitmap scaledNetBmp = Bitmap.createScaledBitmap(netbmp, 100, 100, true);
				// Recycled only after its full PNG bytes were taken above, and only if scaling
				// made a new bitmap.
				if (scaledNetBmp != netbmp) {
					netbmp.recycle();
				}

				msg.thumbData = BitmapUtil.toPngBytes(scaledNetBmp,true);
				SendMessageToWX.Req reqpic = new SendMessageToWX.Req();
				reqpic.transaction = createTransaction(transaction);
				reqpic.message = msg;
				reqpic.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(reqpic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public void shareWebpage(final Context context, final String url,
			final String title, final String description,
			final String imgUrl, final String transactionTag, final boolean isFriend) {
		// The readiness checks run on the caller's thread before the worker thread starts.
		if (checkWeChatReady(context) == false)
			return;

		new Thread(new Runnable() {
			@Override
			public void run() {
				final WXWebpageObject webpageObject = new WXWebpageObject();
				webpageObject.webpageUrl = url;
				final WXMediaMessage msg = new WXMediaMessage(webpageObject);
				msg.title = title;
				msg.description = description;
				Bitmap bmp = null;
				try {
					// An empty or null image URL falls back to the app icon as the thumbnail
					// source.
					if (TextUtils.isEmpty(imgUrl)) {
						bmp = BitmapFactory.decodeResource(context
								.getResources(),
								ResourceIds.getResourceId(context,
										MipmapId.app_icon));
					} else {
						URL pictureUrl = new URL(imgUrl);
						InputStream pictureStream = pictureUrl.openStream();
						bmp = BitmapFactory
								.decodeStream(pictureStream);
						pictureStream.close();
					}

					// Shrinks the bitmap with the framework helper before it is turned into
					// thumbnail bytes.
					Bitmap thumbBmp = BitmapUtil.compressToSize(bmp, 30.0);

					msg.thumbData = BitmapUtil.toPngBytes(thumbBmp,true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = createTransaction(transactionTag);
					req.message = msg;
					req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;
					wxApi.sendReq(req);
				} catch (Exception e) {
					// The toast is shown on the main thread; the worker thread ends here.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context, "分享图片下载失败");
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Receives the readiness failures found by checkWeChatReady; each method matches one failed
	 * check.
	 */
	public interface ShareCallback {

		public void onNetworkUnavailable();

		public void onApiNotSupported();

		public void onNotInstalled();

	}
}
