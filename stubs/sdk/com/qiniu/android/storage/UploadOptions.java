// Stand-in for the Qiniu Android SDK's upload options (see UploadManager); callers pass null.
package com.qiniu.android.storage;

/**
 * Empty here. The SDK's options carry extra params, a MIME type, a progress handler and a
 * cancellation signal.
 */
public final class UploadOptions {
}
