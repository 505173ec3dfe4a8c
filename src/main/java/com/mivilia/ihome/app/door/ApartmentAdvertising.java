/*
 * Fetches advertising data for the current apartment and caches it locally. Every `getInstance`
 * call stores the context and preferences, then issues two requests, passing type 1 in `loaderAd`
 * and type 2 in `loaderSplash`. Type-1 results replace the static `adInfoToList`, and each entry's
 * media file is downloaded on its own thread into the cache directory. Type-2 results are saved as
 * JSON in shared preferences under "loading_splash". `downLoaderMedia` skips any media name whose
 * resolved path falls outside the cache directory.
 */
package com.mivilia.ihome.app.door;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApartmentAdvertising {
    private static String TAG = ApartmentAdvertising.class.getSimpleName();
    /**
     * Each downloaded file is stored at this path plus the ad's media name.
     */
    private static final String MEDIA_CACHE_DIR_PATH = FileUtil.getSdCardPath() + "/com.mivilia.ihome/cache/";
    private static ApartmentAdvertising instance = null;
    /**
     * Static and shared; `getAdInfoToList` returns this live list, so callers see it change after
     * each successful load.
     */
    private static List<AdInfoTo> adInfoToList = new ArrayList<>();
    private Context mContext;
    private ApartmentInfoHelper apartmentInfoHelper = null;
    /**
     * Reassigned on every `getInstance` call.
     */
    public static SharedPreferences sp;

    public static List<AdInfoTo> getAdInfoToList() {
        return adInfoToList;
    }


    /**
     * Only the first call creates the instance and binds `apartmentInfoHelper`. Every call, the
     * first included, replaces `sp` and `mContext` and reruns both network loads.
     */
    public static ApartmentAdvertising getInstance(Context context) {
        if (instance == null) {
            synchronized (ApartmentAdvertising.class) {
                if (instance == null) {
                    instance = new ApartmentAdvertising();
                    instance.apartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
                }
            }
        }
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        instance.mContext = context;
        instance.loaderAd(context);
        instance.loaderSplash();
        return instance;
    }


    public static String getMediaCacheDirPath() {
       return MEDIA_CACHE_DIR_PATH;
    }

    private void loaderSplash() {
        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.findAdListInfoByApartmentSid(apartmentInfoHelper.getSid(), 2, new HttpCallback<MessageTo<List<AdInfoTo>>>(mContext) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    // Saved only when the response code is 0; failures are handled by
                    // `HttpCallback`.
                    ConfigUtil.saveString(sp, "loading_splash", JSON.toJSONString(msg.getData()));
                } else {
                    AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    private void loaderAd(final Context context) {
        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.findAdListInfoByApartmentSid(apartmentInfoHelper.getSid(), 1, new HttpCallback<MessageTo<List<AdInfoTo>>>(context) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    adInfoToList.clear();
                    adInfoToList.addAll(msg.getData());
                    // Download each ad's media file to the local cache in the background
                    for (final AdInfoTo adInfo : adInfoToList) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downLoaderMedia(adInfo);
                            }
                        }).start();
                    }
                } else {
                    AndTools.showToast(context, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    private void downLoaderMedia(AdInfoTo adInfo) {
        // The remote URL comes from `MainApp.getImagePath`, while the local file uses the raw
        // media name.
        String mediaUriStr = MainApp.getImagePath(adInfo.getAdMedia());
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(mediaUriStr);
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(getMediaCacheDirPath() + adInfo.getAdMedia());
            // Checked before any network request. Example: with cache directory C, the name
            // "../x.mp3" resolves to the parent of C, fails the check, and the method returns
            // without downloading.
            if (!isInsideDir(new File(getMediaCacheDirPath()), file)) {
                return;
            }
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            // Parent folders are created because the media name may contain subdirectories.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            // A null stream still leaves an empty file, because the output stream was already
            // opened.
            if (inputStream != null) {
                int ch;
                byte[] buf = new byte[1024];
                // Writes only the `ch` bytes that `read` returned, since the last chunk usually
                // fills less of the 1024-byte buffer.
                while ((ch = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                }
            }
            Log.d(TAG, "缓存广告声音成功");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * rejects sibling directories: with dir "/a/cache", the file "/a/cache2/x" lacks the prefix
     * "/a/cache/" and returns false, as does the directory itself.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

}
