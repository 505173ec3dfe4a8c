// Stand-in for the Qiniu Android SDK (com.qiniu:qiniu-android-sdk): the served SDK finds its upload
// host through Qiniu's own query server, which no setting can change, so storage/UploadManager here
// posts to the host a setting names. This is the callback of an upload.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
