/*
 * Requests run in a fixed chain. bindView resolves the target id and calls loadRegFields. The
 * field-definition reply triggers the last-enrollment request, and that request's success or
 * failure calls buildForm, which acts only once. buildForm adds one row per field, then starts the
 * area load and the dept-tree request, whose replies fill spinners created earlier. commit
 * validates through collectForm and sends the save request. On success it marks the train as
 * signed up and shows a dialog whose dismissal finishes the activity. Every reply reaches
 * onRequestSuccess or onRequestFailure and is dispatched by operation class.
 */
package com.nd.up91.industry.view.apply;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.datadroid.base.Operation;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.dao.TrainSignDao;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.apply.dao.AreaInfoDao;
import com.nd.up91.industry.view.apply.model.AreaInfoSvr;
import com.nd.up91.industry.view.apply.model.DeptType;
import com.nd.up91.industry.view.apply.model.EnrollCustomInfo;
import com.nd.up91.industry.view.apply.model.Enrollmodel;
import com.nd.up91.industry.view.apply.model.UserEnroll;
import com.nd.up91.industry.view.apply.operation.GetDeptTreeOperation;
import com.nd.up91.industry.view.apply.operation.GetRegFieldOperation;
import com.nd.up91.industry.view.apply.operation.GetUserEnrollInfoOperation;
import com.nd.up91.industry.view.apply.operation.SaveUserEnrollInfoOperation;
import com.nd.up91.industry.view.apply.result.GetRegFieldsResult;
import com.nd.up91.industry.view.apply.result.LastEnrollInfoResult;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 填写(或修改)报名资料。
 * 启动参数(Activity extras): "train_sign_up" (TrainSign) 或 "targetId" (String) 与 "EnrollModify" (boolean)。
 * 表单项由服务端定义(GetRegFieldOperation): 可选报名字段(ProjectOptionalFieldList)与自定义报名项
 * (ProjectCustomRegInfoList); 用上次的报名资料(GetUserEnrollInfoOperation)预填;
 * 必填项(IsRequire)为空时不提交; 提交用 SaveUserEnrollInfoOperation。
 * 字段类型 FIELD_TYPE_AREA 以省/市/区县选择(数据来自 AreaInfoDao), FIELD_TYPE_DEPT 以单位类型选择
 * (GetDeptTreeOperation), 其余字段与自定义项为文本输入。
 */
public class TrainEnrollFragment extends BaseLevelsFragment implements View.OnClickListener {

    /** 所在地区: Value 为所选最末一级行政区的 Id, Value2 为省市区名称 */
    public static final int FIELD_TYPE_AREA = 6;
    /** 单位类型: Value 为 DeptType 的 Id, Value2 为其名称 */
    public static final int FIELD_TYPE_DEPT = 7;

    /**
     * Every spinner gets this entry at position 0, so position p > 0 maps to choice index p - 1
     * throughout the area and dept code.
     */
    private static final String NO_CHOICE = "请选择";

    @InjectView(id = R.id.fg_train_enroll_header)
    private CustomHeaderFragment header;
    @InjectView(id = R.id.tv_enroll_tip)
    private TextView mTvTip;
    @InjectView(id = R.id.pb_enroll_loading)
    private ProgressBar mPbLoading;
    @InjectView(id = R.id.ll_enroll_fields)
    private LinearLayout mLlFields;
    @InjectView(id = R.id.btn_enroll_commit)
    private Button mBtnCommit;

    private String mTargetId;
    private String mTargetTitle;
    private boolean mModify;

    /**
     * Null until the field-definition request succeeds; getFieldList and getCustomList then return
     * empty lists.
     */
    private GetRegFieldsResult mRegFields;
    private Enrollmodel mLastEnroll;
    private UserEnroll mUserEnroll;
    /** 上次填写的自定义报名项: Id -> 值 */
    private final Map<Integer, String> mLastCustomValues = new HashMap<Integer, String>();
    /**
     * Set on the first buildForm call; it blocks a second build and keeps commit inactive until
     * the form exists.
     */
    private boolean mFormBuilt;
    /**
     * True from sending the save request until its reply, so repeated taps cannot submit twice.
     */
    private boolean mCommitting;

    /** 文本输入: 可选字段类型或自定义项 Id 对应的输入框 */
    private final Map<GetRegFieldsResult.FieldInfo, EditText> mFieldEdits = new HashMap<GetRegFieldsResult.FieldInfo, EditText>();
    private final Map<GetRegFieldsResult.CustomRegInfo, EditText> mCustomEdits = new HashMap<GetRegFieldsResult.CustomRegInfo, EditText>();

    /**
     * Levels 0, 1 and 2 are province, city and county. They stay null when no area field exists,
     * and collectForm checks for that.
     */
    private final Spinner[] mAreaSpinners = new Spinner[3];
    /**
     * mAreaChoices.get(level) lists the AreaInfoSvr objects behind that spinner's entries, offset
     * by the placeholder.
     */
    private final List<List<AreaInfoSvr>> mAreaChoices = new ArrayList<List<AreaInfoSvr>>();
    /**
     * Maps a parent area id to its children. It is null until the area data arrives, and selection
     * events are ignored until then.
     */
    private Map<String, List<AreaInfoSvr>> mAreaChildren;
    private List<AreaInfoSvr> mProvinces;
    /**
     * Holds only the previous leaf area id until fillAreas replaces it with the root-to-leaf id
     * chain. It is cleared when the cascade reaches the last level or when the user picks an area.
     */
    private String[] mPendingAreaChain;
    /** 各级已处理(已据此设置下级)的选中位置 */
    private final int[] mAreaSelected = new int[3];

    private Spinner mDeptSpinner;
    /**
     * Pre-order list of dept types, aligned with the dept spinner entries after the placeholder.
     */
    private final List<DeptType> mDeptChoices = new ArrayList<DeptType>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_train_enroll, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        initHeader();

        // A TrainSign extra takes priority; only without it is the plain targetId string read, and
        // then the title stays null.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            TrainSign trainSign = (TrainSign) extras.getSerializable("train_sign_up");
            if (trainSign != null) {
                mTargetId = String.valueOf(trainSign.getTargetId());
                mTargetTitle = trainSign.getTargetTitle();
            } else {
                mTargetId = extras.getString("targetId");
            }
            mModify = extras.getBoolean("EnrollModify", false);
        }
        mBtnCommit.setOnClickListener(this);
        mTvTip.setOnClickListener(this);

        // Without a target id nothing is requested and the commit button stays disabled.
        if (TextUtils.isEmpty(mTargetId)) {
            showTip("缺少培训信息", false);
            mBtnCommit.setEnabled(false);
            return;
        }
        loadRegFields();
    }

    @Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(header, false);
        if (header != null) {
            header.setCenterText(R.string.train_enroll_title);
        }
    }

    @Override
    public void onResumeFg() {
    }

    private void loadRegFields() {
        // Commit stays disabled until buildForm succeeds; a retry path also comes back here.
        mBtnCommit.setEnabled(false);
        showLoading(true);
        // The training title, if any, is shown while loading; a null or empty title hides the tip.
        showTip(mTargetTitle, false);
        sendRequest(GetRegFieldOperation.createRequest(mTargetId));
    }

    private static boolean isType(Request request, Class<? extends Operation> operation) {
        // Requests are matched by the operation class registered for their request type, not by
        // instance.
        return OperationRegistry.getOperationClass(request.getRequestType()) == operation;
    }

    @Override
    public void beforeRequestEnd(Request request) {
        // The dept-tree request never shows the progress bar, so its end leaves the bar alone
        // rather than hiding one shown for another request such as a commit.
        if (!isType(request, GetDeptTreeOperation.class)) {
            showLoading(false);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        if (isType(request, GetRegFieldOperation.class)) {
            mRegFields = (GetRegFieldsResult) resultData.getSerializable("getRegFields");
            // The bar is shown again because the end of the field request has just hidden it, and
            // the next request follows at once.
            showLoading(true);
            sendRequest(GetUserEnrollInfoOperation.createRequest(mTargetId));
        } else if (isType(request, GetUserEnrollInfoOperation.class)) {
            LastEnrollInfoResult last = (LastEnrollInfoResult) resultData.getSerializable("LastEnrollInfo");
            if (last != null) {
                mLastEnroll = last.getEnrollmodel();
                mUserEnroll = last.getUserEnroll();
                if (last.getEnrollCustomInfo() != null) {
                    for (EnrollCustomInfo info : last.getEnrollCustomInfo()) {
                        // Custom values are keyed by item id; a repeated id keeps the later value.
                        mLastCustomValues.put(info.getId(), info.getValue());
                    }
                }
            }
            buildForm();
        } else if (isType(request, GetDeptTreeOperation.class)) {
            @SuppressWarnings("unchecked")
            ArrayList<DeptType> tree = (ArrayList<DeptType>) resultData.getSerializable("getDeptTypeTree");
            fillDeptChoices(tree);
        } else if (isType(request, SaveUserEnrollInfoOperation.class)) {
            // 提交成功后按钮保持不可用, 关闭提示后界面随之关闭
            mCommitting = false;
            // The train is recorded locally as signed up before the confirmation is shown.
            new TrainSignDao().setTrainSignUp(mTargetId);
            ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    // true makes dismissing the confirmation finish this activity.
                    return new TrainEnrollCommitDialog(true);
                }
            }, TrainEnrollCommitDialog.class.getSimpleName());
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        if (getActivity() == null) {
            return;
        }
        if (isType(request, GetRegFieldOperation.class)) {
            showRequestError(resultData);
            // A true tag turns the tip into a retry button (see onClick).
            showTip("报名信息加载失败，点击重试", true);
        } else if (isType(request, GetUserEnrollInfoOperation.class)) {
            // 没有上次的报名资料时也可以填写
            buildForm();
        } else if (isType(request, GetDeptTreeOperation.class)) {
            showRequestError(resultData);
        } else if (isType(request, SaveUserEnrollInfoOperation.class)) {
            mCommitting = false;
            // A failed save re-enables the button so the user can submit again.
            mBtnCommit.setEnabled(true);
            showRequestError(resultData);
        }
    }

    private void showRequestError(Bundle resultData) {
        // A server-supplied error message is preferred; otherwise a generic failure notice is
        // shown.
        if (!ViewUtil.showRequestServiceError(resultData)) {
            ViewUtil.showDefaultRequestFail(null);
        }
    }

    private void showLoading(boolean show) {
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @param retry 点击提示时重新加载
     */
    private void showTip(String tip, boolean retry) {
        mTvTip.setText(tip);
        mTvTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        // The tag carries the retry flag, which onClick compares with Boolean.TRUE.
        mTvTip.setTag(retry);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCommit) {
            commit();
        } else if (v == mTvTip && Boolean.TRUE.equals(v.getTag())) {
            loadRegFields();
        }
    }

    // ---------------------------------------------------------------- 表单

    private List<GetRegFieldsResult.FieldInfo> getFieldList() {
        // Never returns null, so callers can iterate without checks even when the reply or its
        // list is missing.
        List<GetRegFieldsResult.FieldInfo> list = mRegFields == null ? null : mRegFields.getFieldList();
        return list == null ? new ArrayList<GetRegFieldsResult.FieldInfo>() : list;
    }

    private List<GetRegFieldsResult.CustomRegInfo> getCustomList() {
        List<GetRegFieldsResult.CustomRegInfo> list = mRegFields == null ? null : mRegFields.getCustomRegInfoList();
        return list == null ? new ArrayList<GetRegFieldsResult.CustomRegInfo>() : list;
    }

    private void buildForm() {
        // Both the success and the failure of the last-enrollment request call here; the flag
        // makes the second call harmless.
        if (mFormBuilt) {
            return;
        }
        mFormBuilt = true;
        mLlFields.removeAllViews();

        StringBuilder tip = new StringBuilder();
        if (!TextUtils.isEmpty(mTargetTitle)) {
            tip.append(mTargetTitle);
        }
        // The reviewer's remark appears only in modify mode and only when non-empty.
        if (mModify && mUserEnroll != null && !TextUtils.isEmpty(mUserEnroll.getAuditRemark())) {
            if (tip.length() > 0) {
                tip.append('\n');
            }
            tip.append("审核意见：").append(mUserEnroll.getAuditRemark());
        }
        // With no fields at all, the form is just a notice, and commit sends an empty model.
        if (getFieldList().isEmpty() && getCustomList().isEmpty()) {
            if (tip.length() > 0) {
                tip.append('\n');
            }
            tip.append("本培训无需填写报名资料，可直接提交报名。");
        }
        showTip(tip.toString(), false);

        boolean needArea = false;
        boolean needDept = false;
        for (GetRegFieldsResult.FieldInfo field : getFieldList()) {
            // Previous values are matched by field type, so each type is assumed to appear once in
            // the previous enrollment.
            Enrollmodel.FieldValue last = mLastEnroll == null ? null : mLastEnroll.findField(field.getFiledType());
            if (field.getFiledType() == FIELD_TYPE_AREA) {
                addAreaRow(field, last);
                needArea = true;
            } else if (field.getFiledType() == FIELD_TYPE_DEPT) {
                addDeptRow(field);
                needDept = true;
            } else {
                EditText edit = addEditRow(field.getFieldName(), field.isRequire(), null,
                        last == null ? null : last.getValue());
                // collectForm later looks each edit up by the same FieldInfo objects that
                // getFieldList returns here.
                mFieldEdits.put(field, edit);
            }
        }
        for (GetRegFieldsResult.CustomRegInfo custom : getCustomList()) {
            // A value stored in the previous Enrollmodel wins; the separate custom-info list fills
            // the gap when it has none.
            String last = mLastEnroll == null ? null : mLastEnroll.findCustomValue(custom.getId());
            if (last == null) {
                last = mLastCustomValues.get(custom.getId());
            }
            EditText edit = addEditRow(custom.getFieldName(), custom.isRequire(), custom.getHint(), last);
            mCustomEdits.put(custom, edit);
        }
        // The area and dept loads start after their rows exist, so the fill methods always have
        // spinners to populate.
        if (needArea) {
            loadAreas();
        }
        if (needDept) {
            sendRequest(GetDeptTreeOperation.createRequest());
        }
        // Commit opens even while area or dept data are still loading; collectForm then rejects
        // empty required selections.
        mBtnCommit.setEnabled(true);
    }

    private TextView addLabel(String name, boolean required) {
        TextView label = new TextView(getActivity());
        label.setText(required ? name + " *" : name);
        // 8 dp converted to pixels: at density 2.0 this gives 16 px above the label and 8 px
        // below.
        int padding = Math.round(getResources().getDisplayMetrics().density * 8);
        label.setPadding(0, padding, 0, padding / 2);
        mLlFields.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return label;
    }

    private EditText addEditRow(String name, boolean required, String hint, String value) {
        addLabel(name, required);
        EditText edit = new EditText(getActivity());
        edit.setSingleLine();
        // With no hint supplied, the field name doubles as the hint.
        edit.setHint(TextUtils.isEmpty(hint) ? name : hint);
        if (value != null) {
            edit.setText(value);
        }
        mLlFields.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private Spinner newSpinner(ViewGroup parent, float weight) {
        Spinner spinner = new Spinner(getActivity());
        setChoices(spinner, new ArrayList<String>());
        // Zero width with a weight splits the row by weight, so three area spinners of weight 1
        // each take a third.
        parent.addView(spinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return spinner;
    }

    private void setChoices(Spinner spinner, List<String> names) {
        List<String> items = new ArrayList<String>();
        items.add(NO_CHOICE);
        items.addAll(names);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    // ---------------------------------------------------------------- 地区

    private void addAreaRow(GetRegFieldsResult.FieldInfo field, Enrollmodel.FieldValue last) {
        addLabel(field.getFieldName(), field.isRequire());
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        mLlFields.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The per-level choice lists are rebuilt in step with the new spinners; levels are filled
        // later by setAreaLevel.
        mAreaChoices.clear();
        for (int level = 0; level < mAreaSpinners.length; level++) {
            mAreaSpinners[level] = newSpinner(row, 1);
            mAreaChoices.add(new ArrayList<AreaInfoSvr>());
            final int selectedLevel = level;
            mAreaSpinners[level].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each listener captures its own level, so one handler serves all three
                    // spinners.
                    onAreaSelected(selectedLevel, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        if (last != null && !TextUtils.isEmpty(last.getValue())) {
            // Only the leaf id is known here; fillAreas expands it once all areas are indexed.
            mPendingAreaChain = new String[]{last.getValue()};
        }
    }

    private void loadAreas() {
        new SafeAsyncTask<List<AreaInfoSvr>>() {
            @Override
            public List<AreaInfoSvr> call() throws Exception {
                // Reads the local area table; when it is empty, the data are cached synchronously
                // and read again, all inside call().
                AreaInfoDao dao = new AreaInfoDao();
                List<AreaInfoSvr> areas = dao.loadAll();
                if (areas.isEmpty()) {
                    dao.cacheAreaDataSync();
                    areas = dao.loadAll();
                }
                return areas;
            }

            @Override
            protected void onSuccess(List<AreaInfoSvr> areas) throws Exception {
                super.onSuccess(areas);
                // Results for a detached fragment are discarded to avoid touching views without an
                // activity.
                if (getActivity() != null) {
                    fillAreas(areas);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (getActivity() != null) {
                    ToastHelper.toast(getActivity(), "地区数据加载失败");
                }
            }
        }.execute();
    }

    /**
     * 按 parentId 分组; parentId 不是任何地区 Id 的为省级
     */
    private void fillAreas(List<AreaInfoSvr> areas) {
        Map<String, AreaInfoSvr> byId = new HashMap<String, AreaInfoSvr>();
        for (AreaInfoSvr area : areas) {
            // Areas are indexed by id so parents can be found; with duplicate ids the later area
            // wins.
            byId.put(area.getAreaId(), area);
        }
        mAreaChildren = new HashMap<String, List<AreaInfoSvr>>();
        mProvinces = new ArrayList<AreaInfoSvr>();
        for (AreaInfoSvr area : areas) {
            String parentId = area.getParentId();
            if (parentId == null || !byId.containsKey(parentId)) {
                mProvinces.add(area);
            } else {
                List<AreaInfoSvr> children = mAreaChildren.get(parentId);
                if (children == null) {
                    children = new ArrayList<AreaInfoSvr>();
                    mAreaChildren.put(parentId, children);
                }
                children.add(area);
            }
        }
        // 上次所选的最末级地区 -> 省、市、区县 Id 链
        if (mPendingAreaChain != null) {
            List<String> chain = new ArrayList<String>();
            Set<String> seen = new HashSet<String>();
            AreaInfoSvr area = byId.get(mPendingAreaChain[0]);
            // Walks from the leaf up through parent ids, prepending each, so county C under city B
            // under province A gives [A, B, C]. The seen set stops a parent cycle.
            while (area != null && seen.add(area.getAreaId())) {
                chain.add(0, area.getAreaId());
                area = area.getParentId() == null ? null : byId.get(area.getParentId());
            }
            // An unknown leaf id gives an empty chain, which becomes null, so nothing is
            // preselected.
            mPendingAreaChain = chain.isEmpty() ? null : chain.toArray(new String[chain.size()]);
        }
        // Filling level 0 cascades through selectArea into levels 1 and 2.
        setAreaLevel(0, mProvinces);
    }

    /**
     * 设置第 level 级的可选地区并选中(上次所选或"请选择"), 随后级联设置下级
     */
    private void setAreaLevel(int level, List<AreaInfoSvr> choices) {
        // Null choices leave the spinner with only the placeholder.
        List<AreaInfoSvr> list = choices == null ? new ArrayList<AreaInfoSvr>() : choices;
        mAreaChoices.set(level, list);
        List<String> names = new ArrayList<String>();
        int select = 0;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getAreaName());
            if (mPendingAreaChain != null && level < mPendingAreaChain.length
                    && list.get(i).getAreaId().equals(mPendingAreaChain[level])) {
                // The +1 skips the placeholder; with no match, position 0 (the placeholder) stays
                // selected.
                select = i + 1;
            }
        }
        setChoices(mAreaSpinners[level], names);
        // 先记下选中位置: 选择事件可能在 setSelection 中就回调, 不应当作用户改选
        mAreaSelected[level] = select;
        mAreaSpinners[level].setSelection(select);
        // The cascade continues directly, because the listener ignores the echoed event whose
        // position equals mAreaSelected.
        selectArea(level, select);
    }

    private void selectArea(int level, int position) {
        mAreaSelected[level] = position;
        if (level + 1 >= mAreaSpinners.length) {
            // Once the last level is set, the prefill chain has done its job and is dropped so
            // later cascades start clean.
            mPendingAreaChain = null;
            return;
        }
        // The placeholder at position 0 yields null, which empties every lower level.
        AreaInfoSvr selected = position > 0 ? mAreaChoices.get(level).get(position - 1) : null;
        setAreaLevel(level + 1, selected == null ? null : mAreaChildren.get(selected.getAreaId()));
    }

    /**
     * 用户选择了第 level 级的地区
     */
    private void onAreaSelected(int level, int position) {
        // Events before the area data load, and events repeating the already-handled position,
        // such as echoes of setSelection, are ignored.
        if (mAreaChildren == null || position == mAreaSelected[level]) {
            return;
        }
        // A user choice discards any remaining prefill, so lower levels fall back to the
        // placeholder.
        mPendingAreaChain = null;
        selectArea(level, position);
    }

    // ---------------------------------------------------------------- 单位类型

    private void addDeptRow(GetRegFieldsResult.FieldInfo field) {
        addLabel(field.getFieldName(), field.isRequire());
        LinearLayout row = new LinearLayout(getActivity());
        mLlFields.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDeptSpinner = newSpinner(row, 1);
    }

    private void fillDeptChoices(List<DeptType> tree) {
        // Without a dept row there is no spinner to fill, and the reply is ignored.
        if (mDeptSpinner == null) {
            return;
        }
        // Cleared so a repeated reply does not append duplicates and shift the index alignment.
        mDeptChoices.clear();
        List<String> names = new ArrayList<String>();
        flattenDept(tree, 0, names);
        setChoices(mDeptSpinner, names);
        Enrollmodel.FieldValue last = mLastEnroll == null ? null : mLastEnroll.findField(FIELD_TYPE_DEPT);
        if (last != null && last.getValue() != null) {
            for (int i = 0; i < mDeptChoices.size(); i++) {
                // Matched by id; the +1 accounts for the placeholder entry.
                if (last.getValue().equals(mDeptChoices.get(i).getId())) {
                    mDeptSpinner.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * 树按先序展开, 名称按层级缩进
     */
    private void flattenDept(List<DeptType> nodes, int depth, List<String> names) {
        if (nodes == null) {
            return;
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            // One full-width space per level, so a node at depth 2 is prefixed by two.
            indent.append("　");
        }
        for (DeptType node : nodes) {
            // The node and its label are appended together, keeping mDeptChoices and names
            // index-aligned through the recursion.
            mDeptChoices.add(node);
            names.add(indent + (node.getTitle() == null ? "" : node.getTitle()));
            flattenDept(node.getChildren(), depth + 1, names);
        }
    }

    // ---------------------------------------------------------------- 提交

    /**
     * 检查必填项并收集表单; 有必填项未填时提示并返回 null
     */
    private Enrollmodel collectForm() {
        Enrollmodel model = new Enrollmodel();
        for (GetRegFieldsResult.FieldInfo field : getFieldList()) {
            String value;
            String value2 = null;
            if (field.getFiledType() == FIELD_TYPE_AREA) {
                AreaInfoSvr area = null;
                StringBuilder names = new StringBuilder();
                // Starts as complete only when the area spinners exist; with no area row the field
                // is incomplete.
                boolean complete = mAreaSpinners[0] != null;
                for (int level = 0; level < mAreaSpinners.length && mAreaSpinners[level] != null; level++) {
                    int position = mAreaSpinners[level].getSelectedItemPosition();
                    List<AreaInfoSvr> choices = mAreaChoices.get(level);
                    if (position > 0 && position - 1 < choices.size()) {
                        // The area ends up as the deepest selected level, and its name is appended
                        // to the space-separated path.
                        area = choices.get(position - 1);
                        if (names.length() > 0) {
                            names.append(' ');
                        }
                        names.append(area.getAreaName());
                    } else if (!choices.isEmpty() || level == 0) {
                        complete = false;
                        break;
                    }
                }
                if (field.isRequire() && !complete) {
                    ToastHelper.toast(getActivity(), "请选择" + field.getFieldName());
                    return null;
                }
                // Value is the deepest selected area id, or "" when none; value2 is its path, e.g.
                // "A B C".
                value = area == null ? "" : area.getAreaId();
                value2 = names.toString();
            } else if (field.getFiledType() == FIELD_TYPE_DEPT) {
                int position = mDeptSpinner == null ? 0 : mDeptSpinner.getSelectedItemPosition();
                // A position beyond the flattened list, or the placeholder, counts as no
                // selection.
                DeptType dept = position > 0 && position - 1 < mDeptChoices.size() ? mDeptChoices.get(position - 1) : null;
                if (field.isRequire() && dept == null) {
                    ToastHelper.toast(getActivity(), "请选择" + field.getFieldName());
                    return null;
                }
                value = dept == null ? "" : dept.getId();
                value2 = dept == null ? "" : dept.getTitle();
            } else {
                EditText edit = mFieldEdits.get(field);
                // Values are trimmed, so input made only of spaces fails a required check.
                value = edit == null ? "" : edit.getText().toString().trim();
                if (field.isRequire() && value.length() == 0) {
                    ToastHelper.toast(getActivity(), "请填写" + field.getFieldName());
                    if (edit != null) {
                        edit.requestFocus();
                    }
                    return null;
                }
            }
            // The FieldInfo objects held in mRegFields are updated as well as the model being
            // built.
            field.setValue(value);
            field.setValue2(value2);
            // Text fields pass a null value2; only area and dept fields carry a display name.
            model.addField(field.getFiledType(), value, value2);
        }
        for (GetRegFieldsResult.CustomRegInfo custom : getCustomList()) {
            EditText edit = mCustomEdits.get(custom);
            String value = edit == null ? "" : edit.getText().toString().trim();
            if (custom.isRequire() && value.length() == 0) {
                ToastHelper.toast(getActivity(), "请填写" + custom.getFieldName());
                if (edit != null) {
                    edit.requestFocus();
                }
                return null;
            }
            // Optional custom items are sent even when empty, as "".
            model.addCustomInfo(custom.getId(), value);
        }
        return model;
    }

    private void commit() {
        // Ignored while a save is running or before the form exists.
        if (mCommitting || !mFormBuilt) {
            return;
        }
        Enrollmodel model = collectForm();
        if (model == null) {
            return;
        }
        mCommitting = true;
        // The button stays disabled during the request; only a failure re-enables it.
        mBtnCommit.setEnabled(false);
        showLoading(true);
        sendRequest(SaveUserEnrollInfoOperation.createRequest(mTargetId, model));
    }
}
