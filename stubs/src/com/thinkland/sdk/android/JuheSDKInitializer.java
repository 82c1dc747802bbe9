// Stand-in for the Juhe data SDK's initializer: only the call this app makes (nothing to set up).
package com.thinkland.sdk.android;

import android.content.Context;

public class JuheSDKInitializer {
	public static void initialize(Context context) {
	}
}
