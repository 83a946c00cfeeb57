/*
 * Maps a MenuFragmentTag to a freshly constructed fragment for the activity to display, covering
 * both the menu pages and the second-level pages. Each call creates a new instance; nothing is
 * cached. Most cases ignore the arguments bundle. Only the quiz detail page receives it through
 * setArguments, and the sync page reads one value from it in genSyncFragment.
 */
package com.nd.up91.industry.view.main;

import android.os.Bundle;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.view.apply.TrainEnrollFragment;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.course.CourseFragment;
import com.nd.up91.industry.view.download.DownloadManagerFragmentMerge;
import com.nd.up91.industry.view.more.AboutFragment;
import com.nd.up91.industry.view.more.FeedBackFragment;
import com.nd.up91.industry.view.more.SettingFragment;
import com.nd.up91.industry.view.more.SyncStudyFragment;
import com.nd.up91.industry.view.msg.MsgFragment;
import com.nd.up91.industry.view.note.MyNoteFragment;
import com.nd.up91.industry.view.note.NoteDetailFragment;
import com.nd.up91.industry.view.quiz.MyQuizDetailFragment;
import com.nd.up91.industry.view.quiz.MyQuizFragment;
import com.nd.up91.industry.view.train.SignUpListFragment;
import com.nd.up91.industry.view.train.SignUpTrainAttentionFragment;
import com.nd.up91.industry.view.train.TrainFragment;
import com.nd.up91.industry.view.train.TrainUnsignedFragment;
import com.nd.up91.industry.view.train.apply.Train2CourseApplyListFrg;

/**
 * module fragment generator
 */
public class ModuleFragmentGenerator {

    /**
     * Returns a new fragment for the tag. A tag with no case logs an error and returns null, so
     * callers must allow for null. A null tag throws a NullPointerException at the switch, as with
     * any switch on a null enum.
     */
    public static BaseFragment getTargetFragment(MenuFragmentTag targetFragment,
                                                 Bundle arguments) {
        BaseFragment newFragment = null;
        switch (targetFragment) {
            // 主菜单
            case MyTrainFragment: {
                // The train page has no menu row. MenuStylableFragmentActivity reaches it through
                // swithToMyTrain rather than by a menu click.
                newFragment = new TrainFragment();
                break;
            }
            case CourseFragment: {
                newFragment = new CourseFragment();
                break;
            }
            case MyQuizFramgment: {// 我的做题记录列表
                newFragment = new MyQuizFragment();
                break;
            }
            case MyNoteFragment: {// 我的笔记
                newFragment = new MyNoteFragment();
                break;
            }
            case DownloadManagerFragment: {// 下载管理
                newFragment = new DownloadManagerFragmentMerge();
                break;
            }
            case MsgFragment: {// 消息列表
                newFragment = new MsgFragment();
                break;
            }


            // 二级页面
            case NoteDetailFragment: {// 笔记详细
                newFragment = new NoteDetailFragment();
                break;
            }
            case MyQuizDetailFragment: {// 习题答题详细
                newFragment = new MyQuizDetailFragment();
                // Only this page gets the bundle attached, so a detail fragment built here can
                // read its arguments. Pages in the other cases are built without them.
                newFragment.setArguments(arguments);
                break;
            }
            case SettingFragment: {// 设置
                newFragment = new SettingFragment();
                break;
            }
            case FeedbackFragment: {// 意见反馈
                newFragment = new FeedBackFragment();
                break;
            }
            case AboutFragment: {// 关于
                newFragment = new AboutFragment();
                break;
            }
            case SyncFragment: {// 同步学习数据
                // The sync page is built through its newInstance factory, which takes the page to
                // return to.
                newFragment = genSyncFragment(arguments);
                break;
            }
            case EmptyTrainFragment: {// 空训练项目
                newFragment = new EmptyTrainFragment();
                break;
            }
            case TrainAttention: {// 注意事项
                newFragment = new SignUpTrainAttentionFragment();
                break;
            }
            case TrainSignUp: {// 报名清单
                newFragment = new SignUpListFragment();
                break;
            }
            case TrainsUnSignedFragment: { //未报名训练列表
                newFragment = new TrainUnsignedFragment();
                break;
            }
            case TrainEnroll: {
                newFragment = new TrainEnrollFragment();
                break;
            }
            case Train2CourseApplyListFrg: {
                newFragment = new Train2CourseApplyListFrg();
                break;
            }
            default:
                Ln.e("you should define a target fragemtn for you module");
        }
        return newFragment;
    }

    /**
     * gen sync fragment
     */
    private static SyncStudyFragment genSyncFragment(Bundle arguments) {
        // With no bundle, or no "fragmentBackTarget" entry, the back target stays null and
        // newInstance(null) is called. The value must have been stored as a serializable
        // MenuFragmentTag, otherwise the cast fails with ClassCastException.
        MenuFragmentTag curNeedToBackFragment = null;
        if (arguments != null) {
            curNeedToBackFragment = (MenuFragmentTag) arguments.getSerializable("fragmentBackTarget");
        }
        return SyncStudyFragment.newInstance(curNeedToBackFragment);
    }
}
