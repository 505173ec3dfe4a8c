// Stand-in for the Youzan shop WebView SDK (not served by any registry): the basic edition's
// adapter passed to YouzanSDK.init.
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
