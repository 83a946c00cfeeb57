/*
 * Names each screen that ContainerActivity can host, and each constant carries the string resource
 * id of its title. ContainerActivity passes a tag as a Serializable extra, which works because
 * every Java enum is Serializable. SettingFragment and MyQuizDetailFragment share the same
 * settings string.
 */
package com.nd.up91.industry.view.main;

import com.nd.up91.industry.p88.R;

public enum MenuFragmentTag{
    CourseFragment(R.string.main_my_train),
    MyQuizFramgment(R.string.main_my_quiz),
    MyNoteFragment(R.string.main_my_note),
    DownloadManagerFragment(R.string.main_download_manager),
    MsgFragment(R.string.main_msg),
    SettingFragment(com.nd.hy.media.R.string.settings),
    MyQuizDetailFragment(com.nd.hy.media.R.string.settings),
    FeedbackFragment(R.string.setting_feedback),
    EmptyTrainFragment(R.string.train_empty),
    AboutFragment(R.string.more_about),
    MyTrainFragment(R.string.my_train),
    SyncFragment(R.string.sync_record),
    TrainAttention(R.string.train_attentions),
    TrainSignUp(R.string.sign_up_train),
    TrainEnroll(R.string.train_enroll_title),
    NoteDetailFragment(R.string.course_noteedit_title),
    TrainsUnSignedFragment(R.string.train_is_uncheck),
    Train2CourseApplyListFrg(R.string.train_2_course_apply);

    /**
     * Each constant's title id is fixed where it is declared and read back through getStrId.
     */
    private MenuFragmentTag(final int stringId){
        strId = stringId;
    }
    private int strId;

    public int getStrId(){
        return strId;
    }
}
