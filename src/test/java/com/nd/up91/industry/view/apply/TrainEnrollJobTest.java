/*
 * Robolectric tests that drive the enrolment form for a training waiting for audit through its
 * real screens. Each test logs in as zhangsan through TrainScreens and taps the unsigned-trainings
 * flag on the train list. It then taps a training row to reach the form, whose fields the helpers
 * find by walking the form's field container. One test edits the phone number, submits, confirms
 * the success dialog and reopens the form from the same list to check that the new value comes
 * back prefilled. The other checks that an empty or blank required field stops the submit with a
 * toast.
 */
package com.nd.up91.industry.view.apply;

import static com.nd.up91.industry.view.train.TrainScreens.find;
import static com.nd.up91.industry.view.train.TrainScreens.login;
import static com.nd.up91.industry.view.train.TrainScreens.next;
import static com.nd.up91.industry.view.train.TrainScreens.tap;
import static com.nd.up91.industry.view.train.TrainScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.train.TrainScreens;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The enrolment form, opened to modify the enrolment of a training waiting for audit. */
@RunWith(RobolectricTestRunner.class)
public class TrainEnrollJobTest {
    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so every login and form load below goes to the
        // server that TrainScreens.useOwnServer selects.
        TrainScreens.useOwnServer();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests and undoes startServer for the test classes that run later.
        TrainScreens.backToSharedServer();
    }

    /** Launcher, the chooser, the trainings waiting for enrolment, the row: its form. */
    private static ContainerActivity openForm(ContainerActivity unsigned) {
        // The unsigned list activity is not finished here, so a caller can open the form a second
        // time from the same list, as the save test does.
        tap(waitText(unsigned, "消防安全知识培训"));
        ContainerActivity form = next(unsigned);
        // Waiting for the submit label means the form activity has built its layout before any
        // field lookup.
        waitText(form, "提交报名");
        return form;
    }

    private static ContainerActivity openUnsigned() {
        // Waiting for a known training title makes sure the list has loaded before the unsigned
        // flag is tapped; the returned activity is the one that tap started.
        ActivityController<MainActivity> main = login("zhangsan");
        ContainerActivity trains = next(main.get());
        waitText(trains, "安全生产岗位培训");
        tap(trains.findViewById(R.id.iv_trains_unsign_flag));
        return next(trains);
    }

    private static List<Spinner> spinners(ContainerActivity form) {
        // Collects spinners at any depth, in depth-first layout order, so indexes 0 to 3 line up
        // with province, city, district and workshop in the save test.
        List<Spinner> found = new ArrayList<Spinner>();
        collect(form.findViewById(R.id.ll_enroll_fields), found);
        return found;
    }

    private static void collect(View view, List<Spinner> found) {
        // A Spinner's own children are not searched.
        if (view instanceof Spinner) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static EditText byHint(ContainerActivity form, String hint) {
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.ll_enroll_fields);
        // Only direct children of the field container are checked, unlike spinners(), so a nested
        // EditText is not found.
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            // String.valueOf turns a missing hint into "null", so a field with no hint simply
            // fails to match.
            if (field instanceof EditText && hint.equals(String.valueOf(((EditText) field).getHint()))) {
                return (EditText) field;
            }
        }
        // Fails the test with the missing hint in the message instead of returning null.
        throw new AssertionError("no field " + hint);
    }

    private static String picked(Spinner spinner) {
        // String.valueOf avoids a null selection throwing; strip() removes padding around the
        // item's label so it compares equal to the plain name.
        return String.valueOf(spinner.getSelectedItem()).strip();
    }

    /** The fields the server defines, prefilled from the last form (pickers included); a change is saved. */
    @Test
    public void modifiedFormIsSavedAndPrefillsTheNextOne() {
        ContainerActivity unsigned = openUnsigned();
        final ContainerActivity form = openForm(unsigned);
        // The view that already shows the stored phone number is the phone field, so it is kept
        // for editing later.
        EditText phone = (EditText) waitText(form, "13800000001");
        waitText(form, "福州某化工有限公司");
        final List<Spinner> pickers = spinners(form);
        assertEquals(4, pickers.size());
        // The district and workshop pickers are polled; once both match, the province and city
        // above them are checked directly.
        AppTestSupport.waitUntil("the area picked last time", new Callable<Boolean>() {
            public Boolean call() {
                return "鼓楼区".equals(picked(pickers.get(2))) && "一车间".equals(picked(pickers.get(3)));
            }
        });
        assertEquals("福建省", picked(pickers.get(0)));
        assertEquals("福州市", picked(pickers.get(1)));

        // Only the phone changes, so the reopened form must show this number in place of the old
        // one.
        phone.setText("13900000002");
        tap(form.findViewById(R.id.btn_enroll_commit));
        waitText(form, "报名成功");
        // The success dialog's button is found by the platform's OK string; tapping it closes the
        // form.
        tap(waitText(form, form.getString(android.R.string.ok)));
        assertTrue(form.isFinishing());

        ContainerActivity again = openForm(unsigned);
        waitText(again, "13900000002");
        // The old number must be gone, not just shown beside the new one.
        assertNull(find(again, "13800000001"));
    }

    /** A required field left empty stops the form with a hint; nothing is sent. */
    @Test
    public void requiredFieldLeftEmpty() {
        final ContainerActivity form = openForm(openUnsigned());
        // The enabled commit button marks the form as loaded and ready to submit.
        AppTestSupport.waitUntil("the form", new Callable<Boolean>() {
            public Boolean call() {
                return form.findViewById(R.id.btn_enroll_commit).isEnabled();
            }
        });
        EditText phone = byHint(form, "手机号码");
        EditText company = byHint(form, "请输入工作单位");

        phone.setText("");
        tap(form.findViewById(R.id.btn_enroll_commit));
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000003");
        // A single space counts as empty, so the form trims the value before checking it.
        company.setText(" ");
        tap(form.findViewById(R.id.btn_enroll_commit));
        assertEquals("请填写工作单位", ShadowToast.getTextOfLatestToast());
        // After a refused submit the button stays usable, the form stays open and no success text
        // appears.
        assertTrue(form.findViewById(R.id.btn_enroll_commit).isEnabled());
        assertFalse(form.isFinishing());
        assertNull(find(form, "报名成功"));
    }
}
