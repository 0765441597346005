package com.zalratec.xdkk.ydq.app.older;

import static com.zalratec.xdkk.ydq.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;
import com.zalratec.xdkk.ydq.app.activity.TodayFreeActivity;
import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.zalratec.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.FlippableStackView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Today's free books: the stand-in's list, as the shelf hands it over, shown as a stack; reading one opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class TodayFreeTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void showsTodaysFreeBooksAndReadsOne() throws Exception {
        server.olderLogin();
        // olderLogin leaves the token in the application, and the request passes it as a query
        // parameter.
        String token = ((MyApp) RuntimeEnvironment.getApplication()).getToken();
        Request request = new Request.Builder().url(server.url() + "/BookShelf/getTodayFreeList?token=" + token).build();
        TodayFreeChargeInfoResponse response = new TodayFreeChargeInfoResponse();
        response.parseResponse(new OkHttpClient().newCall(request).execute().body().string());
        BookRackTodayFreeChargeModel model = (BookRackTodayFreeChargeModel) response.getResult();

        TodayFreeActivity screen = Robolectric.buildActivity(TodayFreeActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        // date_today is multiplied by 1000 before SimpleDateFormat takes the two-digit day of
        // month; the label is expected as that day followed by a dot and a space.
        String day = new SimpleDateFormat("dd").format(model.getDate_today() * 1000L);
        assertEquals(day + ". ", ((TextView) screen.findViewById(R.id.tv_day)).getText().toString());
        FlippableStackView stack = screen.findViewById(R.id.fsv_stack_view);
        assertEquals(1, stack.getAdapter().getCount());
        // With one item in the adapter, the first laid-out child is the page for the only free
        // book.
        View page = stack.getChildAt(0);
        assertEquals(server.data().novel("1001").novel_name, ((TextView) page.findViewById(R.id.tv_book_name)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.tv_read).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it; the wait is needed because the start follows background work.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", read.getStringExtra(ReadNewActivity.EXTRA_BOOK_ID));
    }
}
