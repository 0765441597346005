package com.zalratec.xdkk.ydq.app.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpManager;
import com.zalratec.xdkk.ydq.app.model.dbbean.LogBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * User-event log: each event (a book opened, a chapter read, a share) is kept as one JSON row in
 * the database, and reportLog posts every kept row as a JSON array to REPORT_LOG. Rows are
 * deleted only after the server answers HTTP 200, so a failed upload is sent again next time.
 */
public class ReportLogUtil {

    private static volatile ReportLogUtil sInstance;

    public static ReportLogUtil getInstance() {
        if (sInstance == null) {
            synchronized (ReportLogUtil.class) {
                if (sInstance == null) {
                    sInstance = new ReportLogUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A book opened in the reader; sent at once with whatever else is waiting.
     */
    public void reportReadNovel(String novelId, String recId) {
        addLog(newLog("read_novel", novelId, "", recId));
        reportLog();
    }

    public void addShareReportLog(String novelId, String chapterId, String recId) {
        addLog(newLog("share", novelId, chapterId, recId));
    }

    /**
     * Time spent on one chapter, from startTime to endTime in milliseconds.
     */
    public void addReadReportLog(String novelId, String chapterId, String recId, long startTime, long endTime) {
        JsonObject log = newLog("read_chapter", novelId, chapterId, recId);
        log.addProperty("start_time", startTime);
        log.addProperty("end_time", endTime);
        addLog(log);
    }

    public void reportLog() {
        final List<LogBean> logs = DBRepository.getInstance().queryLogs();
        if (logs == null || logs.isEmpty()) {
            return;
        }
        JsonArray array = new JsonArray();
        for (LogBean bean : logs) {
            array.add(new JsonParser().parse(bean.getContent()));
        }
        Request request = new Request.Builder()
                .url(HttpConstants.REPORT_LOG)
                .post(RequestBody.create(HttpManager.JSON, array.toString()))
                .build();
        HttpManager.getInstance().getmOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    DBRepository.getInstance().deleteLogs(logs);
                }
                response.close();
            }
        });
    }

    private JsonObject newLog(String event, String novelId, String chapterId, String recId) {
        JsonObject log = new JsonObject();
        log.addProperty("event", event);
        log.addProperty("user_id", UserUtils.getUserId());
        log.addProperty("novel_id", novelId);
        log.addProperty("chapter_id", chapterId);
        log.addProperty("rec_id", recId);
        log.addProperty("time", System.currentTimeMillis());
        return log;
    }

    private void addLog(JsonObject log) {
        LogBean bean = new LogBean();
        bean.setContent(log.toString());
        DBRepository.getInstance().saveLog(bean);
    }
}
