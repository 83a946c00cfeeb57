/*
 * Collects a feedback message and an optional email and submits them through the feedback
 * library's default conversation. bindView creates the agent, prefills the email from the cached
 * user, wires the back button, caps the message length and enables submit only while the message
 * field has text. On submit the trimmed message must be non-empty and a non-empty email must pass
 * emailValidation. The email is then stored in the agent's contact map, the message is added and
 * synced, the keyboard is hidden and the activity is finished without waiting for the sync
 * callback.
 */
package com.nd.up91.industry.view.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.User;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.ui.widget.CustomEditText;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedBackFragment extends BaseLevelsFragment {

    /**
     * Key in the contact map under which the entered email is stored.
     */
    private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";

    /**
     * Set in bindView; the submit handler adds the message to this conversation and syncs it.
     */
    private Conversation defaultConversation;
    private FeedbackAgent agent;

    /**
     * Clicking it calls the activity's onBackPressed.
     */
    @InjectView(id = R.id.tv_cancel)
    private ImageView backBtn;

    @InjectView(id = R.id.tv_cancel)
    private ImageView ivBack;

    /**
     * Its enabled state follows whether the message field has any text.
     */
    @InjectView(id = R.id.umeng_fb_submit)
    private TextView saveBtn;

    // 用户反馈内容
    @InjectView(id = R.id.umeng_fb_content)
    InputContentET userReplyContentEdit;

    // 用户邮箱
    @InjectView(id = R.id.et_feedback_email)
    CustomEditText mEmailEdt;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umeng_fb_send_feedback, null);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        this.initHeader();
        agent = new FeedbackAgent(getActivity().getBaseContext());
        defaultConversation = agent.getDefaultConversation();
        // The user is looked up in the cache by the current auth user id turned into a string, and
        // that user's email prefills the field.
        User user = User.loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()), false);
        mEmailEdt.setText(user.getEmail());

        //返回按钮点击事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Input past InputContentET.DEFAULT_LENGTH (140) characters is dropped by the filter.
        userReplyContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(InputContentET.DEFAULT_LENGTH)});
        userReplyContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables submit, even spaces alone; those are rejected on click because
                // the content is trimmed first.
                if (s.length() > 0) {
                    saveBtn.setEnabled(true);
                } else {
                    saveBtn.setEnabled(false);
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "   " trims to "", which shows the empty-feedback toast and returns
                // focus to the field.
                String content = userReplyContentEdit.getEditableText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastHelper.toast(getActivity().getBaseContext(),
                            com.nd.up91.ui.R.string.UMEmptyFbNotAllowed);
                    userReplyContentEdit.requestFocus();
                } else {
                    String email = mEmailEdt.getEditText().getText().toString();
                    // An empty email is accepted; only a non-empty one is checked against the
                    // regex and flagged with an error.
                    if(email.length() > 0 && !emailValidation(email)) {
                        mEmailEdt.setError(getString(R.string.UMEmailNotAllowed), true);
                    }else{
                        // Clearing is safe here because the message was already copied into
                        // content.
                        userReplyContentEdit.getEditableText().clear();
                        UserInfo info = agent.getUserInfo();
                        // Missing user info or contact map is created fresh so the put below
                        // always has a map to write to.
                        if(info == null){
                            info = new UserInfo();
                        }
                        Map<String, String> contact = info.getContact();
                        if (contact == null) {
                            contact = new HashMap<String, String>();
                        }
                        // Overwrites any earlier email under this key and keeps the map's other
                        // entries.
                        contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, email);
                        info.setContact(contact);
                        agent.setUserInfo(info);
                        defaultConversation.addUserReply(content);
                        // The sync runs in the background, and its success toast uses the
                        // application context because the activity is finished a few lines later.
                        defaultConversation.sync(new Conversation.SyncListener() {
                            @Override
                            public void onSendUserReply(List<Reply> replyList) {
                                ToastHelper.toast(App.getApplication(), com.nd.up91.ui.R.string.umeng_common_submit_success);
                            }

                            @Override
                            public void onReceiveDevReply(List<DevReply> devReplyList) {
                            }
                        });
                        InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
                        }
                        // Finishes right after starting the sync, so the screen closes whether or
                        // not the send succeeds.
                        getActivity().finish();
                    }
                }
            }
        });
    }

    public boolean emailValidation(String email){
        String regex = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        return email.matches(regex);
    }

    /**
     * Left empty: this screen sets no header and does nothing extra on resume.
     */
    @Override
    public void initHeader() {

    }

    @Override
    public void onResumeFg() {

    }
}
