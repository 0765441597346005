package com.zalratec.xdkk.ydq.app.shelf;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.SearchResultModel;
import com.zalratec.xdkk.ydq.app.ui.activity.bookrack.SearchActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** SearchActivity, as the shelf's search icon opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<SearchActivity> controller;
    private SearchActivity search;
    private EditText box;

    @Before
    public void open() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by finger
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
        FlowLayout hotWords = search.findViewById(R.id.fl_search_hot);
        waitFor(() -> hotWords.getChildCount() == server.data().hot_words.size()
                && search.findViewById(R.id.rv_hot_nove_list).getVisibility() == View.VISIBLE);
        box = search.findViewById(R.id.et_input_search);
        // Robolectric's getCurrentFocus answers only what a test sets; a device answers the window's focus
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void searchingAStandInTitleListsItAndKeepsTheWord() throws Exception {
        String title = server.data().novel("1002").novel_name;
        box.setText(title);
        search.findViewById(R.id.rl_search).performClick();

        RecyclerView results = search.findViewById(R.id.rv_search_result_list);
        // The list is captured once and then polled, so the wait sees results only if the adapter
        // refills this same list.
        List<?> found = ((BaseRecyclerAdapter<?>) results.getAdapter()).getData();
        waitFor(() -> !found.isEmpty());
        assertEquals(title, ((SearchResultModel.DataBean) found.get(0)).getNovel_name());
        // The searched title must be saved as the first search-history entry.
        assertEquals(title, DBRepository.getInstance().querySearchHistory().get(0).getSearch_content());
    }

    @Test
    public void emptySearchSendsNothingAndPrompts() {
        search.findViewById(R.id.rl_search).performClick();

        // An empty box only shows this toast: the result frame stays hidden and no empty entry
        // reaches the history.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.srl_pull_frame).getVisibility());
        assertTrue(DBRepository.getInstance().querySearchHistory().isEmpty());
    }

    @Test
    public void aHotWordsResultsGoWhenTheNextSearchFindsNothing() throws Exception {
        FlowLayout hotWords = search.findViewById(R.id.fl_search_hot);
        // indexOf picks the child for this word, relying on the FlowLayout holding one child per
        // hot word in list order.
        hotWords.getChildAt(server.data().hot_words.indexOf("林晚舟")).performClick(); // the box never tapped
        List<?> found = ((BaseRecyclerAdapter<?>) ((RecyclerView) search.findViewById(R.id.rv_search_result_list)).getAdapter()).getData();
        waitFor(() -> found.size() == 2);

        box.setText("不存在的书");
        search.findViewById(R.id.rl_search).performClick();
        // A search with no matches must empty the list rather than leave the hot word's two
        // results showing.
        waitFor(found::isEmpty);
    }

    @Test
    public void aSearchSentBeforeTheLastOneIsAnsweredShowsOnlyItsOwnResults() throws Exception {
        FlowLayout hotWords = search.findViewById(R.id.fl_search_hot);
        String title = server.data().novel("1002").novel_name;
        // Both searches are sent inside holding, so neither is answered before the second one has
        // gone out.
        server.holding(() -> {
            hotWords.getChildAt(server.data().hot_words.indexOf("林晚舟")).performClick(); // two books
            box.setText(title);
            search.findViewById(R.id.rl_search).performClick();
        });
        List<?> found = ((BaseRecyclerAdapter<?>) ((RecyclerView) search.findViewById(R.id.rv_search_result_list)).getAdapter()).getData();
        waitFor(() -> !found.isEmpty());
        // The sleep gives the other answer time to arrive, and draining the looper then runs it,
        // so a late answer would show up in the asserts.
        Thread.sleep(300); // the other answer in too
        shadowOf(Looper.getMainLooper()).idle();
        // Only the title search's single book may remain, not the two from the hot word sent
        // before it.
        assertEquals(1, found.size());
        assertEquals(title, ((SearchResultModel.DataBean) found.get(0)).getNovel_name());
    }
}
