package com.pingan.gamecenter.event;

public final class BuildConfig {
}
