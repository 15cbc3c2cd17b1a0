package com.pingan.game.deepseaglory.event;

/**
 * 刷新页面的步骤
 * 
 */
public class RefreshWebviewEvent {
}
