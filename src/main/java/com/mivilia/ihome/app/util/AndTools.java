/*
 * Static helpers used across the app: toasts, network and location checks, phone-number matching,
 * package and map-app lookups, soft keyboard control and screen metrics. Apart from the shared
 * mToast field, which only showToastOnce uses, every method works from its arguments alone.
 */
package com.mivilia.ihome.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Pattern;

import retrofit.client.Response;

/**
 * 功能：常用工具方法
 */
public class AndTools {

    /**
     * Eleven digits starting with 1, matched against the whole string: "1" plus ten digits
     * matches, while a leading "+", spaces or a twelfth digit fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * The one toast that showToastOnce keeps on screen; it is static, so it is shared across all
     * callers and screens.
     */
    private static Toast mToast;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 功能：只保留一个 Toast，新的提示替换旧的
     */
    public static void showToastOnce(Context context, String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        // Built from the application context, so the static field does not keep an activity after
        // it closes.
        mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 功能：提示请求失败的 HTTP 状态
     */
    public static void showResponse(Context context, Response response) {
        if (response == null) {
            showToast(context, "请求失败");
        } else {
            // Shows the status code and reason phrase, for example "请求失败：404 Not Found".
            showToast(context, "请求失败：" + response.getStatus() + " " + response.getReason());
        }
    }

    /**
     * 功能：网络不可用时返回 true
     */
    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * 功能：网络可用时返回 true
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 功能：当前网络类型（ConnectivityManager.TYPE_*），无网络返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * 功能：定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is on; a missing LocationManager reads as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean regexPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 功能：已安装的地图导航应用
     */
    public static List<ResolveInfo> getMapList(Context context) {
        // geo:0,0 is a map-location URI; the query returns every activity that can view one, and
        // an empty list when none is installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without a view, so popupoutMethodWindow does nothing when the activity has
        // no focused view.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // Focus is requested first so the keyboard has a view to type into; SHOW_IMPLICIT
            // marks the request as not explicitly made by the user.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 功能：收起当前焦点的软键盘
     */
    public static void popupoutMethodWindow(Activity activity) {
        hideKeyboard(activity, activity.getCurrentFocus());
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5px instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensity(Activity activity) {
        // The cast drops the fraction, so density 1.5 gives 1 and 2.75 gives 2.
        return (int) activity.getResources().getDisplayMetrics().density;
    }

    /**
     * 功能：商品图片区域的高度，与宽度相同
     */
    public static int getHeight(int width, int density) {
        return width;
    }
}
