// Stand-in for the Qiniu Android SDK's upload configuration (see UploadManager): the zone to upload
// to and whether to use https.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    public final Zone zone;
    public final boolean useHttps;

    private Configuration(Builder builder) {
        zone = builder.zone;
        useHttps = builder.useHttps;
    }

    public static class Builder {
        private Zone zone;
        private boolean useHttps;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
