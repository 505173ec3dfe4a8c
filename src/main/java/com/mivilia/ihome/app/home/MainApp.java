/*
 * Sets up app-wide state when the process starts. onCreate stores the application context in a
 * static field, fixes the download folder and initialises the shared ImageLoader, and the static
 * helpers below depend on that context, so they work only after onCreate. The static display
 * options give each kind of picture its placeholder, and all of them cache in memory and on disk
 * with RGB_565 bitmaps, which take half the memory per pixel of ARGB_8888.
 */
package com.mivilia.ihome.app.home;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivilia.ihome.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 功能：应用入口，初始化图片加载和公共配置
 */
public class MainApp extends Application {

    /**
     * Null until onCreate runs; getImagePath and getCacheImagePath read it.
     */
    public static Context mContext;

    /**
     * Built when the class loads; they hold only resource ids, so no context is needed yet.
     */
    public static DisplayImageOptions mHeadDefault = buildOptions(R.drawable.default_head_image_icon);
    public static DisplayImageOptions mHeadDefault1 = buildOptions(R.drawable.ic_head_image);
    public static DisplayImageOptions mNeigDefaultHead = buildOptions(R.drawable.default_head_image_icon);
    public static DisplayImageOptions mMangerDefaultImage = buildOptions(R.drawable.default_head_image_icon);
    public static DisplayImageOptions mNeighImage = buildOptions(R.drawable.default_pic);
    public static DisplayImageOptions mActivityDefaultIcon = buildOptions(R.drawable.default_pic);
    public static DisplayImageOptions mAdImage = buildOptions(R.drawable.default_pic);
    public static DisplayImageOptions mMessageDefaultIcon = buildOptions(R.drawable.pic_default_message);
    public static DisplayImageOptions mHouseDefault = buildOptions(R.drawable.pic_house);
    // 启动页广告不显示占位图，加载失败时保留启动页背景
    public static DisplayImageOptions mSplashDefault = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    // 首页选项卡图标：N 未选中，P 选中
    public static DisplayImageOptions mHomeTabN01 = buildOptions(R.drawable.ic_life_nor);
    public static DisplayImageOptions mHomeTabN02 = buildOptions(R.drawable.ic_neighbor_nor);
    public static DisplayImageOptions mHomeTabN03 = buildOptions(R.drawable.ic_user_nor);
    public static DisplayImageOptions mHomeTabP01 = buildOptions(R.drawable.ic_life_pre);
    public static DisplayImageOptions mHomeTabP02 = buildOptions(R.drawable.ic_neighbor_pre);
    public static DisplayImageOptions mHomeTabP03 = buildOptions(R.drawable.ic_user_pre);

    public static class DefaultValue {
        // 下载文件的存放目录，onCreate 中设置
        public static String Load_File_PATH;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity alive.
        mContext = getApplicationContext();
        DefaultValue.Load_File_PATH = new File(getFilesDir(), "load").getAbsolutePath();
        // Must run before any displayImage call, because ImageLoader throws when it is used before
        // init.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .build());
    }

    private static DisplayImageOptions buildOptions(int defaultImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 功能：服务器文件名转为完整的图片地址，已是 http 地址的原样返回
     */
    public static String getImagePath(String name) {
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return name;
        }
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return mContext.getString(R.string.server_base_url) + "/files/" + name;
    }

    /**
     * 功能：拍照图片的缓存目录
     */
    public static String getCacheImagePath() {
        // The external cache can be missing, for example when shared storage is not mounted, so
        // the internal cache is the fallback. The image folder itself is not created here.
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        return new File(dir, "image").getAbsolutePath();
    }

    public static void runOnUIThread(Runnable runnable) {
        // Makes a new main-looper handler on each call, so the runnable runs later even when this
        // is called on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
