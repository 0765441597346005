/*
 * Opens two Mine activities with no server rule and checks only view state: the message page swaps
 * panels when its second tab is selected, and the author page shows its title.
 */
package com.zalratec.xdkk.ydq.app.mine;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BecomeAuthorAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyMessageAutoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two Mine pages without data of their own. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndAuthorPagesTest {

    @Test
    public void messageTabsSwitchPanelsAndAuthorPageOpens() {
        MyMessageAutoActivity messages = Robolectric.buildActivity(MyMessageAutoActivity.class).setup().get();
        // Tab 0's system-message panel is visible before any tab is selected.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_system_message).getVisibility());
        ((TabLayout) messages.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // Selecting tab 1 hides the system panel and shows the comment list.
        assertEquals(View.GONE, messages.findViewById(R.id.ll_system_message).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rv_my_comment).getVisibility());

        // Sets up the author page with no login or data and checks only its title text.
        BecomeAuthorAutoActivity author = Robolectric.buildActivity(BecomeAuthorAutoActivity.class).setup().get();
        assertEquals("成为作家", ((TextView) author.findViewById(R.id.tv_title)).getText().toString());
    }
}
