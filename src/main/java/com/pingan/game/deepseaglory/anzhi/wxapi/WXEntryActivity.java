/*
 * Entry activity that inherits all its behavior from BaseWXEntryActivity.
 */
package com.pingan.game.deepseaglory.anzhi.wxapi;

import com.pingan.gamecenter.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
