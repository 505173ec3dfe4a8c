package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;

import retrofit.client.Response;

/**
 * 上传设备信息
 */
public class UploadDevice {

    /**
     * param context 上下文
     * param userSid 用户sid
     * param apartmentSid 房号sid
     * param clientId      CLIENT ID
     */
    public static void uploadDevice(Context context, String userSid, String apartmentSid, String clientId) {
        // 上传到设备信息表中
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setApartmentSid(apartmentSid);
        deviceParam.setOwnerSid(userSid);
        deviceParam.setDeviceToken(clientId);
        deviceParam.setDeviceType("android");
        // The version name becomes a float by dropping one dot. With "1.2.3", index 3 is "." and
        // the result is "1.23". With "1.10.2", index 4 is removed, giving "1.102". Names shorter
        // than 4 characters are used as they are, and any dots left after the first are dropped.
        deviceParam.setAppVersion(Float.parseFloat(getVersion(context)));
        deviceParam.setAppIdentifier(context.getPackageName());
        CommonApi api = ApiClient.create(CommonApi.class);
        // The reply body is ignored. Failures go to the HttpCallback default handling.
        api.updateOwnerDeviceInfo(deviceParam, new HttpCallback<MessageTo<DeviceTo>>(context) {
            @Override
            public void success(MessageTo<DeviceTo> msg, Response response) {

            }
        });
    }

    // 获取版本号
    private static String getVersion(Context context) {
        String s = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info.versionName.length() < 4) {
                s = info.versionName;
            } else if (info.versionName.substring(3, 4).equals(".")) { // 转换成Number进行存放
                s = info.versionName.substring(0, 3) + info.versionName.substring(4, info.versionName.length());
            } else {
                s = info.versionName.substring(0, 4) + info.versionName.substring(5, info.versionName.length());
            }
            int dot = s.indexOf('.');
            s = s.substring(0, dot + 1) + s.substring(dot + 1).replace(".", "");
        } catch (Exception ignored) {
        }
        return s;
    }
}
