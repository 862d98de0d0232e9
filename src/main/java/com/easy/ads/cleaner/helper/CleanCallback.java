/*
 * The single method carries no data, so an implementation must hold whatever it needs to act on.
 */
package com.easy.ads.cleaner.helper;

/**
 * Called once the apps to clean are chosen.
 */
public interface CleanCallback {
	void onCleaned();
}
