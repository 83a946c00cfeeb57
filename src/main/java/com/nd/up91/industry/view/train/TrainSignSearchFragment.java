/*
 * Full-screen search dialog over training sign-up entries of one train type, named by the
 * "train_type_name" argument. Typing is debounced: each edit cancels the pending search and
 * schedules a new one 200 ms later on mHandler, while empty text clears the list at once and hides
 * the results area. A search trims the text, queries TrainSignDao and refills the list that the
 * adapter shares. It then posts a separate runnable that notifies the adapter and shows the
 * results frame. Cancel, a tap outside and the back key post "backToTrainSignUp" before
 * dismissing. Two bus events from list items open the attention or enroll screen, or show a
 * dialog.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.dao.TrainSignDao;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.widget.TrainSignUpDialog;
import com.nd.up91.ui.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainSignSearchFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Trimmed text of the last search run, reused in onResume to decide whether to search again.
     */
    private String mSearchLetter;
    public static final String TAG = TrainSignSearchFragment.class.getSimpleName();
    @InjectView(id = R.id.tv_outside)
    private View tvOutside;
    @InjectView(id = R.id.title_layout_catalog)
    private TextView title;
    @InjectView(id = R.id.tv_search)
    private CustomEditText edtSearch;
    @InjectView(id = R.id.tv_cancle)
    private TextView tvCancle;
    @InjectView(id = R.id.tv_empty)
    private TextView tvEmpty;
    @InjectView(id = R.id.fl_filter_data)
    private FrameLayout flFilterData;
    @InjectView(id = R.id.lv_filter_data)
    private ListView mListView;

    private SignUpListAdapter adapter;
    /**
     * Shared with the adapter; searches clear and refill this same list instead of creating a new
     * one.
     */
    private List<TrainSign> lstData = new ArrayList<TrainSign>();
    private String trainTypeName;
    private TrainSignUpDialog dialog;

    /**
     * Stores the train type name in the arguments; bindView reads it and passes it to every query,
     * so a null name reaches the DAO as null.
     */
    public static TrainSignSearchFragment newInstance(String trainTypeName) {
        TrainSignSearchFragment fragment = new TrainSignSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("train_type_name", trainTypeName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, com.nd.up91.ui.R.style.Transparent_full_screen);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogSearchAnimVertical;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_data_filter, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            trainTypeName = bundle.getString("train_type_name");
        }

        // Shows the keyboard on the search field right away; the list and listeners are set up
        // after that call returns, while the keyboard itself appears 200 ms later.
        showSoftKeyBoard(edtSearch.getEditText());
        initList();
        setListener();
    }

    private void initList() {
        // The adapter gets the same list object later refilled by searches; the empty view shows
        // while the list has no rows.
        adapter = new SignUpListAdapter(getActivity(), lstData, true);
        mListView.setEmptyView(tvEmpty);
        mListView.setAdapter(adapter);
    }

    //注册事件
    private void setListener() {
        // Dialog key events go through onKey, so the back key follows backPress instead of the
        // default dismiss.
        getDialog().setOnKeyListener(this);
        tvCancle.setOnClickListener(this);
        tvOutside.setOnClickListener(this);
        edtSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels any pending search so only the text left after 200 ms without edits is
                // searched.
                mHandler.removeCallbacks(searchRunnable);
                if (s == null || s.length() == 0) {
                    // Clearing is posted rather than delayed, so emptied text clears results at
                    // once and hides the title and results frame.
                    mHandler.post(clearRunnable);
                    title.setVisibility(View.GONE);
                    flFilterData.setVisibility(View.GONE);
                } else {
                    mHandler.postDelayed(searchRunnable, 200);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning with a previous search term reruns the query after 200 ms, so the list
        // reflects the stored data at that time.
        if(!StringUtils.isEmpty(mSearchLetter)) {
            mHandler.removeCallbacks(searchRunnable);
            mHandler.postDelayed(searchRunnable, 200);
        }
    }

    /**
     * 显示软键盘
     *
     * @param et
     */
    private void showSoftKeyBoard(final EditText et) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is made focusable and focused before showSoftInput, which acts on the
                // view that has input focus.
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 200);
    }

    //隐藏软键盘
    public void hideSoftKeyBoard(EditText et, Context context) {
        // Hides the keyboard attached to the field's window, using the given context to reach the
        // input method service.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private Handler mHandler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
            case R.id.tv_outside:
                EventBus.postEvent("backToTrainSignUp");
                dismiss();
                break;
        }
    }

    //处理后退事件
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both key-down and key-up of back are consumed, but only key-up calls backPress, so one
        // press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backPress();
            }
            return true;
        }
        return false;
    }

    /**
     * 点击返回后的操作
     * 如果还有搜索记录，点击返回后是清空搜索记录
     * 如果没有搜索记录,则是报名列表
     */
    private void backPress() {

        // With text present, clearing it triggers afterTextChanged, which empties the results; the
        // event and dismiss wait 200 ms after that.
        if(edtSearch.getEditText().length()!=0){
            edtSearch.getEditText().getText().clear();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.postEvent("backToTrainSignUp");
                    dismiss();
                }
            }, 200);
        }else {
            EventBus.postEvent("backToTrainSignUp");
            dismiss();
        }
    }

    /**
     * Runs on mHandler after the debounce; it reads the trimmed field text, queries by that text
     * and train type, then posts refreshListView so the adapter is notified and the frame shown in
     * a later message.
     */
    protected final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            mSearchLetter = edtSearch.getContentText().trim();
            lstData.clear();
            TrainSignDao dao = new TrainSignDao();
            List<TrainSign> trainSigns = dao.queryTrainSignList(mSearchLetter, trainTypeName);
            lstData.addAll(trainSigns);
            adapter.setData(lstData);
            mHandler.post(refreshListView);
        }
    };

    /**
     * Guards against running before initList has created the adapter, and empties the shared list
     * in place.
     */
    protected final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null){
                lstData.clear();
                adapter.setData(lstData);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private final Runnable refreshListView = new Runnable() {

        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            flFilterData.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opens the attention screen only when the entry allows enrolling and enrolling on mobile;
     * otherwise a dialog is built from the allow-enroll flag.
     */
    @ReceiveEvents(name = "trainSearchSignUpAttention")
    private void goToTrainAttention(TrainSign trainSign) {
        if (trainSign.isCanEnrollOnMobile() && trainSign.isAllowEnroll()) {
            Bundle data = new Bundle();
            data.putSerializable("train_sign_up", trainSign);
            ContainerActivity.start(getActivity(), MenuFragmentTag.TrainAttention, data);
        }else {
            dialog = new TrainSignUpDialog(getActivity(), trainSign.isAllowEnroll());
            dialog.show();
        }
    }

    /**
     * Same checks as the attention handler, but opens the enroll screen with the entry passed
     * under "train_sign_up".
     */
    @ReceiveEvents(name = "trainSearchSignUp")
    private void goToTrainSignUp(TrainSign trainSign){
        if (trainSign.isCanEnrollOnMobile() && trainSign.isAllowEnroll()) {
            Bundle data = new Bundle();
            data.putSerializable("train_sign_up", trainSign);
            ContainerActivity.start(getActivity(), MenuFragmentTag.TrainEnroll, data);
        }else {
            dialog = new TrainSignUpDialog(getActivity(), trainSign.isAllowEnroll());
            dialog.show();
        }
    }
}
