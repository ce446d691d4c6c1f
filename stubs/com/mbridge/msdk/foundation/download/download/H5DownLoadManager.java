// Stand-in for the mbridge ad SDK's H5 resource download manager: nothing is downloaded.
package com.mbridge.msdk.foundation.download.download;

public class H5DownLoadManager {
    private static final H5DownLoadManager INSTANCE = new H5DownLoadManager();

    public static H5DownLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the address to load an H5 resource from; with no local copy that is the URL itself.
     */
    public String getH5ResAddress(String url) {
        return url;
    }
}
