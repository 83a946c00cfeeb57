/*
 * Lets the user create or edit a note, create or edit a question, or post or edit a reply to a
 * question; an integer code passed in the arguments bundle selects which. Each newInstance factory
 * stores a model object and the code. bindView then reads them back in recoverData, sets the
 * title, hint and length limit in initView, and requests the soft keyboard; the click and text
 * listeners are attached only after that keyboard request runs. Submitting validates the text,
 * switches the UI to a committing state and sends one of six operation requests. The success and
 * failure callbacks post bus events, retry or restore the editor, and close the dialog after a
 * delay.
 */
package com.nd.up91.industry.view.study;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.biz.model.QuizReply;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.NoteCreateOperation;
import com.nd.up91.industry.biz.operation.NoteEditOperation;
import com.nd.up91.industry.biz.operation.QuizCreateOperation;
import com.nd.up91.industry.biz.operation.QuizEditOperation;
import com.nd.up91.industry.biz.operation.QuizEditReplyOperation;
import com.nd.up91.industry.biz.operation.QuizPursureCreateOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.QuizBaseDialogFragment;
import com.nd.up91.industry.view.quiz.QuizNoteRequestManager;
import com.nd.up91.industry.view.widget.NoteTooLongDialog;

/**
 * 笔记、问题、问题回复 新增/编辑 对话框
 */
public class QuizNoteAddDialogFragment extends QuizBaseDialogFragment implements View.OnClickListener
{
	/*****************************Static Var***********************************/

	public static  String TAG = QuizNoteAddDialogFragment.class.getSimpleName();

	/**
	 * Limit for notes and replies; initView copies it into maxLength for those dialog types.
	 */
	public static final int NOTE_LENGTH = 2000;						//笔记长度限制
	/**
	 * Limit for adding and editing questions.
	 */
	public static final int DISABUSE_LENGTH = 100;					//问题长度限制
	
	//笔记增加识别码 ， 问题增加识别码 ， 笔记、问题/回复 修改识别码
	public static final int FG_DIALOG_ADD_NOTE = 1 ;
	/**
	 * The code must match the factory used: codes 1 and 3 read "noteInfo", 2 and 4 read
	 * "quizInfo", 5 and 6 read "quizReplyInfo". recoverData dereferences whatever it reads under
	 * that key.
	 */
	public static final int FG_DIALOG_ADD_QUIZ = 2 ;
	public static final int FG_DIALOG_EDIT_NOTE = 3 ;
	public static final int FG_DIALOG_EDIT_QUIZ = 4 ;
	public static final int FG_DIALOG_ANSWER_QUIZ = 5;
	public static final int FG_DIALOG_EDIT_ANSWER = 6;

	/**
	 * Pair with FG_DIALOG_ADD_QUIZ or FG_DIALOG_EDIT_QUIZ so recoverData finds the object under
	 * "quizInfo".
	 */
	public static QuizNoteAddDialogFragment newInstance(QuizInfo mQuizInfo, int code){
		QuizNoteAddDialogFragment fg = new  QuizNoteAddDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("quizInfo", mQuizInfo);
		bundle.putInt("code", code);
		fg.setArguments(bundle);
		return fg;
	}
	
	/**
	 * Pair with FG_DIALOG_ADD_NOTE or FG_DIALOG_EDIT_NOTE.
	 */
	public static QuizNoteAddDialogFragment newInstance(Note.NoteItem mNoteItem , int code){
		QuizNoteAddDialogFragment fg = new  QuizNoteAddDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("noteInfo", mNoteItem);
		bundle.putInt("code", code);
		fg.setArguments(bundle);
		return fg;
	}
	
	/**
	 * Pair with FG_DIALOG_ANSWER_QUIZ or FG_DIALOG_EDIT_ANSWER.
	 */
	public static QuizNoteAddDialogFragment newInstance(QuizReply mQuizReply , int code){
		QuizNoteAddDialogFragment fg = new  QuizNoteAddDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("quizReplyInfo", mQuizReply);
		bundle.putInt("code", code);
		fg.setArguments(bundle);
		return fg;
	}
	
	/**
	 * Invoked from onDismiss after the sticky bus event has been posted.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
		mOnDismissListener = onDismissListener;
	}
	
	/**
	 * Receives true with null on success, and false with the message on every failure, including
	 * failures that are then retried.
	 */
	public void setQuizSubmitListener(QuizNoteRequestManager.QuizSubmitListener listener){
		mQuizSubmitListener = listener;
	}
	
	/**
	 * Fired on every tap of commit before validation, so it runs even when quizNoteAdd rejects the
	 * text.
	 */
	public void setDialogConfirmListener(DialogConfirmListener l){
		mDialogConfirmListener = l;
	}
	
	/*****************************VAR***********************************/
	private int maxLength = NOTE_LENGTH ;
	/**
	 * With the test retryTimes++ < 3, the values 0, 1 and 2 pass, so a request is resubmitted up
	 * to three times. The fourth failure resets the count and calls setCommitFail.
	 */
	private int retryTimes = 0;                                         //重试次数
	private int mDialogType;
	
	// 笔记/问题/问题回复
	private Note.NoteItem mNoteItem;
	private QuizInfo mQuizInfo;  
	private QuizReply mQuizReply;
	/**
	 * Captured at the end of initView and restored by setCommitFail, because setCommitting
	 * replaces the title text.
	 */
	private String originalTitle;
	
	// 提交显示
	private String mTooLongTips;
	private String mTooLongTitle;
	/**
	 * Initial editor text taken from the model; recoverData leaves it non-null.
	 */
	private String mContent;
	
	// Listener
	private QuizNoteRequestManager.QuizSubmitListener mQuizSubmitListener;
	private DialogConfirmListener mDialogConfirmListener;
	private DialogInterface.OnDismissListener mOnDismissListener;
	
	/**
	 * Runs the delayed keyboard, retry and dismiss runnables.
	 */
	private Handler mHandler = new Handler();
	
	
	/*****************************UI***********************************/
	@InjectView(id = R.id.tv_commit)
	private TextView mTvCommit;
	
	@InjectView(id = R.id.tv_cancel)
	private TextView mTvCancel;

	@InjectView(id = R.id.et_quiz_content)
	private EditText mEtContent;
	
	@InjectView(id = R.id.tv_length_tips)
	private TextView mTvContentLength;
	
	@InjectView(id = R.id.pb_progressbar)
    protected ProgressBar mPbProgressbar;
	
	/**
	 * This id comes from a different package's R class than the other views.
	 */
	@InjectView(id = com.nd.hy.media.R.id.tv_title)
    protected TextView mTvTitle;


   //==============================创建==========================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen style without a title bar.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_quiz_detail_edit, container);
	}
	
	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		// Must run before initView, which depends on mDialogType, mContent and the too-long
		// strings set here.
		recoverData();                                     // 从参数恢复数据
		initView();
		// The keyboard callback also attaches the listeners, so the text watcher sees only edits
		// made after the prefilled setText.
		showSoftKeyBoard(mEtContent, getActivity());       // 必须放到initView()之后执行
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// dismiss之后的状态
		EventBus.postEventSticky("quizNoteAddDialogDissmiss", mDialogType);
		if(mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
	     
	}
	
	/**
	 * 笔记/问题 编辑时，回写UI设置
	 */
	private void recoverData() {
	    //====================UI SET===================
        mDialogType = getArguments().getInt("code");
        // Add and edit of the same kind read the same argument key and use the same too-long
        // strings.
        switch (mDialogType)
		{
		case FG_DIALOG_ADD_NOTE:
		case FG_DIALOG_EDIT_NOTE:
		    mNoteItem = (Note.NoteItem) getArguments().getSerializable("noteInfo");
		    mContent = mNoteItem.getNoteContent();
            mTooLongTitle = getResources().getString(R.string.course_noteedit_et_length_limit);
            mTooLongTips = getResources().getString(R.string.course_noteedit_et_too_long);
			break;
		case FG_DIALOG_ADD_QUIZ:
		case FG_DIALOG_EDIT_QUIZ:
            mQuizInfo = (QuizInfo) getArguments().getSerializable("quizInfo");
            mContent = mQuizInfo.getContent();
            mTooLongTitle = getResources().getString(R.string.disabuse_quiz_length_limit);
            mTooLongTips = getResources().getString(R.string.disabuse_quiz_length_too_long);
			break;
		case FG_DIALOG_ANSWER_QUIZ:
		case FG_DIALOG_EDIT_ANSWER:
		    mQuizReply = (QuizReply) getArguments().getSerializable("quizReplyInfo");
            mContent = mQuizReply.getContent();
            mTooLongTitle = getResources().getString(R.string.disabuse_reply_length_limit);
            mTooLongTips = getResources().getString(R.string.disabuse_reply_length_too_long);
			break;
		}
        // setLengthTip and setText both receive this value, and setLengthTip calls length() on it.
        if(mContent == null) mContent = "";
	}
	
	/**
	 * 根据 公用组件类型， 设置对应视图显示
	 */
	protected void initView() {
	    
		//====================UI SET===================
		switch (mDialogType)
		{
		case FG_DIALOG_ADD_NOTE:		// 添加笔记
			mTvTitle.setText(R.string.note_detail_add);
			mEtContent.setHint(R.string.note_create_hint);
			maxLength = NOTE_LENGTH;
			break;
		case FG_DIALOG_EDIT_NOTE:
            mTvTitle.setText(R.string.note_my_detail_title);
			mEtContent.setHint(R.string.note_create_hint);
			maxLength = NOTE_LENGTH;
			break;
		case FG_DIALOG_ADD_QUIZ:
		    mTvTitle.setText(R.string.course_disabuse_add);
			mEtContent.setHint(R.string.quiz_empty_content);
			maxLength = DISABUSE_LENGTH;
			break;
		case FG_DIALOG_EDIT_QUIZ:
			mTvTitle.setText(R.string.quit_my_detail_title);
			mEtContent.setHint(R.string.quiz_empty_content);
			maxLength = DISABUSE_LENGTH;
			
			break;
		// Replies use the 2000-character note limit, not the question limit.
		case FG_DIALOG_ANSWER_QUIZ:
		case FG_DIALOG_EDIT_ANSWER:
			mTvTitle.setText(R.string.myquiz_my_reply);
			mEtContent.setHint(R.string.course_disabuse_pursue_hint);
			maxLength = NOTE_LENGTH;
			break;
		}
		
		//===============EditText & Title Text Set===============================
		
		mEtContent.setText(mContent);
		mEtContent.requestFocus();
	    // Puts the cursor after the prefilled text.
	    mEtContent.setSelection(mEtContent.getText().length());
	    // Called directly because the watcher is not attached yet; it sets the commit state and
	    // counter for the prefilled text.
	    setLengthTip(mContent);
		
        mTvCommit.setText(R.string.common_submit_for_quiz);
        // Read after the switch has set the type-specific title.
        originalTitle = mTvTitle.getText().toString();
	}
	
	/**
	 * 点击事件设置
	 */
	protected void initListener() {
		// Reached once, from the keyboard runnable; a second call would register the text watcher
		// twice.
		mTvCancel.setOnClickListener(this);
		mTvCommit.setOnClickListener(this);
		mEtContent.addTextChangedListener(mTextChangedWatcher);
	}
	
	//=============================设置: 提交/取消=============================================
	
    private TextWatcher mTextChangedWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the text back from the editor instead of using s; both hold the same text
            // here.
            setLengthTip(getContent());
        }
    };
	
	/**
	 * 设置EditText下面的提示语状态
	 */
	private void setLengthTip(String content) {
		
		// Commit is enabled for any non-empty text, even text that is over the limit or only
		// spaces. quizNoteAdd rejects those when tapped.
		if(content.length() == 0) {
			mTvCommit.setEnabled(false);
		}else{
		    mTvCommit.setEnabled(true);
		}
		
        // Both format strings take the current length and then the limit. For example, 2100
        // characters against 2000 selects hint2 with 2100 and 2000. Html.fromHtml renders markup
        // in the resource strings.
        if(content.length() <= maxLength){
            mTvContentLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.quiz_bottom_hint1), content.length(), maxLength)));
        }else{
            mTvContentLength.setText(Html.fromHtml(String.format(getResources().getString(R.string.quiz_bottom_hint2), content.length(), maxLength)));
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
    		case R.id.tv_cancel:									// 取消
    			// The keyboard is hidden first, then the dialog closes half a second later.
    			hideSoftKeyBoard();
    			new Handler().postDelayed(new Runnable() {          // 延迟500ms关闭
    				
    				@Override
    				public void run() {
    					dismiss();
    				}
    			}, 500);
    			break;
    		case R.id.tv_commit:									// 提交
    		    if ( mDialogConfirmListener != null ){
    		        mDialogConfirmListener.onDialogConfirm();
    		    }
        		// Commit is disabled only when a request was actually sent; after a rejection it
        		// keeps the state setLengthTip gave it.
        		if (quizNoteAdd()) {
        		    mTvCommit.setEnabled(false);
        		}
    			break;
		}
	}
	
	//=============================提交==============================
    
    public static interface DialogConfirmListener
    {
        public void onDialogConfirm();
    }
	
	public String getContent() {
		return mEtContent.getText().toString();
	}
	
	/**
	 * 笔记/问题/问题-回复 提交请求
	 * 
	 * @return 是否提交请求，false-内容为空或长度不符合要求，没有提交请求
	 */
	private boolean quizNoteAdd() {
		String content = getContent();

		// Empty text clears the editor and returns false without a message.
		if(content==null || content.length() <= 0){
			mEtContent.setText("");
		} else {
			// Text made only of whitespace shows a toast and sends nothing.
			if(content.trim().length() <= 0) {
				ToastHelper.toast(getResources().getString(R.string.tip_content_not_allowed_space));
			} else {
				// The limit is checked against the untrimmed text, so leading and trailing spaces
				// count. Over-limit text shows the dialog with the strings chosen in recoverData.
				if(content.length() > maxLength) {
					NoteTooLongDialog mNoteTooLongDialog = new NoteTooLongDialog(getActivity(), mTooLongTitle, mTooLongTips , null);
					mNoteTooLongDialog.show();
				}else{
				    // The UI is switched to committing before sending, so the editor is disabled
				    // while the request runs.
				    setCommitting();
					switch (mDialogType)
					{
   					case FG_DIALOG_ADD_NOTE:								// 笔记添加
   						// Note creation sends the catalog id, while note editing sends the note id
   						// instead. The course and catalog ids are converted to strings.
   						sendRequest(NoteCreateOperation.createRequest(mNoteItem.getTrainId(),
   							String.valueOf(mNoteItem.getCourseId()),
   							String.valueOf(mNoteItem.getCatalogId()),
   							content));
   						break;
   					case FG_DIALOG_ADD_QUIZ:								// 问题添加
   						sendRequest(QuizCreateOperation.createRequest(mQuizInfo.getTrainId(),
   							String.valueOf(mQuizInfo.getCourseId()),
   							String.valueOf(mQuizInfo.getCatalogId()),
   							content));
   						break;
   					case FG_DIALOG_EDIT_NOTE:								//笔记编辑
   						sendRequest(NoteEditOperation.createRequest(
   							mNoteItem.getTrainId(),
   							String.valueOf(mNoteItem.getCourseId()),
   							String.valueOf(mNoteItem.getNoteId()),
   							content));
   						break;
   					case FG_DIALOG_EDIT_QUIZ:								//问题编辑
   						// Question editing and the two reply operations need only an id and the
   						// content.
   						sendRequest(QuizEditOperation.createRequest(
   							String.valueOf(mQuizInfo.getQuizId()),
   							content));
   						break;
   					case FG_DIALOG_ANSWER_QUIZ:								//问题回复
   						sendRequest(QuizPursureCreateOperation.createRequest(
   							String.valueOf(mQuizReply.getQuizId()),
   							content));
   						break;
   					case FG_DIALOG_EDIT_ANSWER:								//问题-回复编辑
   						sendRequest(QuizEditReplyOperation.createRequest(
   							String.valueOf(mQuizReply.getReplyId()),
   							content));
   						break;
					}
					return true;
				}
			}
		}
		return false;
	}


	//=============================DataDroid回调函数==================================
	
	/**
	 * 请求成功回调，按请求类型发送对应事件
	 */
	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		// setCommitSuccess hides the progress bar but leaves commit hidden and the editor disabled
		// until the dialog closes.
		super.onRequestSuccess(request, resultData);
		setCommitSuccess();
		if(mQuizSubmitListener != null) {
			mQuizSubmitListener.onQuizSubmitState(true, null);
		}
		// 各分支依次贯穿执行，只发送与请求类型对应的事件
		switch (request.getRequestType())
		{
			// Example: REQUEST_POST_NOTE_EDIT enters here and posts "noteItemEdit". It then falls
			// through the three other guarded ifs without posting, and reaches the toast and
			// dismiss. Question and note creation post no edit event.
			case BaseOperation.REQUEST_POST_QUIZ_CREATE:
			case BaseOperation.REQUEST_POST_NOTE_CREATE:
			case BaseOperation.REQUEST_POST_NOTE_EDIT:
				if(request.getRequestType() == BaseOperation.REQUEST_POST_NOTE_EDIT) {
					EventBus.postEvent("noteItemEdit", getContent());
				}
			case BaseOperation.REQUEST_POST_QUIZ_EDIT:
				if(request.getRequestType() == BaseOperation.REQUEST_POST_QUIZ_EDIT) {
					EventBus.postEvent("quizItemEdit", getContent());
				}
			case BaseOperation.REQUEST_POST_QUIZ_REPLY_EDIT:
				if(request.getRequestType() == BaseOperation.REQUEST_POST_QUIZ_REPLY_EDIT) {
					EventBus.postEvent("quizItemAnswerEdit", getContent());
				}
			case BaseOperation.REQUEST_POST_QUIZ_PURSURE_CREATE:
				if(request.getRequestType() == BaseOperation.REQUEST_POST_QUIZ_PURSURE_CREATE) {
					EventBus.postEvent("quizItemAnswerAdd", true);
				}
				ToastHelper.toast("提交成功");
				// mDismissRunnable adds another 500 ms, so the dialog closes about 1.5 s after
				// success.
				mHandler.postDelayed(mDismissRunnable, 1000);			//UI处理，消失
				hideSoftKeyBoard();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
		
		String msg;
		// The message comes from the result's "message" key. A null bundle falls back to the sync
		// tip string, which the offline check below then matches.
		if(resultData!=null){
			msg = resultData.getString("message");
		}else {
			msg = getString(R.string.tip_commit_after_sync);
		}
		if(mQuizSubmitListener != null) {
    		mQuizSubmitListener.onQuizSubmitState(false, msg);
    	}
		
		switch (request.getRequestType())
		{
			// Reply creation failures are neither retried nor treated as saved for later sync.
			case BaseOperation.REQUEST_POST_QUIZ_PURSURE_CREATE:
				setCommitFail();
				break;
			case BaseOperation.REQUEST_POST_QUIZ_CREATE:
			case BaseOperation.REQUEST_POST_NOTE_CREATE:
			case BaseOperation.REQUEST_POST_NOTE_EDIT:
			case BaseOperation.REQUEST_POST_QUIZ_EDIT:
			case BaseOperation.REQUEST_POST_QUIZ_REPLY_EDIT:
				// Stops when the fragment is detached, since getString and the UI updates below
				// need it attached.
				if(!isAdded()) return;
				// Either message means the content was stored for later sync. The case is handled
				// like a success: edit events, success title, toast, and dismissal after 1.3 s
				// plus 0.5 s.
				if("数据保存成功，将在同步后提交".equals(msg)
 					|| getString(R.string.tip_commit_after_sync).equals(msg)) {
					if(request.getRequestType() == BaseOperation.REQUEST_POST_NOTE_EDIT) {
						EventBus.postEvent("noteItemEdit", getContent());
					} else if(request.getRequestType() == BaseOperation.REQUEST_POST_QUIZ_EDIT) {
						EventBus.postEvent("quizItemEdit", getContent());
					} else if(request.getRequestType() == BaseOperation.REQUEST_POST_QUIZ_REPLY_EDIT) {
						EventBus.postEvent("quizItemAnswerEdit", getContent());
					}
					setCommitSuccess();
					ToastHelper.toast(msg);
					mHandler.postDelayed(mDismissRunnable, 1300);		 	//UI处理，消失
					hideSoftKeyBoard();
				}else {
					if(retryTimes++ < 3) {   								// 重试 3次
						// Resubmits after 1 s through quizNoteAdd, which reads the editor again.
						// The editor stays disabled while committing, so the text is unchanged.
						mHandler.postDelayed(mTryAgainRunnable, 1000);
					} else {
						retryTimes = 0;
						setCommitFail();
					}
					
				}
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Adds a further 500 ms delay on a new Handler before dismissing, on top of the delay it was
	 * posted with.
	 */
	private final Runnable mDismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, 500);
		}
	};
	
	private final Runnable mTryAgainRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Goes through the same validation and setCommitting as a tap on commit.
			if(quizNoteAdd()) mTvCommit.setEnabled(false);
		}
	};

	public void setCommitting(){
        mTvTitle.setText(R.string.committing);
        // Commit is hidden rather than disabled; setCommitFail shows it again.
        mTvCommit.setVisibility(View.GONE);
		mPbProgressbar.setVisibility(View.VISIBLE);
        mEtContent.setEnabled(false);
	}
	
	public void setCommitSuccess(){
		mTvTitle.setText(R.string.quiz_dialog_commit_success);
		mPbProgressbar.setVisibility(View.GONE);
		mEtContent.setEnabled(false);
	}
	
	public void setCommitFail(){
        mTvTitle.setText(originalTitle);
        mTvCommit.setVisibility(View.VISIBLE);
        // Recomputes the commit enabled state for the current text, since onClick disabled the
        // button when sending.
        setLengthTip(getContent());
        mPbProgressbar.setVisibility(View.GONE);
        mEtContent.setEnabled(true);
        // Shown only on a final failure, not on one that is retried.
        ToastHelper.toast("提交失败");
	}
	
	//===================================软件盘显示处理=============================
	
	/**
	 * 显示软件盘
	 * @param et 输入文本控件
	 * @param context 上下文
	 */
	private void showSoftKeyBoard(final EditText et, final Context context){
		// Runs 250 ms after bindView. Attaching the listeners is posted again, so it runs after
		// showSoftInput has returned.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
				mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        initListener();                                           //显示键盘之后，添加监听
                    }
                });
			}
		}, 250);
	}
	
	/**
	 * 隐藏软件盘
	 */
	public void hideSoftKeyBoard(){
        // The guard covers calls from delayed runnables made after the views or the activity are
        // gone.
        if(mEtContent!=null && getActivity()!=null){
        	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        	imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);  
        }
	}
}
