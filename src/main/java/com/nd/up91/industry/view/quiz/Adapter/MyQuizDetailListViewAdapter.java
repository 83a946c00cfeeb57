/*
 * Feeds a list that shows one quiz question in row 0, followed by its replies in the remaining
 * rows. getView inflates or reuses a header row bound by HeadViewHolder or a reply row bound by
 * ViewHolder, and each holder reads mCurrentQuizInfo or replyItems, which setData supplies. Reply
 * rows keep their expand or collapse state per reply id in openCollapseMapper. A deferred
 * AsyncTask callback measures each reply's text to decide whether to clamp it to six lines. Edit
 * and delete panels slide in through switchOperationPanel, which keeps at most one open in
 * curListViewOperationView, and edit or delete taps are posted to EventBus.
 */
package com.nd.up91.industry.view.quiz.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.CourseDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.biz.model.QuizReply;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.DefaulstImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.quiz.MyQuizDetailFragment;
import com.nd.up91.industry.view.train.TrainViewUtil;
import com.nd.up91.ui.widget.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：去问列表详情适配器
 */
public class MyQuizDetailListViewAdapter extends BaseAdapter
{
    /**
     * Application context taken from the fragment's activity; used for resources, the inflater and
     * loading animations.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The question shown in row 0; setData must set it before row 0 is bound, since
     * HeadViewHolder.populateView dereferences it unconditionally.
     */
    private QuizInfo mCurrentQuizInfo;
    /**
     * Maps reply id to whether that reply's content is fully expanded; reset to false whenever a
     * holder is bound to a reply id it has not counted, and read by the expand switch's click
     * handler.
     */
    private Map<Integer, Boolean> openCollapseMapper = new HashMap<Integer, Boolean>();
    /**
     * The operation panel currently slid in, if any; showing a new panel first hides this one, so
     * only one stays open.
     */
    private View curListViewOperationView;
    private MyQuizDetailFragment detailFragment;

    public class HeadViewHolder
    {
        @InjectView(id = R.id.riv_photo)
        private RoundedImageView mRivPhoto;
        @InjectView(id = R.id.tv_user_name)
        private TextView mTvUsername;
        @InjectView(id = R.id.tv_me)
        private TextView mTvMe;
        @InjectView(id = R.id.tv_date)
        private TextView mTvDate;
        @InjectView(id = com.nd.hy.media.R.id.tv_content)
        private TextView mTvContent;
        @InjectView(id = R.id.tv_course)
        private TextView mTvCourse;
        @InjectView(id = R.id.tv_reply_count)
        private TextView mTvReplyCount;
        @InjectView(id = R.id.rl_quiz_item_detail)
        private RelativeLayout mRlQuizItemDetailPanel;
        @InjectView(id = R.id.ll_quiz_detail_operation)
        private LinearLayout mLlOperation;
        @InjectView(id = R.id.iv_delete_quiz_detail)
        private ImageView deleteQuizBtn;
        @InjectView(id = R.id.iv_edit_quiz_detail)
        private ImageView editQuizBtn;
        @InjectView(id = R.id.iv_nav_user_operation_panel)
        private ImageView mIvNavUserOperationPanel;

        /**
         * Binds every header view from mCurrentQuizInfo, then installs the owner-only click
         * handlers.
         */
        public void populateView()
        {
            // The photo view's tag remembers the URL last requested, so rebinding the same row
            // does not restart the image load.
            if (mCurrentQuizInfo.getTraineeLogoUrl() != null)
            {
                final String url = Config.convertUserLogo(mCurrentQuizInfo.getTraineeLogoUrl());
                if (!url.equals(mRivPhoto.getTag()))
                {
                    mRivPhoto.setTag(url);
                    UniversalImageLoaderHelper.showImage(url, mRivPhoto, DefaulstImageDisplayStrategy.INSTANCE);
                }
            }

            mTvUsername.setText(mCurrentQuizInfo.getRealName());
            // Compares the question's user id string with the logged-in user id converted to a
            // string; a match marks the question as the viewer's own.
            if (mCurrentQuizInfo.getUserId().equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))){
                mTvMe.setVisibility(View.VISIBLE);
                mRlQuizItemDetailPanel.setBackgroundColor(mContext.getResources().getColor(R.color.bg_quiz_detail_white));
                mIvNavUserOperationPanel.setVisibility(View.VISIBLE);
            }else{
                mTvMe.setVisibility(View.GONE);
                mRlQuizItemDetailPanel.setBackgroundColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.gray_f2));
                mIvNavUserOperationPanel.setVisibility(View.GONE);
            }
            try
            {
                // Parses the creation time with a fixed "yyyy-MM-dd HH:mm:ss" pattern and shows it
                // relative to now; any failure falls through to showing the raw string.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(mCurrentQuizInfo.getCreateTimeForNative());
                TrainViewUtil.showPastDate(mTvDate, date, new Date(), com.nd.up91.ui.R.color.gray_99);
            }
            catch (Exception e)
            {
                mTvDate.setText(mCurrentQuizInfo.getCreateTimeForNative());
            }

            // The localized format string receives the catalog title and content, and the result
            // is rendered as HTML.
            mTvContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.quiz_detail_hint1), mCurrentQuizInfo.getCatalogTitle(), mCurrentQuizInfo.getContent())));

            // Looks up the course in the local CourseDao on every bind; if no row is found, the
            // raw course id is shown instead of a name.
            Course course = new CourseDao(mContext).query(mCurrentQuizInfo.getCourseId());

            if (course != null)
            {
                mTvCourse.setText(course.getName());
            }
            else
            {
                mTvCourse.setText(mCurrentQuizInfo.getCourseId());
            }

            // A reply count of zero hides the badge entirely rather than showing "0".
            if (mCurrentQuizInfo.getReplyCount() == 0)
            {
                mTvReplyCount.setVisibility(View.GONE);
            }
            else
            {
                mTvReplyCount.setVisibility(View.VISIBLE);
                mTvReplyCount.setText(String.valueOf(mCurrentQuizInfo.getReplyCount()));
            }

            this.setRightPanelClickListener();
        }

        /**
         * Handlers are attached only when the viewer owns the question, so other users cannot open
         * the edit/delete panel.
         */
        private void setRightPanelClickListener()
        {
            if (mCurrentQuizInfo.getUserId().equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))){
                mRlQuizItemDetailPanel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Deletion is offered only while the question has no replies; with one or
                        // more replies only edit appears.
                        deleteQuizBtn.setVisibility(mCurrentQuizInfo.getReplyCount()>0 ? View.GONE:View.VISIBLE);
                        // Sizes the operation panel to the header panel's current dimensions
                        // before sliding it in, so it covers the row exactly.
                        initOperationPanelSize(mRlQuizItemDetailPanel, mLlOperation);
                        switchOperationPanel(mLlOperation, true);
                    }
                });

                editQuizBtn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        switchOperationPanel(mLlOperation, false);
                        // Closes the panel first, then posts the edit request as a string-keyed
                        // EventBus event.
                        EventBus.postEvent("quizItemEditReady");
                    }
                });

                deleteQuizBtn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        switchOperationPanel(mLlOperation, false);
                        EventBus.postEvent("quizItemDeleteReady");
                    }
                });
            }
        }
    }

    /**
     * Views of one reply row plus the reply currently bound to it.
     */
    public class ViewHolder
    {
        @InjectView(id = R.id.tv_user_name)
        TextView tvName;
        @InjectView(id = R.id.tv_quiz_item_date)
        TextView tvDate;
        @InjectView(id = R.id.tv_quiz_item_content)
        TextView tvContent;
        @InjectView(id = R.id.ll_list_item_quiz_detail)
        View llContainer;
        @InjectView(id = R.id.tv_all_reply_switch)
        TextView tvAllReplySwitch;
        @InjectView(id = R.id.iv_user)
        ImageView ivUser;
        @InjectView(id = R.id.iv_teacher_tag)
        ImageView ivTeacherTag;
        @InjectView(id = R.id.tv_role)
        TextView tvRole;
        @InjectView(id = R.id.iv_nav_user_operation_panel)
        ImageView ivNavUserOperationPanel;
        @InjectView(id = R.id.ll_quiz_reply_operation)
        LinearLayout llReplyOperation;

        /**
         * Assigned at the end of populateView, so click handlers read whichever reply the recycled
         * row shows at click time.
         */
        private QuizReply reply;

        /**
         * Replies longer than this many lines are clamped with an ellipsis and get an expand
         * switch.
         */
        private final int MAX_CONTENT_LINES = 6;

        public void populateView(final QuizReply quizReply)
        {
            if (quizReply != null)
            {
                // The raw reply time is set first, so it stays visible if parsing below fails.
                tvContent.setText(quizReply.getContent());
                tvDate.setText(quizReply.getReplyTime());
                try
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = formatter.parse(quizReply.getReplyTime());
                    TrainViewUtil.showPastDate(tvDate, date, new Date(), com.nd.up91.ui.R.color.gray_99);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                    Ln.e("date format is invalid");
                }
                tvName.setText(quizReply.getRealName());
                // Resets the name color each bind, because the teacher branch turns it red and a
                // recycled row would otherwise keep that color.
                tvName.setTextColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.night_dark_77));
                // Three cases: the viewer's own reply gets the "me" tag and operation indicator, a
                // teacher reply gets the teacher tag and red name, and any other reply gets
                // neither.
                if (quizReply.getReplyUserId().equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))){
                    tvRole.setText(R.string.myquiz_me_tag);
                    tvRole.setVisibility(View.VISIBLE);
                    ivTeacherTag.setVisibility(View.GONE);
                    ivNavUserOperationPanel.setVisibility(View.VISIBLE);
                    llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.train_item_pressed));
                }else if(quizReply.isTeacher()){
                    tvRole.setText(R.string.myquiz_teacher_tag);
                    tvRole.setVisibility(View.VISIBLE);
                    ivTeacherTag.setVisibility(View.VISIBLE);
                    ivNavUserOperationPanel.setVisibility(View.GONE);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.font_list_teacher_red));
                    llContainer.setBackgroundColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.white));
                }else{
                    tvRole.setVisibility(View.GONE);
                    ivTeacherTag.setVisibility(View.GONE);
                    ivNavUserOperationPanel.setVisibility(View.GONE);
                    llContainer.setBackgroundColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.white));
                }

                if (quizReply.getTraineeLogoUrl() != null)
                {
                    final String url = Config.convertUserLogo(quizReply.getTraineeLogoUrl());
                    if (!url.equals(ivUser.getTag()))
                    {
                        ivUser.setTag(url);
                        UniversalImageLoaderHelper.showImage(url, ivUser, DefaulstImageDisplayStrategy.INSTANCE);
                    }
                }

                //计算一次内容行数，在第一次复用contentTextView时
                if (tvContent.getTag() == null || ((Integer)tvContent.getTag()) != quizReply.getReplyId())
                {
                    // Runs only when this TextView was last counted for a different reply. It then
                    // resets the switch to collapsed, records false for the reply, and starts a
                    // new line count.
                    tvContent.setTag(quizReply.getReplyId());
                    tvAllReplySwitch.setTag(false);
                    tvAllReplySwitch.setText(R.string.disabuse_open);
                    tvAllReplySwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_quiz_detail_arrow_down), null);
                    openCollapseMapper.put(quizReply.getReplyId(), false);
                    // The count arrives later on the main thread through onPostExecute, after the
                    // new text has been set.
                    new AllReplyVisibleController(quizReply.getReplyId(), tvContent, new AllReplyVisibleController.OnCountCallBack()
                    {
                        @Override
                        public void onCountComplete(int replyId, int lineCount)
                        {
                            // Drops stale results: if the row was rebound from reply 7 to reply 9
                            // before the count for 7 arrived, the tag is 9 and nothing changes.
                            if ((Integer) tvContent.getTag() == replyId)
                            {
                                // For example, 9 measured lines exceed the limit of 6, so the text
                                // is cut to 6 with a trailing ellipsis and the switch appears; 4
                                // lines show in full with no switch.
                                if (lineCount > MAX_CONTENT_LINES)
                                {
                                    tvContent.setMaxLines(MAX_CONTENT_LINES);
                                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                                    tvAllReplySwitch.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    tvContent.setMaxLines(Integer.MAX_VALUE);
                                    tvContent.setEllipsize(null);
                                    tvAllReplySwitch.setVisibility(View.GONE);
                                }
                            }
                        }
                    }).execute();
                }

                // Toggles the stored state of the current reply; a reply missing from the map
                // counts as collapsed, so the first tap expands it.
                tvAllReplySwitch.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        boolean isAllShow = false;
                        if (openCollapseMapper.containsKey(reply.getReplyId()))
                        {
                            isAllShow = openCollapseMapper.get(reply.getReplyId());
                        }
                        changeReplyContentState(!isAllShow);

                    }
                });
                llContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        quizReplySelected();
                    }
                });
            }
            reply = quizReply;
        }

        /**
         * Opens the reply's edit/delete panel only while the content is collapsed (switch tag
         * false) and the reply belongs to the logged-in user.
         */
        private void quizReplySelected(){
            if(!(Boolean)tvAllReplySwitch.getTag() && reply.getReplyUserId().equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))){
                final View operationView = llReplyOperation;
                // Buttons are found inside the panel each time and their handlers rebound, so they
                // post the reply bound at selection time.
                ImageView mBtnEdit = (ImageView) operationView.findViewById(R.id.iv_edit_quiz_reply);
                ImageView mBtnDelete = (ImageView) operationView.findViewById(R.id.iv_delete_quiz_reply);
                mBtnEdit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        switchOperationPanel(operationView, false);
                        EventBus.postEvent("quizItemAnswerEditReady", reply);
                    }
                });
                mBtnDelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        switchOperationPanel(operationView, false);
                        EventBus.postEvent("quizItemAnswerDeleteReady", reply);
                    }
                });
                // Matches the panel to the row container's size before sliding it in.
                initOperationPanelSize(llContainer, operationView);
                switchOperationPanel(operationView, true);
            }
        }

        /**
         * Expanding also closes any open operation panel. Collapsing re-clamps to the line limit,
         * and both states are stored in the map and in the switch tag.
         */
        public void changeReplyContentState(boolean isAllShow)
        {
            if (isAllShow)
            {
                tvAllReplySwitch.setText(R.string.disabuse_collapse);
                tvAllReplySwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_quiz_detail_arrow_up), null);
                tvContent.setMaxLines(Integer.MAX_VALUE);
                switchOperationPanel(curListViewOperationView, false);
            }
            else
            {
                tvAllReplySwitch.setText(R.string.disabuse_open);
                tvAllReplySwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_quiz_detail_arrow_down), null);
                tvContent.setMaxLines(MAX_CONTENT_LINES);
            }
            openCollapseMapper.put(reply.getReplyId(), isAllShow);
            tvAllReplySwitch.setTag(isAllShow);//判断是否全部展开标志位
            // postInvalidate requests a redraw of the row container after the line limit changes.
            llContainer.postInvalidate();
        }
    }

    /**
     * Set true by every switchOperationPanel call and cleared only when a slide-in ends. The
     * delayed auto-hide fires only if it is still false, so any panel action within those two
     * seconds cancels it.
     */
    private boolean bInterrupt = false;

    /**
     * Copies the model view's current width and height onto the target's layout params; a model
     * not yet laid out gives zero.
     */
    private void initOperationPanelSize(View model, View target){
        ViewGroup.LayoutParams para = target.getLayoutParams();
        para.height = model.getHeight();
        para.width = model.getWidth();
        target.setLayoutParams(para);
    }

    /**
     * Slides a panel in or out; a null panel is ignored.
     */
    private void switchOperationPanel(final View panel, boolean isShow)
    {
        if (panel != null)
        {
            bInterrupt = true;
            if (isShow)
            {
                // Hiding the previous panel first keeps a single panel open. If the same panel is
                // tapped while showing, it begins sliding out and stays VISIBLE until that ends,
                // so the check below skips showing it again.
                if (curListViewOperationView!=null)
                {
                    switchOperationPanel(curListViewOperationView, false);
                }
                curListViewOperationView = panel;
                if (panel.getVisibility() != View.VISIBLE)
                {
                    Animation anim = AnimationUtils.loadAnimation(mContext, com.nd.up91.ui.R.anim.slide_in_from_right);
                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // 留两秒进行操作
                            bInterrupt = false;
                            // Auto-hides the panel two seconds after it finishes sliding in,
                            // unless another switch happened meanwhile or it is no longer visible.
                            panel.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (!bInterrupt && panel.getVisibility() == View.VISIBLE)
                                    {
                                        switchOperationPanel(panel, false);
                                    }
                                }
                            }, 2000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    panel.setVisibility(View.VISIBLE);
                    panel.startAnimation(anim);
                }
            }
            else
            {
                // Only a visible panel is animated out; it becomes GONE when the animation ends,
                // so the slide stays on screen.
                if (panel.getVisibility() == View.VISIBLE)
                {
                    Animation anim = AnimationUtils.loadAnimation(mContext, com.nd.up91.ui.R.anim.slide_out_to_right);
                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            panel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            panel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    panel.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Closes the open panel and forgets it, so a later show does not try to hide it again.
     */
    public void closeAllOperationPanel(){
        if (curListViewOperationView!=null) {
            switchOperationPanel(curListViewOperationView, false);
            curListViewOperationView = null;
        }
    }

    /**
     * The background step does no work. The task only delays the line count to onPostExecute on
     * the main thread, then reports the reply id with the TextView's line count.
     */
    private static class AllReplyVisibleController extends AsyncTask<Integer, Integer, Integer>
    {
        private TextView contentTv;
        private int replyId;
        private OnCountCallBack callBack;

        public interface OnCountCallBack
        {
            public void onCountComplete(int replyId, int lineCount);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        public AllReplyVisibleController(int replyId, TextView contentTv, OnCountCallBack callBack)
        {
            this.replyId = replyId;
            this.callBack = callBack;
            this.contentTv = contentTv;
        }

        /**
         * Executes the task with a single 0 argument; the adapter itself calls execute() directly.
         */
        public void start()
        {
            execute(0);
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // TextView.getLineCount returns 0 when the view has no layout yet, which the callback
            // treats as short content.
            callBack.onCountComplete(replyId, contentTv.getLineCount());
        }
    }

    /**
     * The fragment must be attached to an activity, since getActivity() is dereferenced here.
     */
    public MyQuizDetailListViewAdapter(MyQuizDetailFragment detailFragment)
    {
        mContext = detailFragment.getActivity().getApplicationContext();
        this.detailFragment = detailFragment;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Starts empty, so before setData the adapter reports a single header row.
     */
    private List<QuizReply> replyItems = new ArrayList<QuizReply>();

    /**
     * Stores both references as given. The list is not copied, and a null list would break
     * getCount.
     */
    public void setData(QuizInfo quizInfo, List<QuizReply> data)
    {
        mCurrentQuizInfo = quizInfo;
        replyItems = data;
    }

    @Override
    public int getCount()
    {
        // One extra row for the question header; for example, 3 replies give 4 rows, and positions
        // 1 to 3 map to list indexes 0 to 2.
        return replyItems.size() + 1;
    }

    public int getReplyCount(){
        return replyItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are not exposed as items; callers must not rely on getItem.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Only one view type is declared, so the instanceof checks keep a recycled header from being
     * bound as a reply row and vice versa.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (position == 0)
        {
            HeadViewHolder headViewHolder;
            if (convertView != null && convertView.getTag() instanceof HeadViewHolder)
            {
                headViewHolder = (HeadViewHolder) convertView.getTag();
            }
            else
            {
                convertView = mInflater.inflate(R.layout.list_item_quiz_detail_head, null);
                headViewHolder = new HeadViewHolder();
                ViewInjectUtils.inject(convertView, headViewHolder);
            }
            // The holder is populated before being stored as the row's tag, whether reused or
            // newly created.
            headViewHolder.populateView();
            convertView.setTag(headViewHolder);
        }
        else
        {
            ViewHolder viewHolder;
            if (convertView != null && convertView.getTag() instanceof ViewHolder)
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = mInflater.inflate(R.layout.list_item_quiz_detail, null);
                viewHolder = new ViewHolder();
                ViewInjectUtils.inject(convertView, viewHolder);
            }
            // Shifts by one because row 0 is the question header.
            viewHolder.populateView(replyItems.get(position - 1));
            convertView.setTag(viewHolder);
        }

        return convertView;
    }
}
