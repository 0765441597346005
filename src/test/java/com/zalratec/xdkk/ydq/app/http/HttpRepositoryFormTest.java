/*
 * Checks the form body and headers HttpRepository sends, using Robolectric and the StandIn.Capture
 * rule. Each test calls a repository method synchronously with execute(), closes the response, and
 * then reads the request the rule recorded through server.next(). The form fields and headers of
 * that request are compared with fixed values.
 */
package com.zalratec.xdkk.ydq.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/** HttpRepository posts every main-API call as the form {serviceCode, token, json} to /mobile/invoke. */
@RunWith(RobolectricTestRunner.class)
public class HttpRepositoryFormTest {

    @Rule
    public final StandIn.Capture server = new StandIn.Capture();

    @Test
    public void chapterContentPostsServiceCodeTokenAndJson() throws Exception {
        // Try-with-resources closes the response and releases its connection. The status must be
        // 200 before the captured request is inspected.
        try (Response response = HttpRepository.getInstance().loadChapterContent("n1", 3).execute()) {
            assertEquals(200, response.code());
        }
        // This runs only after execute() has returned, so the hit read here is the request this
        // call made.
        StandIn.Capture.Hit hit = server.next();
        assertEquals("/mobile/invoke", hit.path);
        Map<String, String> form = hit.form();
        assertEquals("N007", form.get("serviceCode"));
        // The test does not fix the token's value, so it only checks that the token is present and
        // non-empty.
        assertFalse(form.get("token").isEmpty());
        // The json field must match exactly: novel_id comes before chapter_num, and the chapter
        // number is a JSON number rather than a string.
        assertEquals("{\"novel_id\":\"n1\",\"chapter_num\":3}", form.get("json"));
        // There are exactly three fields, so this call sends nothing beyond serviceCode, token and
        // json.
        assertEquals(3, form.size());
        assertEquals("1.0.0", hit.headers.get("xs-app-version"));
        // The expected platform header is read from the string resource, so the test follows
        // whatever value the resources hold.
        assertEquals(MyApp.getContext().getString(R.string.xs_platform), hit.headers.get("xs-platform"));
    }

    @Test
    public void novelInfoAddsRecIdToTheForm() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("novel_id", "n2");
        // The response is closed at once because only the captured form matters here.
        HttpRepository.getInstance().loadNovelInfo(map, "r9").execute().close();
        Map<String, String> form = server.next().form();
        assertEquals("N001", form.get("serviceCode"));
        assertEquals("{\"novel_id\":\"n2\"}", form.get("json"));
        // recId is a form field of its own next to json; json carries only novel_id.
        assertEquals("r9", form.get("recId"));
    }
}
