/*
 * Runs a background thread that asks the server for a push message about every fifteen minutes and
 * shows each non-empty one as a notification. onCreate starts the thread and registers a time-tick
 * receiver, and onDestroy tells the thread to stop and unregisters the receiver. The wait uses a
 * stored last-push time, so a restart inside the window waits out the rest of it. Tapping a
 * notification broadcasts the push's id and link to NotificationClickReceiver.
 */
package com.pingan.game.deepseaglory.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Response;
import com.pingan.game.deepseaglory.R;
import com.pingan.game.deepseaglory.util.LongPrefs;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.util.DeviceInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service{
    private PushServiceThread pushThread;
    private TimeTickReceiver timeTickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, as
     * this one is.
     */
    private void registerTimeTickReceiver(){
        IntentFilter itFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, itFilter);
    }

    @Override
    public void onCreate() {
        pushThread = new PushServiceThread(this);
        pushThread.start();

        registerTimeTickReceiver();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag does not wake the loop. It exits when it next checks it, after its
        // current sleep ends.
        pushThread.shutdown();
        pushThread = null;
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    private static class PushServiceThread extends Thread{
        // Set at construction, so a shutdown that comes before run starts still stops the loop.
        private volatile boolean running = true;
        private Context context;

        public PushServiceThread(Context context) {
            this.context = context;
        }

        private static int notificationId = 1;

        private NotificationManager notificationManager = null;

        private void showNotification(String title,String pushContent,String push_content_id,String push_link){
            Intent mIntent = new Intent(context,NotificationClickReceiver.class);
			mIntent.putExtra("push_content_id", push_content_id);
			mIntent.putExtra("push_link", push_link);
            // The notification's id is the request code, so each notification keeps its own push's
            // id and link.
            PendingIntent pIntent = PendingIntent.getBroadcast(context,notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder
					.setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(pushContent)
                    .setTicker(context.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentIntent(pIntent);

            Notification notification = builder.build();
			// Assignment overwrites the builder's flags, leaving only auto-cancel, which dismisses
			// the notification when it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL ;

			// Notify ids run from 1 to 1000. After 1000 is used the counter holds 1001, and the
			// next call resets it to 1, so the 1001st notification replaces the first.
			if (notificationId > 1000){
				notificationId = 1;
			}
            notificationManager.notify(notificationId++, notification);
        }

        private SharedPreferences getPreferences() {
            return context.getSharedPreferences(PushServiceThread.class.getName(), Context.MODE_PRIVATE);
        }
		
		public synchronized void shutdown(){
			this.running = false;
		}
		
		@Override
		public void run() {
			// This is set before the first request is sent, so the response listener always finds
			// it assigned.
			this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String uniqueID = DeviceInfoUtil.getDeviceUniqueId(context);
			
			while(running){
				try{
					// While push is off, no request is sent, and the setting is checked again
					// every two minutes.
					if(!AppConfig.ENABLE_PUSH.getValueAsBoolean()){
						Thread.sleep(1000 * 60 * 2);
						continue;
					}
					
					// If the last push was 5 minutes ago, timespan is 300000 ms and the thread
					// sleeps 600000 ms more, keeping requests 15 minutes apart. A zero or negative
					// span, such as after the clock moves back, skips the wait.
					long lastPushTime = LongPrefs.getLong(context, "NAME_LONG_LAST_PUSH_TIME", 0);
					long timespan = System.currentTimeMillis()-lastPushTime;
					if(timespan >0 && timespan < 1000 * 60 * 15){
						Thread.sleep(1000 * 60 * 15 - timespan );
					}
					
					// The reply is handled in the listener below, and the error listener argument
					// is null.
					LoginRequestUtil.pushAndroid(context.getPackageName(), uniqueID, GameConfig.getInstance().getAppName(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								final JSONObject result = new JSONObject(response);
								// Only code "00" can show a notification. A missing data object
								// throws JSONException, which is caught below.
								if(result.optString("code").equals("00")){
									final JSONObject data = result.getJSONObject("data");
									String pushContent = data.optString("push_content");
									String title = data.optString("title");
									String push_content_id = data.optString("push_content_id");
									String push_link = data.optString("push_link");
									System.out.println("这是一个新世界==push_link="+push_link+",pushContent=="+pushContent);
									if(!TextUtils.isEmpty(pushContent)){
										showNotification(title,pushContent,push_content_id,push_link);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This runs after every reply the listener handles, even when nothing
							// was shown, and the wait above measures from it.
							LongPrefs.putLong(context,"NAME_LONG_LAST_PUSH_TIME",System.currentTimeMillis());
						}
					}, null);

					Thread.sleep(1000 * 60 * 15);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
    }
}
