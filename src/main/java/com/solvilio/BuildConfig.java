package com.solvilio;

public final class BuildConfig {
}
