/*
 * Shows an exercise status dialog built from an ExerciseStatus passed in the fragment arguments,
 * and reports the user's choice as a local broadcast. showSingleDialog reuses a dialog already
 * registered under the class tag or creates one via newInstance. onActivityCreated then reads the
 * status and fills the title, the body text and one button per Action, or dismisses at once when
 * no status is present. Button clicks and every dismissal go through sendAction, which broadcasts
 * the Action under ReceiverAction.ACTION_EXERCISE. The inner ResourceToSpannableString colors the
 * formatted body by walking its unformatted resource string.
 */
package com.nd.up91.module.exercise.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的Dialog
 */
public class StatusDialogFragment extends QBaseDialogFragment implements View.OnClickListener {

    /**
     * Arguments key under which newInstance stores the status and onActivityCreated reads it back.
     */
    private static final String KEY_STATUS = "status";

    /**
     * Private tag used both when showing and when looking up, which is what lets showSingleDialog
     * find an instance that is already present.
     */
    private static final String FRAGMENT_TAG = StatusDialogFragment.class.getSimpleName();

    /**
     * Read from the arguments in onActivityCreated; showTitle, setContent and setDialogButtons run
     * only after it has been checked for null.
     */
    private ExerciseStatus mStatus;

    private TextView mContent;
    private MulButton mBtns;

    private TextView mTvTitle;

    /**
     * Keeps the status in the arguments Bundle as a Serializable, so it comes back with the
     * fragment when the system recreates it, instead of living only in a field.
     */
    public static StatusDialogFragment newInstance(ExerciseStatus status){
        StatusDialogFragment dialog = new StatusDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_STATUS, status);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns false and shows nothing for a null status; otherwise returns true whether a dialog
     * was newly shown or one was already there. An existing dialog is reused as it is, so its
     * original status stays on screen and the new status is not applied.
     */
    public static boolean showSingleDialog(FragmentManager fm, ExerciseStatus status){
        if(status != null) {
            // Flushes queued transactions so a dialog shown moments ago is already findable by tag
            // and is not shown a second time.
            fm.executePendingTransactions();
            StatusDialogFragment dialog = getCurrentDialogFragment(fm);
            if(dialog == null) {
                dialog = newInstance(status);
            }
            // Guards against calling show on an instance that is already attached to the manager.
            if(!dialog.isAdded()) {
                dialog.show(fm, FRAGMENT_TAG);
            }
            return true;
        }
        return false;
    }

    public static StatusDialogFragment getCurrentDialogFragment(FragmentManager fm){
        return (StatusDialogFragment)fm.findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void onClick(final View v) {
        // The view's tag holds the Action assigned in setDialogButtons; the button is disabled
        // only while sendAction runs.
        v.setEnabled(false);
        sendAction((Action)v.getTag());
        v.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the module's dialog theme, set in onCreate because the style must
        // be in place before the dialog window is created.
        setStyle(STYLE_NO_FRAME, R.style.CustomDlg);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exercise, null);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        initFields(view);
    }

    private void initFields(View root) {
        mTvTitle = (TextView)root.findViewById(R.id.tv_status_title);
        mContent = (TextView)root.findViewById(R.id.dialog_content);
        mBtns = (MulButton)root.findViewById(R.id.dialog_button);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The status comes only from the arguments, so a dialog created without newInstance has
        // none and is dismissed below.
        Bundle args = getArguments();
        if(args != null) {
            mStatus = (ExerciseStatus)args.getSerializable(KEY_STATUS);
        }

        if(mStatus != null){
            showTitle();
            setContent(mStatus);
            setDialogButtons();
        }else {
            // Dismissing here also runs onDismiss, so listeners still receive a CANCEL action.
            dismiss();
        }
    }

    private void showTitle() {
        // A null title hides the title view entirely (GONE) instead of leaving an empty line.
        int visible = (mStatus.getTitle() == null ? View.GONE : View.VISIBLE);

        if(mStatus.getTitle() != null) {
            mTvTitle.setText(mStatus.getTitle());
        }

        mTvTitle.setVisibility(visible);
    }

    /**
     * Branches are tried in priority order: ready-made spannable content when spanning is on, then
     * plain content, the hide-result summary, the exit summary, and finally the detailed result
     * with right count and rate. Only the first matching branch sets the text.
     */
    private void setContent(ExerciseStatus status) {
        SpannableString spanString = null;

        if(status.getSpannableContent() != null && status.isSpannabled()) {
            spanString = status.getSpannableContent();
            mContent.setText(spanString);
        }else if(status.getContent() != null){
            mContent.setText(status.getContent());
        }else if(status.isHideResult()) {
            if(status.isSpannabled()) {
                // The raw resource string keeps its placeholders so ResourceToSpannableString can
                // find where each value landed in the formatted valueStr.
                String tmpstr = getResources().getString(R.string.quiz_stat_detail_hide_result);
                String valueStr = getString(R.string.quiz_stat_detail_hide_result, status.getTotal(), status.getDone(), status.getTotal()-status.getDone());
                // Values in the order they appear in the string: total, done, then total minus
                // done; e.g. total 10 and done 7 give 10, 7, 3.
                ArrayList<Object> typesList = new ArrayList<>();
                typesList.add(status.getTotal());
                typesList.add(status.getDone());
                typesList.add(status.getTotal()-status.getDone());

                // One color per segment, alternating text and value: three values split the string
                // into four text pieces and three numbers, seven colors in all.
                ArrayList<String> colorsList = new ArrayList<>();
                colorsList.add("#666666");
                colorsList.add("#138a11");
                colorsList.add("#666666");
                colorsList.add("#138a11");
                colorsList.add("#666666");
                colorsList.add("#ec5343");
                colorsList.add("#666666");

                spanString = new ResourceToSpannableString(tmpstr, valueStr, typesList, colorsList).getSpannableString();
                mContent.setText(spanString);
            }else {
                mContent.setText(getString(R.string.quiz_stat_detail_hide_result, status.getTotal(), status.getDone(), status.getTotal()-status.getDone()));
            }
        }else if(status.isSpannabled()) {
            // Done count and remaining count, so two values need five colors (three text pieces,
            // two numbers).
            ArrayList<Object> typesList = new ArrayList<>();
            typesList.add(status.getDone());
            typesList.add(status.getTotal()-status.getDone());

            ArrayList<String> colorsList = new ArrayList<>();
            colorsList.add("#666666");
            colorsList.add("#138a11");
            colorsList.add("#666666");
            colorsList.add("#138a11");
            colorsList.add("#666666");

            spanString = new ResourceToSpannableString(getResources().getString(R.string.quiz_stat_exit), getString(R.string.quiz_stat_exit, status.getDone(), status.getTotal()-status.getDone()), typesList, colorsList).getSpannableString();
            mContent.setText(spanString);
        }else {
            // Uncolored fallback with total, done, right count and rate.
            mContent.setText(getString(R.string.quiz_stat_detail, status.getTotal(), status.getDone(), status.getRight(), status.getRate()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first so the fragment is removed before the CANCEL broadcast goes
        // out; this happens on every dismissal, including the one in onActivityCreated.
        super.onDismiss(dialog);
        //关闭时发送取消动作
        sendAction(Action.CANCEL);
    }

    /**
     * 发送动作广播
     */
    private void sendAction(Action action) {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // ReceiverAction.ACTION_EXERCISE get it; they must read the Action from the extra named
        // actionName.
        Intent intent = new Intent(ReceiverAction.ACTION_EXERCISE);
        intent.putExtra("actionName", action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 设置Dialog的按钮
     */
    public void setDialogButtons() {
        boolean isFirst = true;
        List<Action> datas = mStatus.getActions();
        // Actions are added last to first, so the final Action in the list becomes the first
        // button and the only focused one; e.g. a list [A, B] yields B (focused) then A.
        for(int i = datas.size() - 1; i >= 0; i--) {
            Action action = datas.get(i);
            MulButton.MulButtonAttr mba = new MulButton.MulButtonAttr();
            mba.text = action.getTitle();
            mba.tag = action;
            mba.clickListener = this;
            mba.focused = isFirst;
            mBtns.addButton(mba);
            isFirst = false;
        }
        // makeView is called only after every button has been added and every style setting
        // applied to mBtns.
        mBtns.setShowTopView(true);
        mBtns.setFocusColor("#1694eb");
        mBtns.setNoFocusColor("#666666");
        mBtns.setTextSize(18);
        mBtns.setSelectorID(R.drawable.dialog_button_selector);
        mBtns.makeView();
    }

    /**
     * Pairs a formatted string with its unformatted resource: the text before each placeholder and
     * the value that replaced it get successive colors from colorList, and whatever follows the
     * last placeholder gets one final color.
     */
    class ResourceToSpannableString {
        String formatString = null;
        String valueString = null;
        ArrayList<Object> typeList;
        ArrayList<String> colorList;

        public ResourceToSpannableString(String _formatString, String _valueString, ArrayList<Object> _typeList, ArrayList<String> _colorList) {
            this.formatString = _formatString;
            this.valueString = _valueString;
            this.typeList = _typeList;
            this.colorList = _colorList;
            // Nulls become an empty string or empty list, so getSpannableString needs no null
            // checks; an empty format yields a single span over the whole value string.
            if(this.formatString == null) {
                this.formatString = "";
            }
            if(this.valueString == null) {
                this.valueString = "";
            }
            if(this.typeList == null) {
                this.typeList = new ArrayList<>();
            }
            if(this.colorList == null) {
                this.colorList = new ArrayList<>();
            }
        }

        /**
         * 按格式串中的占位符把文字和数值分段，依次使用颜色列表着色
         */
        public SpannableString getSpannableString() {
            // Example: format "Done %d items", value "Done 3 items", values [3], colors [A, B, C].
            // A covers "Done " (0 to 5), B covers "3" (5 to 6), and after the loop ends C covers "
            // items" (6 to 12). nowF walks the format, nowV the value string, indexV the values
            // and indexC the colors.
            SpannableString returnStr = new SpannableString(this.valueString);

            int indexV = 0;
            int indexC = 0;
            String tmpColorStr = "#666666";
            int nowF = 0;
            int nowV = 0;
            int lengthV = this.valueString.length();
            while(nowF < this.formatString.length()) {
                int indexF = this.formatString.indexOf('%', nowF);
                // Stops when no percent sign remains or one sits at the very end with nothing
                // after it.
                if(indexF < 0 || indexF + 1 >= this.formatString.length()) {
                    break;
                }
                // A percent sign at index 0, or one followed by another percent sign, is stepped
                // over without adding spans.
                if(indexF > 0 && this.formatString.charAt(indexF + 1) != '%') {
                    // 占位符之前的文字
                    int textLength = indexF - nowF;
                    int endV = nowV + textLength;
                    // Keeps the span end inside the value string.
                    if(endV >= lengthV) {
                        endV = lengthV - 1;
                    }

                    // Once colorList runs out, tmpColorStr keeps the last color used, so a short
                    // list repeats its final color.
                    if(indexC < this.colorList.size()) {
                        tmpColorStr = this.colorList.get(indexC++);
                    }
                    returnStr.setSpan(new ForegroundColorSpan(Color.parseColor(tmpColorStr)), nowV, endV, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    nowF = indexF + 1;
                    // The placeholder is taken to end at the first 'd' after the percent sign,
                    // falling back to 'D', 'f' and then 'F'. If none is found, the walk stops and
                    // the rest is colored after the loop.
                    if((indexF = this.formatString.indexOf('d', nowF)) <= 0
                            && (indexF = this.formatString.indexOf('D', nowF)) <= 0
                            && (indexF = this.formatString.indexOf('f', nowF)) <= 0
                            && (indexF = this.formatString.indexOf('F', nowF)) <= 0) {
                        break;
                    }
                    nowF = indexF + 1;
                    // The value string advances by the same length of literal text, because
                    // formatting copies the text before a placeholder unchanged.
                    nowV += textLength;

                    // 占位符对应的数值
                    if(indexV < typeList.size()) {
                        // A Float is measured as formatted with two decimals, other values by
                        // String.valueOf; e.g. 3.5f counts as four characters ("3.50"). With no
                        // value left, endV keeps the end of the preceding text span.
                        if(typeList.get(indexV) instanceof Float) {
                            endV = nowV + String.format("%.2f", typeList.get(indexV)).length();
                        }else {
                            endV = nowV + String.valueOf(typeList.get(indexV)).length();
                        }
                        indexV++;
                    }

                    if(endV >= lengthV) {
                        endV = lengthV - 1;
                    }

                    if(indexC < this.colorList.size()) {
                        tmpColorStr = this.colorList.get(indexC++);
                    }
                    returnStr.setSpan(new ForegroundColorSpan(Color.parseColor(tmpColorStr)), nowV, endV, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next text segment starts right after this value.
                    nowV = endV;
                }else {
                    nowF = indexF + 1;
                }
            }
            // Trailing text takes the next unused color, or the last one used if the list is
            // exhausted.
            if(indexC < this.colorList.size()) {
                tmpColorStr = this.colorList.get(indexC);
            }
            returnStr.setSpan(new ForegroundColorSpan(Color.parseColor(tmpColorStr)), nowV, lengthV, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return returnStr;
        }
    }

}
