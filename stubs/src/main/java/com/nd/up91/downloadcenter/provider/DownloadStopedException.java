// Stand-in for the app's download center library com.nd.up91.downloadcenter (not available): a
// download could not be created because the download manager was stopped or has nowhere to write.
package com.nd.up91.downloadcenter.provider;

public class DownloadStopedException extends Exception {

    public DownloadStopedException(String message) {
        super(message);
    }
}
