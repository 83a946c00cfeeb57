/*
 * Robolectric tests of the questions tab. One asks a question through the module callback after
 * checking the length limit, then finds it in the user's list and opens its detail. There it adds,
 * edits and deletes a follow-up reply and edits the question. The other deletes a question from
 * its detail page and checks both lists. listOf reaches the lists inside MyQuizFragment's child
 * fragments, and tap clicks an ExpandableListView row from any text inside it. NoteSteps.dialog
 * finds each input dialog by its request code: 2 asks, 4 edits the question, 5 follows up, 6 edits
 * a reply.
 */
package com.nd.up91.industry.view.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.note.NoteSteps;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.widget.MyConfirmDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyQuizJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Returns the view of the first child fragment of the given type inside MyQuizFragment, or
     * null if none is there yet.
     */
    private static View listOf(MainActivity main, Class<?> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyQuizFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) {
                        return f.getView();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Climbs parents until the next one up is an ExpandableListView. The row found that way gives
     * the flat position and id for the click, however deep the text sits.
     */
    private static void tap(TextView row) {
        View child = row;
        while (!(child.getParent() instanceof ExpandableListView)) {
            child = (View) child.getParent();
        }
        ExpandableListView lv = (ExpandableListView) child.getParent();
        int pos = lv.getPositionForView(child);
        lv.performItemClick(child, pos, lv.getItemIdAtPosition(pos));
    }

    /** Text one over the limit is refused by the too-long dialog, which names the limit. */
    private static void tooLong(QuizNoteAddDialogFragment dialog, int limit, String title) {
        // Exactly one character over the limit, for example 101 when the limit is 100.
        char[] text = new char[limit + 1];
        Arrays.fill(text, '问');
        NoteSteps.submit(dialog, new String(text));
        // submit shows the too-long dialog, so it is the latest. Its title must name the limit
        // passed in.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        // Closes only the too-long dialog. The next submit looks the input dialog up again by its
        // tag.
        shown.findViewById(R.id.tvConfirm).performClick();
    }

    /** Ask, see it in my list, open it, follow up, edit and delete the follow-up, edit the question. */
    @Test
    public void askBrowseAndManageReplies() {
        // The question is asked from course 3001, item 5002 of training 2001.
        final MainActivity main = NoteSteps.mainWithTraining();
        new ModuleCallbackImpl("2001", "3001").callAddDisabuse(main.getSupportFragmentManager(), main, "5002", false);
        tooLong(NoteSteps.dialog(main, 2), QuizNoteAddDialogFragment.DISABUSE_LENGTH, "提问最多 100 字");
        NoteSteps.submit(NoteSteps.dialog(main, 2), "自测提问：安全设施如何验收？");
        NoteSteps.waitForToast("提交成功");

        // Tab 1 holds the questions; the row is tapped in the user's own list.
        NoteSteps.openTab(main, 1);
        tap(NoteSteps.waitForText(listOf(main, MyQuizUserFragment.class), "自测提问"));
        ContainerActivity detail = NoteSteps.nextScreen(main);
        View screen = detail.getWindow().getDecorView();
        NoteSteps.waitForText(screen, "自测提问：安全设施如何验收？");

        // follow-up: shown as a reply; "追问" is hidden while it waits for an answer
        NoteSteps.touch(detail.findViewById(R.id.itb_quiz_pursue));
        // Replies have their own limit, NOTE_LENGTH, and title.
        tooLong(NoteSteps.dialog(detail, 5), QuizNoteAddDialogFragment.NOTE_LENGTH, "回复最多 2000 字");
        NoteSteps.submit(NoteSteps.dialog(detail, 5), "补充：是指竣工验收吗？");
        TextView reply = NoteSteps.waitForText(screen, "补充：是指竣工验收吗？");
        // The follow-up control is hidden once a reply waits for an answer.
        assertEquals(View.GONE, detail.findViewById(R.id.itb_quiz_pursue).getVisibility());

        // edit my reply
        View row = reply;
        // Climbs from the reply text to its item row.
        while (row.getId() != R.id.ll_list_item_quiz_detail) {
            row = (View) row.getParent();
        }
        // Clicking the row shows its actions. The edit icon is then looked up in the row's parent,
        // not in the row itself.
        row.performClick();
        ((View) row.getParent()).findViewById(R.id.iv_edit_quiz_reply).performClick();
        // Code 6 is the reply edit dialog.
        NoteSteps.submit(NoteSteps.dialog(detail, 6), "补充：指竣工验收。");
        NoteSteps.waitForText(screen, "补充：指竣工验收。");

        // delete my reply
        row = NoteSteps.shownText(screen, "补充：指竣工验收。");
        // The row is found again from the new text instead of reusing the view found before the
        // edit.
        while (row.getId() != R.id.ll_list_item_quiz_detail) {
            row = (View) row.getParent();
        }
        // Same action path as the edit, but through the delete icon and then the confirm button.
        row.performClick();
        ((View) row.getParent()).findViewById(R.id.iv_delete_quiz_reply).performClick();
        ((MyConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confirm).performClick();
        final View shown = screen;
        // The reply is gone only once its text no longer shows anywhere on the detail screen.
        AppTestSupport.waitUntil("the reply leaves", new Callable<Boolean>() {
            public Boolean call() {
                return NoteSteps.shownText(shown, "补充：指竣工验收。") == null;
            }
        });

        // edit the question
        detail.findViewById(R.id.rl_quiz_item_detail).performClick();
        // Clicking the question's header area first shows its edit icon, which opens dialog code
        // 4.
        detail.findViewById(R.id.iv_edit_quiz_detail).performClick();
        NoteSteps.submit(NoteSteps.dialog(detail, 4), "自测提问：安全设施由谁验收？");
        NoteSteps.waitForText(screen, "自测提问：安全设施由谁验收？");
    }

    /** Deleting my question closes its page and removes it from my list and from the list of all. */
    @Test
    public void deletedQuestionLeavesBothLists() {
        final MainActivity main = NoteSteps.mainWithTraining();
        // A separate course and item (3002, 5010) from the other test's question.
        new ModuleCallbackImpl("2001", "3002").callAddDisabuse(main.getSupportFragmentManager(), main, "5010", false);
        NoteSteps.submit(NoteSteps.dialog(main, 2), "待删除的提问");
        NoteSteps.waitForToast("提交成功");

        NoteSteps.openTab(main, 1);
        // Both list views are held before the detail screen opens so they can be checked after it
        // closes.
        final View mine = listOf(main, MyQuizUserFragment.class);
        final View all = listOf(main, MyQuizAllFragment.class);
        // The new question must reach the list of all questions as well as the user's own list.
        NoteSteps.waitForText(all, "待删除的提问");
        tap(NoteSteps.waitForText(mine, "待删除的提问"));
        final ContainerActivity detail = NoteSteps.nextScreen(main);
        NoteSteps.waitForText(detail.getWindow().getDecorView(), "待删除的提问");

        detail.findViewById(R.id.rl_quiz_item_detail).performClick();
        // The delete icon appears after the header click, then the confirmation follows.
        detail.findViewById(R.id.iv_delete_quiz_detail).performClick();
        ((MyConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confirm).performClick();
        // The detail page finishing shows the delete went through.
        AppTestSupport.waitUntil("the page closes", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Both lists must drop the question, not just the one it was opened from.
        AppTestSupport.waitUntil("the question leaves both lists", new Callable<Boolean>() {
            public Boolean call() {
                return NoteSteps.shownText(mine, "待删除的提问") == null && NoteSteps.shownText(all, "待删除的提问") == null;
            }
        });
        // A question already in the user's list stays, so only the deleted one left.
        assertNotNull(NoteSteps.shownText(mine, "重大危险源如何界定"));
    }
}
