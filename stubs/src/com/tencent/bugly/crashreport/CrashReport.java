// Stand-in for the Bugly crash-report SDK's CrashReport: only the call this app makes (no-op).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
