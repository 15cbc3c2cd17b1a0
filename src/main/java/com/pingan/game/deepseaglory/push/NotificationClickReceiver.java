/*
 * Handles a tap on a push notification. It first records the push by its content id when one is
 * present. It then opens MainActivity when no link came, or a browser chooser for the link. The
 * extras are the ones PushService puts on this receiver's intent.
 */
package com.pingan.game.deepseaglory.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.game.deepseaglory.activity.MainActivity;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.util.DeviceInfoUtil;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (null == intent) {
			return;
		}
		String push_content_id = intent.getStringExtra("push_content_id");
		final String push_link = intent.getStringExtra("push_link");
		System.out.println("这是一个新世界==onReceive=push_content_id=" + push_content_id + ",push_link==" +push_link);
		if (!TextUtils.isEmpty(push_content_id)){
			// The last two arguments are null, and nothing here handles the record call's reply.
			LoginRequestUtil.pushRecordCount(context.getPackageName(),DeviceInfoUtil.getDeviceUniqueId(context),GameConfig
                    .getInstance().getAppName(),push_content_id,null,null);
		}
		Intent targetIntent;
		if(TextUtils.isEmpty(push_link)){
			System.out.println("这是一个新世界==push_link==null");
			//通知
			targetIntent = new Intent(context,MainActivity.class);
		}else {
			System.out.println("这是一个新世界==push_link不为null");
			//推广
			targetIntent = new Intent();
			targetIntent.setAction(Intent.ACTION_VIEW);
			Uri url = Uri.parse(push_link);
			targetIntent.setData(url);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser replaces targetIntent, so the NEW_TASK flag below is applied again to the
			// chooser.
			targetIntent = Intent.createChooser(targetIntent, "请选择浏览器");
		}
		// A receiver's context is not an activity, so NEW_TASK is needed to start an activity from
		// it.
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(targetIntent);
	}
}
