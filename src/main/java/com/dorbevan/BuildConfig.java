package com.dorbevan;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
