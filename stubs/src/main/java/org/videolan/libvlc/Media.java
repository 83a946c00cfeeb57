// Stand-in for the LibVLC video renderer (org.videolan.libvlc): one media item (its location).
package org.videolan.libvlc;

public class Media {
    private final String mLocation;

    public Media(LibVLC libVLC, String location) {
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }
}
