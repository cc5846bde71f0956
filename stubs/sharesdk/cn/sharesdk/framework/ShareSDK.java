// Stand-in for the share SDK's ShareSDK class (a sign-in/share service that cannot be had here):
// only the member ProjectDetailActivity calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
		// the stand-in needs no set-up
	}
}
