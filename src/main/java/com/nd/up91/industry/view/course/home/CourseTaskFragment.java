/*
 * Shows a frameless, full-screen dialog with a training task tip, built from the app-wide end time
 * and task name, and a close icon that dismisses it.
 */
package com.nd.up91.industry.view.course.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class CourseTaskFragment extends BaseDialogFragment{
    public final static String TASK_NAME = "taskName";
    public final static String TASK_LIMIT_TIME = "taskLimitTime";
    private String taskName;
    @InjectView(id = R.id.tv_task)
    private TextView tvTask;

    @InjectView(id = R.id.tv_cancel)
    private ImageView close;
    public static CourseTaskFragment newInstance() {
        CourseTaskFragment fragment = new CourseTaskFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, com.nd.up91.ui.R.style.Transparent_full_screen);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_task_tip, null);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        recoverData();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void recoverData() {
        // The tip text is set only when an end time exists; otherwise the layout's own text stays.
        String dateVale = IndustryEduApp.getInstance().getEndTime();
        this.taskName = IndustryEduApp.getInstance().getTaskName();
        if (!StringUtils.isEmpty(dateVale)){
            // The format string gets the end time first and the task name second.
            String str = String.format(getResources().getString(R.string.train_task_tip), IndustryEduApp.getInstance().getEndTime(),taskName);
            tvTask.setText(str);
        }
    }

}
