/*
 * Drives one paid enrollment from start to finish, then checks the screens that follow a payment.
 * The first test walks from the class center through course detail and order filling to the order
 * screen and confirms payment. It then checks the toast, the extras handed to PaySuccessActivity
 * and the order status on the backend. It also checks that result code 1 is passed back up, so
 * every screen in the chain finishes. The second test builds PaySuccessActivity straight from
 * extras and checks where its two buttons lead, which depends on the "source" extra.
 */
package com.prirevio.kedai.kedaiguanjiastudent.school;

import android.content.Intent;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.PayResultModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.CouserDetailAvtivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.FillOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.OrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyOrderActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.PaySuccessActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid Alipay answer (set here by a test-only shadow of the real SDK) and the success screen. */
@Config(shadows = SchoolPayTest.AlipayAnswersPaid.class)
public class SchoolPayTest extends AppTestBase {

    /**
     * Test-only: the real Alipay SDK answers unpaid here; this shadow makes PayType read its answer as paid
     * (resultStatus 9000), so PayType and OrderActivity run their own code for the paid branch. (PayTask itself
     * cannot be shadowed: Robolectric fails to instrument the obfuscated SDK class.)
     */
    @Implements(PayResultModel.class)
    public static class AlipayAnswersPaid {
        @Implementation
        protected String getResultStatus() {
            return "9000";
        }
    }

    @Test
    public void aPaidAnswerIsVerifiedOpensPaySuccessAndClosesTheChain() {
        UserModel u = SchoolCourseTest.freshParentWith104();
        // Each screen of the chain is kept in a variable because the end of the test feeds results
        // back through them in reverse order.
        ClassCenterActivity center = Robolectric.buildActivity(ClassCenterActivity.class).setup().get();
        CouserDetailAvtivity d = SchoolCourseTest.openCourse(center, 1, "乒乓球社");
        FillOrderActivity f = SchoolCourseTest.fillOrder(d);
        click(f, R.id.commit_order_btn);
        // The Intent that f issued for OrderActivity is used twice: to build the real
        // OrderActivity, and as the request intent when that activity's result is delivered back
        // to f.
        Intent order = started(f, OrderActivity.class);
        final OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        click(o, R.id.sure_btn);
        // Payment completes asynchronously, so the order screen finishing is the signal that the
        // paid branch has run.
        waitUntil(() -> o.isFinishing());
        assertEquals("支付成功", latestToast());
        Intent success = started(o, PaySuccessActivity.class);
        // The amount travels as the string "300.0". Source "classCenter" is what later makes the
        // next-course button lead back to the class center, as the second test shows.
        assertEquals("300.0", success.getStringExtra("totalFee"));
        assertEquals("classCenter", success.getStringExtra("source"));
        // Checks that the payment reached the backend and not only the UI: the first order fetched
        // for this user with the arguments "2" and "1" must now have status "2".
        assertEquals("2", RetrofitFactory.getInstance().getOrderData(u.getId(), "2", "1").blockingFirst().getOrderListData.get(0).getOrderStatus());

        // Results are not passed up by themselves here, so each receiveResult call below hands a
        // screen's result code to its parent by hand; the intent given identifies which started
        // activity the result belongs to.
        assertEquals(1, shadowOf(o).getResultCode());
        shadowOf(f).receiveResult(order, 1, null);
        assertTrue(f.isFinishing());
        // d started FillOrderActivity, so an intent naming that class stands for its request. f's
        // own result code is forwarded instead of a literal, which checks that f passed code 1 on.
        shadowOf(d).receiveResult(new Intent(d, FillOrderActivity.class), shadowOf(f).getResultCode(), null);
        assertTrue(d.isFinishing());
        // d.getIntent() is the intent center used to start d, so it serves as center's request
        // intent.
        shadowOf(center).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
        assertTrue(center.isFinishing());
    }

    @Test
    public void paySuccessLeadsToOrdersOrAnotherCourse() {
        // PaySuccessActivity is opened directly with extras, so no order is made in this test.
        login("13800000001", "123456");
        Intent fromClassCenter = new Intent().putExtra("totalFee", "300.0").putExtra("youhui", "0")
                .putExtra("source", "classCenter").putExtra("courseName", "合唱团");
        PaySuccessActivity p = Robolectric.buildActivity(PaySuccessActivity.class, fromClassCenter).setup().get();
        assertEquals("课程名称：合唱团", text(p, R.id.tv_courseName));
        assertEquals("300.0", text(p, R.id.tv_payMoney));
        // The order button must both open MyOrderActivity and finish the success screen.
        click(p, R.id.look_order_btn);
        assertEquals(MyOrderActivity.class.getName(), nextStarted(p).getComponent().getClassName());
        assertTrue(p.isFinishing());

        // A fresh instance is built because the previous one has finished.
        p = Robolectric.buildActivity(PaySuccessActivity.class, fromClassCenter).setup().get();
        click(p, R.id.next_choose_course_btn);
        assertEquals(ClassCenterActivity.class.getName(), nextStarted(p).getComponent().getClassName());

        // Copying the intent keeps every extra and only replaces source; with "outsideSchool" the
        // same button leads to MainActivity instead of the class center.
        p = Robolectric.buildActivity(PaySuccessActivity.class, new Intent(fromClassCenter).putExtra("source", "outsideSchool")).setup().get();
        click(p, R.id.next_choose_course_btn);
        Intent main = nextStarted(p);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the CLEAR_TASK bit is tested, so other flags may be set alongside it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
