/*
 * Shows one note taken from the host activity's intent extras and lets the user edit or delete it.
 * bindView reads the train id and note, fills the date, chapter and content views, and wires the
 * edit button to a dialog and the delete button to a confirmation that sends a remove request. A
 * successful removal finishes the activity, and failures are toasted. Edited text arrives through
 * the "noteItemEdit" bus event, which updates the note and its views in place.
 */
package com.nd.up91.industry.view.note;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.NoteRemoveOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;
import com.nd.up91.industry.view.train.TrainViewUtil;
import com.nd.up91.industry.view.widget.MyConfirmDialog;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteDetailFragment extends BaseLevelsFragment {
    @InjectView(id = R.id.frg_note_detail_header)
    private CustomHeaderFragment mFrgNoteDetailHeader;
    /**
     * 创建时间
     */
    @InjectView(id = R.id.tv_note_date)
    private TextView mTvNoteDate;
    /**
     * 所属章节
     */
    @InjectView(id = R.id.tv_note_chapter)
    private TextView mTvNoteChapter;
    /**
     * 笔记内容
     */
    @InjectView(id = R.id.tv_note_content)
    private TextView mTvNoteContent;
    /**
     * 笔记编辑
     */
    @InjectView(id = R.id.area_note_edit)
    private ImageButton mIbAreaNoteEdit;

    /**
     * 笔记删除
     */
    @InjectView(id = R.id.area_note_del)
    private ImageButton mIbAreaNoteDel;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_note_detail, null, false);
    }

    @Override
    protected void bindView(View root, Bundle savedInstanceState) {
        // Both extras must be present, since mNoteItem is used unchecked below; the train id is
        // copied into the note that the edit dialog later receives.
        mTrainId = getActivity().getIntent().getExtras().getString("trainId");
        mNoteItem = (Note.NoteItem) getActivity().getIntent().getExtras().getSerializable("content");
        mNoteItem.setTrainId(mTrainId);

        // Runs after mNoteItem is set, because the title uses its course title.
        initHeader();
        try{
            // The note time is parsed as "yyyy-MM-dd HH:mm" and shown relative to now in gray;
            // text that does not parse in that form is shown as stored.
            TrainViewUtil.showPastDate(mTvNoteDate, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mNoteItem.getNoteTime()), new Date(), com.nd.up91.ui.R.color.gray_99);
        }catch(ParseException e){
            mTvNoteDate.setText(mNoteItem.getNoteTime());
        }
        
        mTvNoteChapter.setText(mNoteItem.getChapter());
        mTvNoteContent.setText(mNoteItem.getNoteContent());
        mIbAreaNoteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the note dialog in edit mode on this same NoteItem instance.
                ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                        new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
                            @Override
                            public QuizNoteAddDialogFragment build() {
                                return QuizNoteAddDialogFragment.newInstance(mNoteItem, QuizNoteAddDialogFragment.FG_DIALOG_EDIT_NOTE);
                            }
                        }, QuizNoteAddDialogFragment.TAG + "3");
            }
        });

        mIbAreaNoteDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; the request carries the train, course and
                // note ids as strings.
                new MyConfirmDialog(getActivity(), getString(R.string.note_delete_confirm), getString(R.string.btn_delete), new MyConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        sendRequest(NoteRemoveOperation.createRequest(mTrainId,
                                        String.valueOf(mNoteItem.getCourseId()),
                                        String.valueOf(mNoteItem.getNoteId())));
                    }
                }).show();
            }
        });
    }

    @Override
    public void initHeader() {
        CustomHeaderFragment frg = mFrgNoteDetailHeader;
        if (frg != null) {
            // The course title is formatted into the note_detail_title string.
            frg.setCenterText(String.format(getString(R.string.note_detail_title), mNoteItem.getCourseTitle()));
            HeaderHelper.setGrayStyle(frg, false);
            frg.setDefaultLeftRes(R.drawable.ic_back);
        }
    }

    @Override
    public void onResumeFg() {
        
    }

    @Override
    public void onRequestSuccess(Request req, Bundle data) {
        super.onRequestSuccess(req, data);
        switch (req.getRequestType()) {
            case BaseOperation.REQUEST_POST_NOTE_EDIT:
                break;
            case BaseOperation.REQUEST_POST_NOTE_REMOVE:
                // A successful removal closes the host activity; a successful edit needs no action
                // here.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(Request req, Bundle errBundle) {
        super.onRequestFailure(req, errBundle);
        String errMsg = null;
        if (errBundle != null) 
            errMsg = errBundle.getString("message");
        switch (req.getRequestType()) {
            case BaseOperation.REQUEST_POST_NOTE_EDIT:
                // Shows the server message when one is present, otherwise a fixed failure text.
                ToastHelper.toast(getActivity().getBaseContext(), errMsg == null ? "编辑笔记失败" : errMsg);
                break;
            case BaseOperation.REQUEST_POST_NOTE_REMOVE:
                ToastHelper.toast(getActivity().getBaseContext(), errMsg == null ? "删除笔记失败" : errMsg);
                break;
        }
    }
    
    
    /**
     * Set in bindView and shared by the header, the button listeners and the edit callback.
     */
    private Note.NoteItem mNoteItem;
    private String mTrainId;

    /**
     * Configuration changes cause no work in this fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 编辑笔记回调
     * @param content 编辑后的笔记内容
     */
    @ReceiveEvents(name = "noteItemEdit")
    private void noteItemEdit(Object content) {
        // Updates the same NoteItem instance the dialog was given, and sets the date label to the
        // fixed past_date_minutes_inner text instead of recomputing the time.
        mNoteItem.setNoteContent(String.valueOf(content));
        mTvNoteContent.setText(String.valueOf(content));
        mTvNoteDate.setText(R.string.past_date_minutes_inner);
    }
}
