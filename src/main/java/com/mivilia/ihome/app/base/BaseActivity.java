/*
 * Gives every screen, in onCreate, the shared user and apartment helpers, the default preferences
 * and the image loader, plus small helpers for the version, the screen width and image display.
 * These fields stay null until super.onCreate has run. Subclasses must therefore call it before
 * they use the fields or call displayImage. Subclasses set mBack themselves.
 */
package com.mivilia.ihome.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.DecimalFormat;

/**
 * 功能：所有界面的基类，提供用户、小区、配置和图片加载
 */
public class BaseActivity extends AppCompatActivity {

    protected UserInfoHelper mUserHelper;
    protected ApartmentInfoHelper mHelper;
    protected SharedPreferences sp;
    protected ImageLoader mImageLoader;
    protected ImageView mBack;
    // 金额格式，保留两位小数
    protected DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are looked up through getInstance with this activity as the context.
        mUserHelper = UserInfoHelper.getInstance(this);
        mHelper = ApartmentInfoHelper.getInstance(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mImageLoader = ImageLoader.getInstance();
    }

    protected Context getThisContext() {
        return this;
    }

    /**
     * 功能：页面名称，子类可覆盖
     */
    protected String toPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 功能：版本名转为数字形式，只保留第一个小数点，例如 "1.2.3" 为 "1.23"
     */
    public String getVersion() {
        String name = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A failed package lookup or a missing version name gives "0".
        if (name == null) {
            return "0";
        }
        int dot = name.indexOf('.');
        // A name without a dot is returned as it is. With a dot, only the first one is kept:
        // "1.10.2" becomes "1." joined with "102", giving "1.102".
        return dot < 0 ? name : name.substring(0, dot + 1) + name.substring(dot + 1).replace(".", "");
    }

    public int getScreenWidthPixels(Context context) {
        return AndTools.getScreenWidthPixels(context);
    }

    public void displayImage(ImageView imageView, String path) {
        // The key or path goes through MainApp.getImagePath first. Passing false stops the loader
        // from taking the view's measured size as the target size.
        mImageLoader.displayImage(MainApp.getImagePath(path), new ImageViewAware(imageView, false));
    }
}
