package com.nortavia.pos;

/** Build constants (the Gradle-generated class of an Android build, written by hand here). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "2.0.16";

    private BuildConfig() {}
}
