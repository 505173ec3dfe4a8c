// Stand-in for the WeChat pay SDK (libammsdk, not served by any registry). The WeChat client
// counts as present when its package (com.tencent.mm) is installed; a pay request handed to it
// is accepted and never paid, since no payment answer ever comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private static PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    /** Test hook: the last pay request the WeChat client accepted, or null. */
    public static synchronized PayReq getLastPayReq() {
        return lastPayReq;
    }

    /** Test hook: forgets the last pay request. */
    public static synchronized void reset() {
        lastPayReq = null;
    }

    private static synchronized void accepted(PayReq req) {
        lastPayReq = req;
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private boolean registered;

        Api(Context context) {
            this.context = context;
        }

        private boolean clientInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty() || !clientInstalled()) {
                return false;
            }
            registered = true;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Gives a fixed value whenever the client is installed. The WeChat SDK reads the
            // supported API level from the installed client, so an old WeChat reports a lower
            // value there.
            return clientInstalled() ? PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(PayReq req) {
            if (!registered || !clientInstalled() || req == null) {
                return false;
            }
            accepted(req);
            return true;
        }
    }
}
