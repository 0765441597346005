/*
 * Launches MainAutoActivity through StandIn.launcher and switches tabs by clicking their
 * bottom-bar views. For each tab it checks the address its WebView last loaded and what the page's
 * HybridBookCity JavaScript object starts when called. Each test gets a fresh activity in launch
 * and tears it down in close. Tests go from a tab id to its fragment, then to that fragment's
 * WebView and bridge object, and read the started Intents one at a time.
 */
package com.zalratec.xdkk.ydq.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareInviteDialog;
import com.zalratec.xdkk.ydq.app.ui.fragment.BookMallFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.DiscoverFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HyBridBookCityInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The H5 tabs (discover, book mall home/woman/man, invitation): each loads its page and bridges its calls. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<MainAutoActivity> controller;
    private MainAutoActivity main;

    @Before
    public void launch() throws Exception {
        // The controller is kept so close can take the activity through pause, stop and destroy
        // after each test.
        controller = StandIn.launcher();
        main = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the tab, then idles the main looper so the fragment transaction is committed before
     * the fragment manager is searched. The first fragment of the wanted class is returned; if
     * there is none, the test fails naming the class.
     */
    private <T extends Fragment> T tab(int rl, Class<T> type) {
        main.findViewById(rl).performClick();
        shadowOf(main.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static WebView page(Fragment f) {
        return f.getView().findViewById(R.id.wv_html_show);
    }

    private static HyBridBookCityInterface bridge(Fragment f) {
        // Robolectric records each object added with addJavascriptInterface, looked up here under
        // the name the page script uses.
        return (HyBridBookCityInterface) shadowOf(page(f)).getJavascriptInterface("HybridBookCity");
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order, or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void discover() {
        DiscoverFragment discover = tab(R.id.rl_tab2, DiscoverFragment.class);
        assertEquals(HttpConstants.H5_BOOKSTROE_FIND, shadowOf(page(discover)).getLastLoadedUrl());
        // Here the book call takes a second argument, which comes out as the recId extra, 9 in
        // this case.
        bridge(discover).intoBookDetailPage("1003", "9");
        Intent book = next();
        assertEquals(NovelInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("9", book.getStringExtra("recId"));
        // Type 1 with task1 opens a web page at the tag-choosing address.
        bridge(discover).getWelfareTypeDetail(1, "task1");
        assertEquals(HttpConstants.H5_TAG_CHOOSETAG, next().getStringExtra("url"));
        bridge(discover).intoWebPage("活动", "/activity/list?from=http_share");
        assertEquals("http://books.example/activity/list?from=http_share", next().getStringExtra("url"));
    }

    @Test
    public void discoverSharesABookFromThePagesThread() throws Exception {
        HyBridBookCityInterface bridge = bridge(tab(R.id.rl_tab2, DiscoverFragment.class));
        // A page's call comes on the WebView's bridge thread, by the method's name.
        Thread page = new Thread(() -> {
            try {
                // The method is found by name with four String parameters, as a page calls it, and
                // then invoked on the new thread.
                Method shareBook = bridge.getClass().getMethod("shareBook", String.class, String.class, String.class, String.class);
                shareBook.setAccessible(true);
                shareBook.invoke(bridge, "http://127.0.0.1/share/novel?nid=1001", "", "青石镇的灯", "简介");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        // join lets the bridge call end first. Idling the main looper then runs what it posted
        // there; the dialog is checked only after that idle.
        page.join();
        shadowOf(main.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareInviteDialog && dialog.isShowing());
    }

    @Test
    public void bookMallPages() {
        BookMallFragment mall = tab(R.id.rl_tab3, BookMallFragment.class);
        // A second idle lets the pager's child fragments create their views before their WebViews
        // are read.
        shadowOf(main.getMainLooper()).idle();
        String[] urls = {HttpConstants.H5_INDEX, HttpConstants.H5_CHNNELWOMAN, HttpConstants.H5_CHNNELMAN};
        // Children are read by index, so their order in the child fragment manager must be home,
        // woman, man.
        for (int i = 0; i < 3; i++) {
            Fragment page = mall.getChildFragmentManager().getFragments().get(i);
            assertEquals(urls[i], shadowOf(page(page)).getLastLoadedUrl());
        }
        // Clicking the third channel label selects pager page 2.
        mall.getView().findViewById(R.id.tv_tab3).performClick();
        assertEquals(2, ((ViewPager) mall.getView().findViewById(R.id.viewpager)).getCurrentItem());

        // The bridge is taken from child 0, the home page.
        HyBridBookCityInterface bridge = bridge(mall.getChildFragmentManager().getFragments().get(0));
        bridge.intoEarnings();
        assertEquals(TotalIncomeActivity.class.getName(), next().getComponent().getClassName());
        bridge.intoWebPage("排行", "/bookstore/hot_list");
        assertEquals("http://reader.example/bookstore/hot_list", next().getStringExtra("url"));
    }

    @Test
    public void invitation() {
        InvitationFragment invitation = tab(R.id.rl_tab4, InvitationFragment.class);
        assertEquals(HttpConstants.H5_INVITE, shadowOf(page(invitation)).getLastLoadedUrl());
        assertEquals("免费看书", ((TextView) invitation.getView().findViewById(R.id.tv_title)).getText().toString());
        // The title bar's right action opens a web page at H5_INVITE_NULL.
        invitation.getView().findViewById(R.id.tv_title_right).performClick();
        assertEquals(HttpConstants.H5_INVITE_NULL, next().getStringExtra("url"));
        // Type 2 with task1 opens WebActivity on the recharge page, as it does on the welfare page
        // in WebActivityTest.
        bridge(invitation).getWelfareTypeDetail(2, "task1");
        Intent recharge = next();
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(HttpConstants.H5_RECHARGE, recharge.getStringExtra("url"));
    }
}
