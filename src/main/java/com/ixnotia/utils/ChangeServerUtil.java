/*
 * Keeps the app-server and video-server IP and port as string properties in a private file under
 * the app's files directory, through a lazily created singleton. initConfig must run first: it
 * stores the Context and Resources and sets the file path, and until then each getter returns null
 * and each setter returns 1. Getters go through isConfigExists, which also points mConfigFile at
 * the path, then reload the file and read the key. Setters write the IP and the port as two
 * separate read-modify-write passes, each rewriting the whole file.
 */
package com.ixnotia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 修改视频服务器和文档服务器的IP地址
 */
public class ChangeServerUtil {
    private final static String TAG = "ChangeServerUtil";
    private String appServerPort;
    private String videoServerPort;
    private String appServerIp;
    private String videoServerIp;
    private File mConfigFile = null;
    /**
     * Static and set only by initConfig, so it stays null until initialization.
     */
    private static String dmConfigFile; // 本地配置文件路径
    private String basePath;

    private Resources mR;
    private Context context;

    /**
     * The nested holder class is loaded on the first getInstance call, and class initialization
     * creates the instance exactly once.
     */
    private static class InstanceHolder {
        private final static ChangeServerUtil instance = new ChangeServerUtil();
    }

    private ChangeServerUtil() {
    }

    /**
     * Copies the raw resource resId into the app's private file named targetFile, replacing any
     * content it already had.
     */
    private void copyFromPackage(int resId, String targetFile) throws IOException {
        FileOutputStream fileOutputStream = context.openFileOutput(
                targetFile, Context.MODE_PRIVATE);
        InputStream inputStream = mR.openRawResource(resId);
        byte[] buffer = new byte[8048];
        int count;
        // Reads in buffer-sized chunks until read returns -1 and writes only the count bytes
        // actually read.
        while ((count = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, count);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        inputStream.close();
    }

    private void copyIfNotExist(int resId, String target) throws IOException {
        File file = new File(target);
        if (!file.exists()) {
            // Existence is checked at the full target path, but only the file name is passed, so
            // the copy always lands in the app's files directory.
            copyFromPackage(resId, file.getName());
        }
    }

    //**********************  对配置文件进行读取 写入
    private boolean isConfigExists(String key) {
        boolean ret = false;
        InputStream in = null;
        // Reassigned on every call; getParamValue relies on this to read the same file right
        // afterwards.
        mConfigFile = new File(dmConfigFile);


        if (mConfigFile.exists()) {
            Properties props = new Properties();
            try {

                in = new FileInputStream(mConfigFile);
                props.load(in);
                // True only when the key is present; a read or parse error leaves it false.
                ret = props.getProperty(key, null) != null;
            } catch (Exception e) {

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            Log.e(TAG, "文件不存在");

        }
        return ret;
    }

    /**
     * 获取单例对象
     */
    public static ChangeServerUtil getInstance() {
        return InstanceHolder.instance;
    }

    private String getParamValue(String key) {
        // A missing file or a missing key both yield null.
        if (!isConfigExists(key)) {
            return null;
        }
        String ret = null;
        Properties props = new Properties();
        try {
            props.load(new FileInputStream(mConfigFile));
            ret = props.getProperty(key, null);
        } catch (Exception e) {

        }
        return ret;
    }

    private void writeParamValue(String key, String value) {
        OutputStream out = null;
        try {
            // Creates the file and its parent directories on the first write; an empty file then
            // loads as an empty property set.
            if (mConfigFile == null || !mConfigFile.exists()) {
                mConfigFile = new File(dmConfigFile);
                mConfigFile.getParentFile().mkdirs();
                mConfigFile.createNewFile();
            }
            Properties props = new Properties();
            // Existing entries are loaded first so that storing one key keeps all the others.
            props.load(new FileInputStream(mConfigFile));
            props.put(key, value);

            // Opening the output truncates the file, so this must come after the load above.
            out = new FileOutputStream(mConfigFile);

            // Writes the header comment, a timestamp line, then every key=value pair.
            props.store(out, "尝试写入数据");


            Log.e(TAG, "================test=========" + value);
        } catch (IOException e) {
            Log.e(TAG, "出错了 " + e.toString());
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化配置
     */
    public void initConfig(Context context) {
        this.context = context;
        mR = context.getResources();
        basePath = context.getFilesDir().getAbsolutePath(); // 获取本应用清单配置的包名下的路径
        // The leading dot makes the file hidden inside the files directory.
        dmConfigFile = basePath + "/" + ".dmconfig_default.properties";
    }


    public String getCurAppServerIP() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("app_server_ip");
    }

    public String getCurAppServerPort() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("app_server_port");
    }

    public String getCurVideoServerIP() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }

        return getParamValue("video_server_ip");
    }

    public String getCurVideoServerPort() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }

        return getParamValue("video_server_port");
    }

    /**
     * 设置视频服务器信息
     */
    public int setVideoServer(ServerContainer videoServer) {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            // 1 signals that initConfig has not been called.
            return 1;
        }

        // If the second write fails, the stored IP is already updated while the port keeps its old
        // value.
        writeParamValue("video_server_ip", videoServer.getServerIp());
        writeParamValue("video_server_port", videoServer.getServerPort());


        // Returns 0 even when a write failed, since writeParamValue logs IOException instead of
        // rethrowing it.
        return 0;
    }

    /**
     * 设置文档服务器信息
     */
    public int setAppServer(ServerContainer appServer) {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return 1;
        }

        // Same two-step write as setVideoServer, under the app_server keys read by
        // getCurAppServerIP and getCurAppServerPort.
        writeParamValue("app_server_ip", appServer.getServerIp());
        writeParamValue("app_server_port", appServer.getServerPort());


        return 0;
    }
}
