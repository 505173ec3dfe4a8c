// Stand-in for the Qiniu Android SDK's FixedZone (see storage/UploadManager): uploads go to the first
// of the given hosts.
package com.qiniu.android.common;

public final class FixedZone extends Zone {

    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    @Override
    public String upHost() {
        return upDomains[0];
    }
}
