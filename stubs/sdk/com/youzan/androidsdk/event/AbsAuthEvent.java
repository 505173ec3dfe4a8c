// Stand-in for the Youzan shop WebView SDK (not served by any registry): the shop page asks the
// app for a login.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {

    public abstract void call(Context context, boolean needLogin);
}
