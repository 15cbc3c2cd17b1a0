/*
 * Names the TitleBarItem subclass as a class object, not an instance.
 */
package com.pingan.jkframe.view.titlebar;

public interface TitleBarItemProvider {
	Class<? extends TitleBarItem> getItemView();
}
