/*
 * Relays package installs: on ACTION_PACKAGE_ADDED it sends GameBroadcasts.gameInstalledAction
 * with the installed package name in the STRING_PACKAGE_NAME extra. Any other action is ignored.
 */
package com.pingan.gamecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.gamecenter.GameBroadcasts;

public class PackageStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Intent broadcast = new Intent(GameBroadcasts.gameInstalledAction);
            String data = intent.getDataString();

            if (data != null) {
                // data has the form "package:<name>"
                String[] split = data.split(":");
                // Only exactly two parts are accepted: "package:a.b" splits into ["package",
                // "a.b"]. A data string without a colon, or with more than one, sends nothing.
                if (split.length == 2) {
                    broadcast.putExtra("STRING_PACKAGE_NAME", split[1]);
                    context.sendBroadcast(broadcast);
                }
            }

        }
    }
}
