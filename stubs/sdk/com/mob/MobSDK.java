// Stand-in for the MobSDK base of ShareSDK (not served by any registry): start-up of the share
// service, which needs no set-up here.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
