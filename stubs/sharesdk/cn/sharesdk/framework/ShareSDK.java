// Stand-in for the share SDK's ShareSDK class (a sign-in/share service that cannot be had here):
// only the member ProjectDetailActivity calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context appContext;

	/** Remembers the application context, as the SDK needs it before a share. */
	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}
}
