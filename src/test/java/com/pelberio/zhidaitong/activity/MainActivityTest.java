/*
 * Drives MainActivity under Robolectric. It waits for the home list to hold four entries, then
 * clicks each of the four bottom tabs in turn and checks that the pager moves to the matching
 * page. Finally it calls replaceFragment with 3 and 4 and checks which pages they select.
 */
package com.pelberio.zhidaitong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zhidaitong.AppTestCase;
import com.pelberio.zhidaitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheHomeTabAndEachTabShowsItsOwnPage() throws Exception {
        MainActivity activity = start(MainActivity.class);
        ListView agents = (ListView) activity.findViewById(R.id.mListViewUtils);
        // The adapter is checked for null first because the list may not have one yet when the
        // condition is first evaluated.
        until(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 4);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.main_agent).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Unlike the home list, this adapter is read without a null check, so the agent page's
        // list must already have one once the tab is shown.
        until(() -> ((ListView) activity.findViewById(R.id.agent_listview)).getAdapter().getCount() > 4);

        activity.findViewById(R.id.main_tool).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.order_my_orders).isShown());

        activity.findViewById(R.id.main_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("登录/注册", ((TextView) activity.findViewById(R.id.mine_account)).getText().toString());

        // replaceFragment's argument is not the page index: 3 lands on page 2 and 4 on page 3, as
        // the asserts below check.
        activity.replaceFragment(3);
        assertEquals(2, pager.getCurrentItem());
        activity.replaceFragment(4);
        assertEquals(3, pager.getCurrentItem());
    }
}
