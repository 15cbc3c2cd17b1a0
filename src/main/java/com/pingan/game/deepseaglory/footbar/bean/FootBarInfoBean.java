/*
 * Parsed footbar response whose body is read through getBody, and whose Head and Body classes
 * declare no fields.
 */
package com.pingan.game.deepseaglory.footbar.bean;

/**
 * 底部Tab数据实体类
 * 
 */
public class FootBarInfoBean {

	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Head {
	}

	public static class Body {
	}
}
