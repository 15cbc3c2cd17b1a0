/*
 * Displays a success or failure summary. start packs the title, result text, content and flag into
 * a Serializable ResultInfo extra, and onGameCreate reads it back to build a ResultView and a back
 * button titled with titleName. It is started without a request code, so the caller gets nothing
 * back.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.view.ResultView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;

import java.io.Serializable;

public class ResultActivity extends BaseGameActivity {

	/**
	 * Prefixed with the class name so the key cannot collide with other extras in the Intent.
	 */
	private static final String EXTRA_RESULT_INFO =
			ResultActivity.class.getName() + ".OBJ_RESULT_INFO";

	/**
	 * Final fields, and Serializable so the whole result travels as a single Intent extra.
	 */
	public static class ResultInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public final boolean isSuccess;
		public final String content;
		public final String result;
		public final String titleName;

		public ResultInfo(String titleName, String result, String content, boolean isSuccess) {
			this.isSuccess = isSuccess;
			this.content = content;
			this.result = result;
			this.titleName = titleName;
		}

	}

	public static void start(Activity activity, String titleName, String result, String content, boolean isSuccess) {
		ResultInfo info = new ResultInfo(titleName, result, content, isSuccess);
		Intent intent = new Intent(activity, ResultActivity.class);
		intent.putExtra(EXTRA_RESULT_INFO, info);
		activity.startActivity(intent);
	}

	@Override
	protected void onGameCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Assumes the screen was opened through start, because titleName is read from this object
		// below.
		ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra(EXTRA_RESULT_INFO);

		ResultView resultView = new ResultView(this, resultInfo);
		setContentView(resultView);
		setTitleBarWithItems(null, new TitleBackButton(this, resultInfo.titleName));
        
    }
}
