package com.nd.up91.industry.view.video.plugins.study;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rule the upload rests on: watched stretches of one video are merged before they are stored and sent. */
public class MergeDataImplTest {
    private static StudyProgressInfo watched(String resourceId, int start, int pause) {
        // The other ids are fixed, so the cases differ only in video and times.
        StudyProgressInfo info = new StudyProgressInfo("10001", "2001", "3001", "5002", "4001", resourceId);
        info.setStart(start);
        info.setPause(pause);
        return info;
    }

    private static String ranges(List<StudyProgressInfo> merged) {
        // Each stretch is written as "video:start-pause", so a whole merge result is checked in
        // one assert.
        List<String> out = new ArrayList<String>();
        for (StudyProgressInfo info : merged) {
            out.add(info.getResourceId() + ":" + info.getStart() + "-" + info.getPause());
        }
        return out.toString();
    }

    @Test
    public void overlappingStretchesOfOneVideoJoinOthersStayApart() {
        // overlapping at the head and at the tail, and one inside another, become one stretch
        assertEquals("[6001:0-40]", ranges(MergeDataImpl.merge(Arrays.asList(
                watched("6001", 10, 20), watched("6001", 15, 30), watched("6001", 0, 12),
                watched("6001", 5, 25), watched("6001", 30, 40)))));
        // a later stretch that bridges two kept stretches joins them
        assertEquals("[6001:0-30]", ranges(MergeDataImpl.merge(Arrays.asList(
                watched("6001", 0, 10), watched("6001", 20, 30), watched("6001", 8, 22)))));
        // apart in time, or of another video: kept separately, in order
        assertEquals("[6001:0-10, 6001:11-20, 6004:0-10]", ranges(MergeDataImpl.merge(Arrays.asList(
                watched("6001", 0, 10), watched("6001", 11, 20), watched("6004", 0, 10)))));
    }
}
