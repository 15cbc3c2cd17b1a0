package com.pingan.gamecenter;

/**
 * 游戏中心 - Intent附加数据
 *
 */
public class GameCenterIntentExtra {
}
