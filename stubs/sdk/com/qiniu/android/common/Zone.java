// Stand-in for the Qiniu Android SDK's upload zone (see storage/UploadManager): where uploads go.
package com.qiniu.android.common;

public abstract class Zone {

    /** The upload host, as "host[:port]". */
    public abstract String upHost();
}
