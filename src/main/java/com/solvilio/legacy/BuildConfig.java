package com.solvilio.legacy;

public final class BuildConfig {
}
