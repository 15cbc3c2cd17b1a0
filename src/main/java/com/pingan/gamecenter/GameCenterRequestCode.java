package com.pingan.gamecenter;

/**
 * 游戏中心 - 请求码列表
 *
 */
public class GameCenterRequestCode {
}
