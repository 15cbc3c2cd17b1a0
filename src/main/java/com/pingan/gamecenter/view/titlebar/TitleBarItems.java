/*
 * Lists the shared title bar items, each bound to the TitleBarItem subclass that draws it.
 * BaseActivity reads getItemView and creates that class by reflection. Each item class in turn
 * passes its own constant to its superclass constructor.
 */
package com.pingan.gamecenter.view.titlebar;

import com.pingan.jkframe.view.titlebar.TitleBarItem;
import com.pingan.jkframe.view.titlebar.TitleBarItemProvider;

/**
 * 公有的TitleBar Item
 *
 *
 */
public enum TitleBarItems implements TitleBarItemProvider {

	/** 标题样式的返回按钮 */
	TITLE_BACK(TitleBackButton.class),
	/** 不带标题的返回按钮 */
	BACK(BackButton.class),
	/**  完成按钮 */
	AGREE(AgreeButton.class),
	
	/** 第三方页面返回 */
	THIRDPARTY_BACK(TitleThirdPartyBackButton.class),
	/** 第三方页面首页 */
	THIRDPARTY_HOME(TitleThirdPartyHomeButton.class),
	/** 第三方页面刷新 */
	THIRDPARTY_RELOAD(TitleThirdPartyReloadButton.class);
	
	/** TitleBarItem的类型 */
	private final Class<? extends TitleBarItem> itemView;

	private TitleBarItems(Class<? extends TitleBarItem> itemView) {
		this.itemView = itemView;
	}

	@Override
	public Class<? extends TitleBarItem> getItemView() {
		return this.itemView;
	}

}
