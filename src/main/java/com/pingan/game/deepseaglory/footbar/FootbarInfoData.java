/*
 * Parses a JSON result string into a FootBarInfoBean with a Gson from GsonFactory, keeping the raw
 * text and the bean's body.
 */
package com.pingan.game.deepseaglory.footbar;

import com.pingan.game.deepseaglory.footbar.bean.FootBarInfoBean;
import com.pingan.jkframe.gson.GsonFactory;

public class FootbarInfoData {
	private String rawData = null;
	private FootBarInfoBean infoBean = null;
	private FootBarInfoBean.Body body = null;

	public FootbarInfoData(String result) {
		this.rawData = result;
		this.infoBean = new GsonFactory().createGson()
				.fromJson(result, FootBarInfoBean.class);
		// Gson returns null for empty input, and body then stays null.
		if (this.infoBean != null)
			this.body = this.infoBean.getBody();
	}
}
