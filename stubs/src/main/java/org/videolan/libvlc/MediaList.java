// Stand-in for the LibVLC video renderer (org.videolan.libvlc): the play list of a LibVLC instance.
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
    private final List<Media> mItems = new ArrayList<Media>();

    /**
     * noVideo is ignored here, unlike LibVLC, which then plays the item without video.
     */
    public synchronized void add(Media media, boolean noVideo) {
        mItems.add(media);
    }

    public synchronized void clear() {
        mItems.clear();
    }

    public synchronized Media get(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }
}
