/*
 * Shows a full-screen dialog that lists train types and reports the one the user picks. On start
 * it sends a train-type request and, separately, loads the train-type table through a
 * CursorLoader; each finished load hands the cursor to the adapter and marks the preselected type.
 * The preselected id and the event name travel in the arguments bundle from newInstance and are
 * read back in recoverData. Tapping a row posts that row's train type on the event bus under the
 * given name, when one is set, and closes the dialog; the close button only closes it.
 */
package com.nd.up91.industry.view.train;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nd.hy.car.framework.core.common.ViewUtil;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.operation.GetTrainTypeOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.train.adapter.TrainTypeAdapter;

/**
 * 选择课程类别
 *
 */
public class ChoiceTrainTypeFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView lvContent;
    private Button btnClose;

    /**
     * Loader id from createLoaderId, kept so later loads reuse the same loader slot.
     */
    private int loadId;

    /**
     * Id of the type chosen before the dialog opened; after each load the adapter marks the row
     * with this id as checked.
     */
    private int trainTypeId;

    /**
     * Event name used to report the choice; when null or empty a tap only closes the dialog.
     */
    private String eventBusMessage;

    private TrainTypeAdapter trainTypeAdapter;

    /**
     * Both values go into the arguments bundle rather than fields, so they are still there when
     * the fragment is re-created; recoverData reads them back.
     */
    public static ChoiceTrainTypeFragment newInstance(int trainTypeId, String eventBusMessage) {
        ChoiceTrainTypeFragment choiceTrainTypeFragment = new ChoiceTrainTypeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_train_type_id", trainTypeId);
        bundle.putString("key_train_event_bus", eventBusMessage);
        choiceTrainTypeFragment.setArguments(bundle);
        return choiceTrainTypeFragment;
    }
    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choice_train_fragment, null);
        return view;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        lvContent = (ListView) view.findViewById(R.id.lv_content);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which,
                                    long id) {
                // Relies on each row's tag being the adapter's TrainHolder, which carries the
                // train type for that row.
                TrainTypeAdapter.TrainHolder holder = (TrainTypeAdapter.TrainHolder) view.getTag();
                if(!TextUtils.isEmpty(eventBusMessage)) {
                    EventBus.postEvent(eventBusMessage, holder.getTrainType());
                }
                // Runs whether or not an event was posted, so every tap closes the dialog.
                dismiss();
            }
        });

        btnClose = (Button) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so the look comes from CommonDialogStyle
        // and the custom layout.
        setStyle(STYLE_NO_FRAME, R.style.CommonDialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendRequest(GetTrainTypeOperation.createRequest());
        setAttributes();
        trainTypeAdapter = new TrainTypeAdapter(getActivity());
        lvContent.setAdapter(trainTypeAdapter);
        // If a loader with this id is already running, this restarts it so the table is queried
        // again; otherwise initLoader creates it or reuses its existing data.
        loadDataFromDB();
        recoverData();

        getDialog().getWindow().getAttributes().windowAnimations = com.nd.up91.ui.R.style.DialogWindowAnimUp;
    }

    /**
     * 数据恢复
     */
    private void recoverData() {
        trainTypeId = getArguments().getInt("key_train_type_id");
        eventBusMessage = getArguments().getString("key_train_event_bus");
    }

    private void loadDataFromDB() {
        loadId = createLoaderId();
        Loader<Object> noteLoader = getLoaderManager().getLoader(loadId);
        if (noteLoader != null && noteLoader.isStarted()) {
            getLoaderManager().restartLoader(loadId, null, this);
        } else {
            getLoaderManager().initLoader(loadId, null, this);
        }
    }

    @SuppressWarnings("deprecation")
    public void setAttributes(){
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height are set to the full display size, which makes the dialog cover the
        // whole screen.
        lp.width = ViewUtil.getDisplayMetrics(getActivity()).widthPixels;
        lp.height = ViewUtil.getDisplayMetrics(getActivity()).heightPixels;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order: all columns and all rows of the train-type
        // table, in the provider's default order.
        return new CursorLoader(getActivity(),
                IndustryEduContent.DBTrainType.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        trainTypeAdapter.changeCursor(data);
        // Called after the cursor is swapped so the checked mark applies to the new rows.
        trainTypeAdapter.setChecked(trainTypeId);
        trainTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to become unusable, so the adapter drops its reference to
        // it.
        trainTypeAdapter.changeCursor(null);
        trainTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        Animation anim;
        // A hidden fragment gets the slide-in-from-bottom animation; a visible one gets
        // slide-out-to-bottom.
        if (isHidden()) {
            anim = AnimationUtils.loadAnimation(getActivity(), com.nd.up91.ui.R.anim.slide_in_from_bottom);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), com.nd.up91.ui.R.anim.slide_out_to_bottom);
        }
        return anim;
    }
}
