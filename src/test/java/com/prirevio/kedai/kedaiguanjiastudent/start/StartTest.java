/*
 * Robolectric tests of the app's startup screens and tab bar. The first test runs in order: a
 * fresh GuideActivity shows its pager, tapping the last page opens MainActivity on the home tab,
 * and a second GuideActivity launch in the same test skips the pager. The other two tests check,
 * with and without login(), that each tab's radio button and fragment match after a click. A
 * guest's clicks on tabs that need a user open LoginActivity instead.
 */
package com.prirevio.kedai.kedaiguanjiastudent.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.prirevio.kedai.kedaiguanjiastudent.AppTestBase;
import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.home.HomeFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.GuideActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.message.MessageFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.MyFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.nearby.NearbyFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.schoolpass.SchoolPassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    /** The fragment MainActivity shows now (added and not hidden), by its index tag. */
    private static Fragment shown(MainActivity a) {
        Fragment visible = null;
        // Tab fragments are looked up by the tags "0" to "4". The assertNull makes the test fail
        // if two tab fragments are added and visible at once. The helper therefore returns null
        // only when no tab is showing.
        for (int i = 0; i < 5; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(i + "");
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void firstLaunchShowsThreeGuidePagesAndTheLastOpensHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Before any page is tapped, the guide has started nothing.
        assertNull(nextStarted(guide));
        pager.setCurrentItem(2, false);
        // The jump to page 2 is not smooth-scrolled, so the pager's child views can be searched
        // once it has any.
        waitUntil(() -> pager.getChildCount() > 0);
        View last = null;
        // ViewPager keeps neighbouring pages attached, so several children may be present. The
        // last child with a click listener is the one tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        last.performClick();
        Intent next = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One tap on the last page both starts MainActivity and finishes the guide.
        assertTrue(guide.isFinishing());

        // MainActivity is built from the intent the guide sent, as a real launch would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> shown(main) != null);
        assertTrue(((RadioButton) main.findViewById(R.id.home_tab)).isChecked());
        assertTrue(shown(main) instanceof HomeFragment);

        // A later launch goes straight on to MainActivity.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // This check relies on the first launch having run earlier in this test.
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.viewPager));
    }

    @Test
    public void tabBarShowsEveryTabToAUser() {
        // Logging in before building MainActivity lets the tabs that need a user open their pages.
        login("13800000001", "123456");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs and pages arrays are paired by index. home_tab comes last, so the loop also
        // checks the switch from another tab back to home.
        int[] tabs = {R.id.nearby_tab, R.id.class_school_tab, R.id.message_tab, R.id.me_tab, R.id.home_tab};
        Class<?>[] pages = {NearbyFragment.class, SchoolPassFragment.class, MessageFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(a, tabs[i]);
            assertTrue(((RadioButton) a.findViewById(tabs[i])).isChecked());
            assertEquals(pages[i], shown(a).getClass());
        }
    }

    @Test
    public void tabsThatNeedAUserSendAGuestToLoginAndKeepHome() {
        // There is no login in this test, so MainActivity starts with a guest.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : new int[]{R.id.class_school_tab, R.id.message_tab, R.id.me_tab}) {
            click(guest, tab);
            assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
            assertEquals("请先登录", latestToast());
            // The tapped tab does not stay checked. Home stays checked and shown, so every round
            // of the loop starts from the same state.
            assertTrue(((RadioButton) guest.findViewById(R.id.home_tab)).isChecked());
            assertFalse(((RadioButton) guest.findViewById(tab)).isChecked());
            assertTrue(shown(guest) instanceof HomeFragment);
        }
    }
}
