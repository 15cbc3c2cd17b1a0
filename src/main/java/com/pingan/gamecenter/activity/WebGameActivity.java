/*
 * Opens a game by URL. start puts the URL in the "STRING_GAME_URL" extra, and onCreateContent
 * reads it, installs a full-screen GameView and loads the page. It is started with a plain Context
 * and no request code, so nothing is returned.
 */
package com.pingan.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pingan.gamecenter.view.GameView;
import com.pingan.jkframe.util.LogUtil;

public class WebGameActivity extends BaseWebActivity {

    private GameView gameView;

    public static void start(Context context, String gameUrl) {
        Intent intent = new Intent(context, WebGameActivity.class);
        intent.putExtra("STRING_GAME_URL", gameUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        String gameUrl = getIntent().getStringExtra("STRING_GAME_URL");
        gameView = new GameView(this);
        // The view is attached before the URL check, so even without a URL the screen shows an
        // empty GameView.
        setContentView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A null or empty URL only logs a warning and returns. Nothing is loaded, and the
        // activity stays open.
        if (gameUrl == null || gameUrl.equals("")) {
            LogUtil.logWarning("gameUrl should not be null or empty.");
            return;
        }
        gameView.showGame(gameUrl);
    }

}
