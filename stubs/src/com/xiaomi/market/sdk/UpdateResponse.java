// Stand-in for the Xiaomi app-store update SDK's UpdateResponse: only what this app reads.
package com.xiaomi.market.sdk;

public class UpdateResponse {
	public String versionName;
}
