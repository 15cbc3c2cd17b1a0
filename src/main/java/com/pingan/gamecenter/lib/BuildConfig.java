package com.pingan.gamecenter.lib;

public final class BuildConfig {
}
