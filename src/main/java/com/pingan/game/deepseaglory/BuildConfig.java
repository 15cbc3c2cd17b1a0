package com.pingan.game.deepseaglory;

public final class BuildConfig {}
