/*
 * Robolectric tests of the notes tab for training 2001. One writes a note through
 * ModuleCallbackImpl's add-note dialog, finds it in the tab list, and opens its detail screen. It
 * then edits and deletes the note, checking the detail and the list after each step. The other
 * filters the list by course through the header picker. Both rely on notes the server already
 * holds, which they wait for but never create, and use the contrast between them as proof.
 */
package com.nd.up91.industry.view.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.widget.MyConfirmDialog;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyNoteJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** My note opens, an edit shows in the detail and in the list, delete removes it. */
    @Test
    public void seeEditAndDeleteMyNote() {
        final MainActivity main = NoteSteps.mainWithTraining();
        // a note of my own, written from the reader's callback
        new ModuleCallbackImpl("2001", "3001").callAddNote(main.getSupportFragmentManager(), main, "5002", false);
        // Request code 1 picks the note dialog, whose fragment tag is TAG plus the code.
        NoteSteps.submit(NoteSteps.dialog(main, 1), "待编辑的笔记");
        // submit reset the toasts, so only this submit's toast can match.
        NoteSteps.waitForToast("提交成功");

        NoteSteps.openTab(main, 2);
        final View list = main.findViewById(R.id.plv_contents);
        // Waiting for a note already on the server shows the list has loaded. It then pulls to
        // refresh and waits for the new note.
        NoteSteps.waitForText(list, "危险源辨识常用安全检查表法");
        NoteSteps.pullDown(list);
        TextView row = NoteSteps.waitForText(list, "待编辑的笔记");

        // Climbs from the text to the list's direct child. getPositionForView and performItemClick
        // work on those rows and give the flat position used for the click.
        View child = (View) row.getParent();
        while (child.getParent() != list) {
            child = (View) child.getParent();
        }
        ExpandableListView lv = (ExpandableListView) list;
        int pos = lv.getPositionForView(child);
        lv.performItemClick(child, pos, lv.getItemIdAtPosition(pos));
        // Builds the screen from the intent the row click started.
        ContainerActivity detail = NoteSteps.nextScreen(main);
        TextView content = (TextView) detail.findViewById(R.id.tv_note_content);
        assertEquals("待编辑的笔记", content.getText().toString());

        detail.findViewById(R.id.area_note_edit).performClick();
        // Code 3 is the edit dialog opened from the detail screen.
        NoteSteps.submit(NoteSteps.dialog(detail, 3), "编辑后的笔记");
        NoteSteps.waitForText(content, "编辑后的笔记");

        // The list still belongs to the main activity behind the detail screen; it is refreshed to
        // see the edit.
        NoteSteps.pullDown(list);
        NoteSteps.waitForText(list, "编辑后的笔记");
        // The old text must be gone, so the edit replaced the note rather than adding one.
        assertNull(NoteSteps.shownText(list, "待编辑的笔记"));

        detail.findViewById(R.id.area_note_del).performClick();
        // Deletion waits for this confirmation dialog; only its confirm button goes on.
        MyConfirmDialog confirm = (MyConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        final ContainerActivity shown = detail;
        // The detail screen finishing shows the delete went through.
        AppTestSupport.waitUntil("the detail closes", new Callable<Boolean>() {
            public Boolean call() {
                return shown.isFinishing();
            }
        });
        NoteSteps.pullDown(list);
        AppTestSupport.waitUntil("the note leaves the list", new Callable<Boolean>() {
            public Boolean call() {
                return NoteSteps.shownText(list, "编辑后的笔记") == null;
            }
        });
        // The server's own note remains, so only the deleted note left.
        assertTrue(NoteSteps.shownText(list, "危险源辨识常用安全检查表法") != null);
    }

    /** The notes tab lists by course: picking a course of the training shows only its notes. */
    @Test
    public void notesListByCourse() {
        final MainActivity main = NoteSteps.mainWithTraining();
        // back on the course tab the training's courses load
        NoteSteps.openTab(main, 0);
        // The course name must show before the notes tab is used.
        NoteSteps.waitForText(main.findViewById(R.id.lv_course_content), "危险源辨识与控制");

        NoteSteps.openTab(main, 2);
        final View list = main.findViewById(R.id.plv_contents);
        // Both notes must show before filtering. After picking the course, the first must vanish
        // and the second stay.
        NoteSteps.waitForText(list, "三同时");
        NoteSteps.waitForText(list, "危险源辨识常用安全检查表法");

        View tab = null;
        // Searching from MyNoteFragment's own view keeps the header-icon lookup to this tab.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyNoteFragment) {
                tab = f.getView();
            }
        }
        tab.findViewById(R.id.iv_header_right).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.ListView courses = (android.widget.ListView) picker.findViewById(R.id.lv_courses);
        // Climbs from the course name to the picker's row so the click uses that row's position
        // and id.
        View course = NoteSteps.waitForText(courses, "危险源辨识与控制");
        while (course.getParent() != courses) {
            course = (View) course.getParent();
        }
        int pos = courses.getPositionForView(course);
        courses.performItemClick(course, pos, courses.getItemIdAtPosition(pos));
        // Passes only when the other course's note is hidden and this course's note stays.
        AppTestSupport.waitUntil("only that course's notes", new Callable<Boolean>() {
            public Boolean call() {
                return NoteSteps.shownText(list, "三同时") == null && NoteSteps.shownText(list, "危险源辨识常用安全检查表法") != null;
            }
        });
    }
}
