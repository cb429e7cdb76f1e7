// Stand-in for the ShareSDK framework entry point (cn.sharesdk.framework.ShareSDK): the share here
// goes through Android's own share chooser (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
