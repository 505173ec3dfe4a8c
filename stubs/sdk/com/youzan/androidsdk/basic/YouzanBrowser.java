// Stand-in for the Youzan shop WebView SDK (not served by any registry): the shop's WebView. A
// synced login is set as the shop's cookie; loading a page with no login synced makes the page
// ask the subscribed auth event for one.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;

public class YouzanBrowser extends WebView {

    private static final String SHOP_URL = "https://h5.youzan.com";

    private AbsAuthEvent authEvent;
    private boolean loggedIn;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sync(YouzanToken token) {
        if (token == null || TextUtils.isEmpty(token.getCookieKey())) {
            return;
        }
        CookieManager.getInstance().setCookie(SHOP_URL,
                token.getCookieKey() + "=" + (token.getCookieValue() == null ? "" : token.getCookieValue()));
        loggedIn = true;
    }

    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (!loggedIn && authEvent != null) {
            final AbsAuthEvent event = authEvent;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    event.call(getContext(), true);
                }
            });
        }
    }

    /** Steps back in the page history; false when there is nothing to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
