/*
 * Fixed set of five playback qualities, each pairing a clip's numeric quality with the string
 * resource used as its label; getType maps a clip's number back to one of them.
 */
package com.nd.hy.media.plugins.settings.quality;

import com.nd.hy.media.R;

/**
 * 清晰度：id 与片源的 quality 对应（从低到高 1~5），resourceId 为显示名。
 */
public class Quality {
    public static final Quality QUALITY_LOWER = new Quality(1, R.string.quality_lower);
    public static final Quality QUALITY_SMOOTH = new Quality(2, R.string.quality_smooth);
    public static final Quality QUALITY_STANDARD = new Quality(3, R.string.quality_standard);
    public static final Quality QUALITY_HIGHER = new Quality(4, R.string.quality_high);
    public static final Quality QUALITY_SUPER_HIGHER = new Quality(5, R.string.quality_super_high);

    /**
     * Search order for getType; the ids are unique, so the order does not change the result.
     */
    private static final Quality[] ALL = {QUALITY_LOWER, QUALITY_SMOOTH, QUALITY_STANDARD, QUALITY_HIGHER,
            QUALITY_SUPER_HIGHER};

    public final int id;
    public final int resourceId;

    private Quality(int id, int resourceId) {
        this.id = id;
        this.resourceId = resourceId;
    }

    /**
     * @return 对应的清晰度，未知的值当作标清
     */
    public static Quality getType(int id) {
        // Linear scan: getType(4) returns QUALITY_HIGHER, while getType(0) or getType(9) falls
        // through to QUALITY_STANDARD.
        for (Quality quality : ALL) {
            if (quality.id == id) {
                return quality;
            }
        }
        return QUALITY_STANDARD;
    }

    public int getId() {
        return id;
    }
}
