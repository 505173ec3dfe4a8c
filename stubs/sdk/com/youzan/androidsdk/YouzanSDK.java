// Stand-in for the Youzan shop WebView SDK (not served by any registry): set-up and logout. The
// shop's login lives in its cookies (see basic.YouzanBrowser.sync); logout clears them.
package com.youzan.androidsdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {

    private static final String SHOP_URL = "https://h5.youzan.com";

    /**
     * This stub's init ignores its context, client id and adapter and sets nothing up, unlike the
     * Youzan SDK, whose init sets the SDK up with them.
     */
    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
    }

    public static void userLogout(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(SHOP_URL);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=", 2)[0].trim();
            if (!name.isEmpty()) {
                cookieManager.setCookie(SHOP_URL, name + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
        }
    }
}
