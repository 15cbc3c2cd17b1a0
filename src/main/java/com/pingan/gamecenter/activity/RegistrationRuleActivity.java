/*
 * Shows the registration rules with an AGREE title-bar item, and skips the login check so it can
 * open before a session exists. Tapping AGREE returns RESULT_OK to the caller that used request
 * code 1002 and closes the screen; other items fall through to the base handler.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.RegistrationRuleView;
import com.pingan.gamecenter.view.titlebar.TitleBarItems;
import com.pingan.jkframe.view.titlebar.TitleBarItem;

public class RegistrationRuleActivity extends BaseGameActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegistrationRuleActivity.class);
        activity.startActivityForResult(intent, 1002);
    }
    
    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        skipLoginCheck();
        
        RegistrationRuleView registrationRuleView = new RegistrationRuleView(this);
        setContentView(registrationRuleView);
        
        setTitleBarWithItemTypes(
                StringResources.getString(StringId.wanlitong_registration_rule),
                TitleBarItems.AGREE);
    }
    
    @Override
    public void onItemClick(TitleBarItem item) {
        // Compared by identity against the provider constant, so any other item, the back item
        // included, keeps its default handling.
        if (item.getItemProvider() == TitleBarItems.AGREE) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onItemClick(item);
        }
    }
    
}
