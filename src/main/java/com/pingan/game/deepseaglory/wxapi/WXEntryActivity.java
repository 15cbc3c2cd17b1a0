/*
 * Declares an activity that adds nothing to BaseWXEntryActivity, so its inherited behavior applies
 * unchanged.
 */
package com.pingan.game.deepseaglory.wxapi;

import com.pingan.gamecenter.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
