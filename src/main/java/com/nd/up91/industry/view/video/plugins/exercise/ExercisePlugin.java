/*
 * Places one clickable marker per timed question along an overlay strip, at a horizontal position
 * proportional to the question's second within the video, and pauses playback once a question that
 * is not yet allowed has been reached. The question list arrives by plugin broadcast. Markers are
 * rebuilt after first layout, on each broadcast and after play starts, but only once the player
 * reports a length of at least one second. Clicking a marker broadcasts that question with a popup
 * anchor point. Reaching a blocking question broadcasts a notify message. Marker building, clicks
 * and the pause check all read the same questions field.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.common.ViewUtil;
import com.nd.hy.media.core.listener.BaseMediaListener;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.video.plugins.exercise.mode.ExerciseItemData;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;

import java.util.List;

public class ExercisePlugin extends MediaPlugin implements View.OnClickListener {

    /**
     * Broadcast action whose PluginMessage.object carries the List<Questions>; matched
     * case-insensitively in onReceived.
     */
    public static final String ACTION = "videoExerciseReceived";

    /**
     * Null until the first broadcast, then replaced wholesale by each one; marker tags are indexes
     * into this list, so clicks resolve against whichever list is current.
     */
    private List<Questions> questions;
    private AbsoluteLayout absoluteLayout;

    private int padding;

    /**
     * Both orientation sizes are read from the same dimension resource.
     */
    private int thumbSizeLandscape;

    private int thumbSizePortail;

    /**
     * A single listener instance, registered with the player in onLoad, that drives marker
     * rebuilds and the pause checks.
     */
    private MediaListener mediaListener = new MediaListener();

    public ExercisePlugin(IPluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        getMediaPlayer().addVideoListener(mediaListener);
    }

    @Override
    public void onCreated() {
        absoluteLayout = (AbsoluteLayout) findViewById(R.id.abs_exercise);
        // Deferring the first build gives the strip a chance to be measured, since marker
        // positions scale by getMeasuredWidth and a zero width would stack every marker at the
        // left edge.
        absoluteLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                addViews(absoluteLayout);
            }
        }, 10);

        // These sizes are assigned before the posted runnable runs, because it executes later on
        // the same main thread.
        padding = getContext()
                .getResources().getDimensionPixelSize(
                        com.nd.hy.media.R.dimen.plugin_common_6dp);

        // 题目图标的尺寸
        thumbSizeLandscape = getContext()
                .getResources()
                .getDimensionPixelSize(
                        com.nd.hy.media.R.dimen.plugin_common_3dp);

        thumbSizePortail = getContext()
                .getResources()
                .getDimensionPixelSize(
                        com.nd.hy.media.R.dimen.plugin_common_3dp);
    }

    @Override
    public void onReceived(String action, PluginMessage data) {
        //action是 Observable 的 BroadCastAction
        if (action.equalsIgnoreCase(ACTION)) {
            questions = (List<Questions>) data.object;
            // May return without drawing if the strip is missing or the length is unknown;
            // onVideoAfterPlay tries again later.
            addViews(absoluteLayout);
        }
    }

    private void addViews(AbsoluteLayout absoluteLayout) {
        if (absoluteLayout == null)
            return;
        // An empty or missing list leaves existing markers in place, because the return comes
        // before removeAllViews.
        if (questions == null || questions.size() <= 0)
            return;

        // Length is in milliseconds; below 1000 the whole-second divisor in the position formula
        // would be 0 and the division would throw.
        if(getMediaPlayer().getLength() < 1000) // 说明视频还没加载完成
            return;

        // Clearing first keeps repeated calls from stacking duplicate markers.
        absoluteLayout.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < questions.size(); i++) {
            Questions question = questions.get(i);
            // Inflated without a parent, so only the AbsoluteLayout params given in addView apply.
            ImageButton itme = (ImageButton) mLayoutInflater.inflate(R.layout.plugin_item_exercise, null);
            itme.setPadding(padding, padding, padding, padding);

            int thumbWidth = ViewUtil.getViewMeasureSpecWidth(itme);
            int thumbHeight ;
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                thumbHeight = thumbSizeLandscape;
            } else {
                thumbHeight = thumbSizePortail;
            }
            // Multiplies before dividing to keep precision, then centres the marker. Example:
            // question at 30 s, strip 600 px, length 120000 ms gives 30*600/120 = 150, and a 40 px
            // marker gives a left edge of 130.
            int leftmargin = (int)(question.questionInTime * absoluteLayout.getMeasuredWidth() / (getMediaPlayer().getLength() / 1000)) - thumbWidth / 2;
            AbsoluteLayout.LayoutParams absoluteLayoutParams =
                    new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, leftmargin, 0);

            // The tag holds the list index that onClick reads back.
            itme.setTag(i);
            absoluteLayout.addView(itme, absoluteLayoutParams);
            itme.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (int) (v.getTag());
        ExerciseItemData itemData = new ExerciseItemData();
        itemData.question = questions.get(index);
        itemData.questionIndex = index;

        // x is the marker's horizontal centre plus a resource offset; y is the player height minus
        // a resource offset. Together they give the anchor point sent to the receiver.
        itemData.x = v.getLeft() + v.getWidth() / 2 + getContext().getResources().getDimensionPixelSize(com.nd.hy.media.R.dimen.plugin_exercise_x);
        itemData.y = getMediaPlayer().getHeight() - getContext().getResources().getDimensionPixelSize(com.nd.hy.media.R.dimen.plugin_exercise_y);

        PluginMessage pluginMessage = new PluginMessage(itemData);
        // 为了暂停与播放方便计算某个小题的可答状态
        pluginMessage.object1 = questions;
        // The receiver gets the clicked item plus the whole list in object1.
        getPluginContext().sendBroadcast("pluginExerciseItemData", pluginMessage);

        getPluginContext().sendBroadcast("pluginActionResetAutoHide", new PluginMessage(itemData));
    }


    class MediaListener extends BaseMediaListener {

        @Override
        public void onVideoAfterPlay() {
            addViews(absoluteLayout);
        }

        @Override
        public void onVideoPlayingChanged(long changedTime) {
            // Truncates to whole seconds; isNeedPauseNow compares in seconds.
            int currentTime = (int) (changedTime / 1000);
            if (isNeedPauseNow(currentTime)) {
                // The notify broadcast has already gone out inside isNeedPauseNow; this call only
                // stops playback.
                getMediaPlayer().pause();
            }
        }

        @Override
        public boolean onVideoBeforeSeek(long seekTo) {
            int currentTime = (int) (seekTo / 1000);
            // Only the check's broadcast is used here; the seek itself always proceeds.
            isNeedPauseNow(currentTime);
            return true;
        }

        @Override
        public boolean onVideoBeforePlay() {
            // Checks the position play would resume from, so play is refused while a blocking
            // question is at or behind it.
            int currentTime = (int) (getMediaPlayer().getTime() / 1000);
            if (isNeedPauseNow(currentTime)) {
                return false;
            }
            return true;
        }

        /**
         * Returns true, after broadcasting, for the first question in list order whose second is
         * at or before currentTime and whose bAllowed is false. Example: questions at 10 s
         * (allowed) and 20 s (not allowed) give true with index 1 at 25 s, and false at 15 s.
         */
        private boolean isNeedPauseNow(int currentTime) {
            // 仅在播放状态(6)或缓冲状态(4)下检查
            if (getMediaPlayer().getState() != IMediaPlayer.STATE_PLAYING && IMediaPlayer.STATE_LOADING != getMediaPlayer().getState())
                return false;
            // Null before any question broadcast has arrived.
            if (questions == null) {
                return false;
            }

            for (Questions question : questions) {
                // List order, not time order, decides which qualifying question is reported.
                if(question.questionInTime > currentTime)
                    continue;
                if (question.bAllowed == false) {// 出现了需要暂停的题，规则已过滤了多题的情况
                    ExerciseItemData itemData = new ExerciseItemData();
                    itemData.question = question;
                    // Questions defines no equals, so indexOf locates this same element.
                    itemData.questionIndex = questions.indexOf(question);
                    PluginMessage message = new PluginMessage(itemData);

                    // 为了暂停与播放方便计算某个小题的可答状态
                    message.object1 = questions;
                    // Logs the live player time, which can differ from currentTime when the check
                    // runs for a seek target.
                    Log.v(ExercisePlugin.class.getSimpleName(), "questionInTime = " + question.questionInTime
                                    + " currentTime = " + (getMediaPlayer().getTime() / 1000)
                    );
                    getPluginContext().sendBroadcast("pluginNotifyAction", message);
                    return true;
                }
            }

            return false;
        }
    }
}
