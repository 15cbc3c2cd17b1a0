package com.pingan.gamecenter;

public final class BuildConfig {
}
