// Stand-in for the PocketChange rewards SDK: does no reward work, only records the calls the app makes.
package com.pocketchange.android;

import android.content.Context;

public final class PocketChange {
	public static int initializeCount;

	public static void initialize(Context context, String id) {
		initializeCount++;
	}
}
