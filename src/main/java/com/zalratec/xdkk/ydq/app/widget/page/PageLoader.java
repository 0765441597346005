package com.zalratec.xdkk.ydq.app.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.util.IOUtils;
import com.zalratec.xdkk.ydq.app.util.ScreenUtils;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.widget.BookManager;
import com.zalratec.xdkk.ydq.app.widget.ReadSettingManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The page engine behind PageView. It opens a book at its read record, asks for the text of the
 * chapters around the one being read (OnPageChangeListener.onLoadChapter), splits a chapter's
 * cached text into pages that fit the view at the current text size, draws a page (chapter title,
 * text, battery, time, page number), turns pages and chapters, and saves the read record. A
 * chapter that is neither free nor bought shows a page with the buy controls instead.
 */
public class PageLoader {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_PAY = 4;

    private static final String INDENT = "\u3000\u3000";
    private static final int DEFAULT_MARGIN_HEIGHT = 28;
    private static final int DEFAULT_MARGIN_WIDTH = 16;
    private static final int DEFAULT_TIP_SIZE = 12;
    private static final int EXTRA_TITLE_SIZE = 4;
    private static final int BUTTON_HEIGHT = 44;
    private static final int[] BG_COLORS = {R.color.nb_read_bg_1, R.color.nb_read_bg_2,
            R.color.nb_read_bg_3, R.color.nb_read_bg_4, R.color.nb_read_bg_5};
    /**
     * The last background is dark and takes light text.
     */
    private static final int DARK_BG_THEME = 4;

    private final PageView mPageView;
    private final Context mContext;
    private final ReadSettingManager mSettingManager;
    private OnPageChangeListener mPageChangeListener;

    private ReadRecordBean mRecord;
    private List<NovelChapterBean> mNovelChapters;
    private final List<TxtChapter> mChapterList = new ArrayList<>();

    private List<TxtPage> mCurPageList;
    private TxtPage mCurPage;
    private int mCurChapterPos = 0;
    private int mStatus = STATUS_LOADING;
    /**
     * Offset in the chapter text of the page to reopen, -1 for none.
     */
    private int mRestoreWords = -1;
    private boolean mLoadToLastPage = false;

    // What the page showed before a turn, to take the turn back.
    private TxtPage mCancelPage;
    private List<TxtPage> mCancelPageList;
    private int mCancelChapterPos;
    private int mCancelStatus;
    private int mCancelRestoreWords;
    private boolean mCancelLoadToLastPage;

    private boolean isChapterListPrepare = false;
    private boolean isBookOpen = false;
    private boolean isClose = false;
    private boolean isNightMode;
    private boolean isLongNovel = true;
    private boolean isFree = false;
    private boolean isAutoBuyChecked = false;

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBuyRect = new RectF();
    private final RectF mBatchRect = new RectF();
    private final RectF mAutoBuyRect = new RectF();

    private int mTextSize;
    private int mTitleSize;
    private int mTextInterval;
    private int mTitleInterval;
    private int mTitlePara;
    private int mTipSize;
    private int mMarginWidth;
    private int mMarginHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mBgTheme;
    private int mBgColor;
    private int mTextColor;
    private int mBatteryLevel = 100;

    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final DecimalFormat mProgressFormat = new DecimalFormat("##.##%");

    PageLoader(PageView pageView) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mSettingManager = ReadSettingManager.getInstance();
        mMarginWidth = ScreenUtils.dpToPx(DEFAULT_MARGIN_WIDTH);
        mMarginHeight = ScreenUtils.dpToPx(DEFAULT_MARGIN_HEIGHT);
        mTipSize = ScreenUtils.spToPx(DEFAULT_TIP_SIZE);
        mBgTheme = mSettingManager.getReadBgTheme();
        isNightMode = mSettingManager.isNightMode();
        setUpTextSize(mSettingManager.getTextSize());
        setUpColors();
        mPageView.setPageMode(mSettingManager.getPageMode());
    }

    private void setUpTextSize(int textSize) {
        mTextSize = textSize;
        mTitleSize = mTextSize + ScreenUtils.spToPx(EXTRA_TITLE_SIZE);
        mTextInterval = mTextSize / 2;
        mTitleInterval = mTitleSize / 2;
        mTitlePara = mTitleSize;
        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
        mTitlePaint.setFakeBoldText(true);
        mTipPaint.setTextSize(mTipSize);
    }

    private void setUpColors() {
        if (isNightMode) {
            mBgColor = ContextCompat.getColor(mContext, R.color.reader_night_bg);
            mTextColor = ContextCompat.getColor(mContext, R.color.reader_night_text);
        } else {
            mBgColor = ContextCompat.getColor(mContext, BG_COLORS[mBgTheme]);
            mTextColor = ContextCompat.getColor(mContext, mBgTheme == DARK_BG_THEME
                    ? R.color.reader_night_text : R.color.reader_day_text);
        }
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTextColor);
        mLinePaint.setColor(mTextColor);
        mPageView.setBgColor(mBgColor);
    }

    // ------------------------------------------------------------------ the book

    /**
     * The catalog, as the chapter list query gives it (chapter_num 1-based, chapter_is_free 0 for
     * a chapter that can be read).
     */
    public void setChapterList(List<NovelChapterBean> novelChapters) {
        mNovelChapters = novelChapters;
        mChapterList.clear();
        for (NovelChapterBean bean : novelChapters) {
            TxtChapter chapter = new TxtChapter();
            chapter.chapter_id = String.valueOf(bean.getChapter_num());
            chapter.title = bean.getChapter_name();
            chapter.is_free = bean.getChapter_is_free() == 0;
            mChapterList.add(chapter);
        }
        isChapterListPrepare = !mChapterList.isEmpty();
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
    }

    /**
     * Opens the book at its read record: chapter_num is the chapter's index and chapter_words the
     * offset of the page in the chapter text. The chapter shows as loading, cached or not, and is
     * asked for, till the answer opens it (openChapter).
     */
    public void openBook(ReadRecordBean record) {
        mRecord = record;
        if (record.getNovelChapterList() != null && record.getNovelChapterList() != mNovelChapters) {
            setChapterList(record.getNovelChapterList());
        }
        isClose = false;
        isBookOpen = false;
        if (!isChapterListPrepare) {
            return;
        }
        mCurChapterPos = Math.max(0, Math.min(record.getChapter_num(), mChapterList.size() - 1));
        mRestoreWords = record.getChapter_words();
        openChapter();
        isBookOpen = true;
        chapterChangeCallback();
    }

    /**
     * (Re)opens the chapter being read, e.g. once its text has arrived, staying on the page read.
     */
    public void openChapter() {
        if (!isChapterListPrepare || isClose) {
            return;
        }
        if (mStatus == STATUS_FINISH && mRestoreWords < 0) {
            mRestoreWords = mCurPage.start;
        }
        parseCurChapter(mLoadToLastPage);
        mPageView.drawCurPage();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(getPageCount());
            mPageChangeListener.onPageChange(getPagePos());
        }
    }

    /**
     * The text of the chapter being read could not be had.
     */
    public void chapterError() {
        if (mStatus == STATUS_LOADING) {
            mStatus = STATUS_ERROR;
            mPageView.drawCurPage();
        }
    }

    public void closeBook() {
        isClose = true;
        isBookOpen = false;
        mCurPageList = null;
        mCurPage = null;
    }

    public boolean isBookOpen() {
        return isBookOpen;
    }

    /**
     * Stores where the reader is (chapter index, offset of the page, progress through the book)
     * in the read record and uploads it.
     */
    public void saveRecord() {
        if (mRecord == null || !isChapterListPrepare) {
            return;
        }
        int words = mCurPage != null ? mCurPage.start : 0;
        String progress = mProgressFormat.format((mCurChapterPos + 1) / (float) mChapterList.size());
        mRecord.setRead_time(TimeUtils.getNowMills());
        BookUtil.getInstance().saveReadRecord(mRecord, progress, mCurChapterPos, words);
    }

    // ------------------------------------------------------------------ chapters

    private boolean isReadable(TxtChapter chapter) {
        return chapter.is_free || isFree;
    }

    private String bookId() {
        return mRecord.getNovel_id();
    }

    /**
     * Makes mCurChapterPos the chapter shown: its pages when its text is cached, else a loading
     * or a buy page; then asks for the text of it and its neighbours that are missing.
     */
    private void parseCurChapter(boolean toLastPage) {
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        mLoadToLastPage = toLastPage;
        mCurPageList = null;
        if (!isReadable(chapter)) {
            mStatus = STATUS_PAY;
            mCurPage = statusPage(chapter);
        } else if (mDisplayWidth == 0 || !isBookOpen || !BookManager.isChapterCached(bookId(), chapter.chapter_id)) {
            mStatus = STATUS_LOADING;
            mCurPage = statusPage(chapter);
        } else {
            mCurPageList = loadPages(chapter, readChapter(chapter));
            mStatus = STATUS_FINISH;
            mCurPage = toLastPage ? mCurPageList.get(mCurPageList.size() - 1) : pageAt(mRestoreWords);
            mRestoreWords = -1;
            mLoadToLastPage = false;
        }
        requestChapters();
    }

    private TxtPage pageAt(int words) {
        TxtPage page = mCurPageList.get(0);
        for (TxtPage p : mCurPageList) {
            if (p.start <= words) {
                page = p;
            }
        }
        return page;
    }

    private TxtPage statusPage(TxtChapter chapter) {
        TxtPage page = new TxtPage();
        page.title = chapter.title;
        page.lines = new ArrayList<>();
        return page;
    }

    /**
     * Asks for the chapter being read and the ones beside it that can be read but are not cached,
     * and for the chapter being read while it shows as loading.
     */
    private void requestChapters() {
        if (mPageChangeListener == null) {
            return;
        }
        List<TxtChapter> chapters = new ArrayList<>();
        for (int pos : new int[]{mCurChapterPos, mCurChapterPos + 1, mCurChapterPos - 1}) {
            if (pos < 0 || pos >= mChapterList.size()) {
                continue;
            }
            TxtChapter chapter = mChapterList.get(pos);
            if (isReadable(chapter) && (!BookManager.isChapterCached(bookId(), chapter.chapter_id)
                    || pos == mCurChapterPos && mStatus == STATUS_LOADING)) {
                chapters.add(chapter);
            }
        }
        if (!chapters.isEmpty()) {
            mPageChangeListener.onLoadChapter(chapters, mCurChapterPos);
        }
    }

    /**
     * After the next chapter was bought in the background: fetch its text.
     */
    public void preLoadNextChapter() {
        requestChapters();
    }

    private String readChapter(TxtChapter chapter) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(BookManager.getBookFile(bookId(), chapter.chapter_id)), "UTF-8"));
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return text.toString();
    }

    /**
     * Splits a chapter into pages of the visible size. The title comes first on the first page,
     * then each paragraph (one per line of the text), indented, broken into lines the width of
     * the page as the text paint measures them; a page ends when the next line would not fit.
     */
    private List<TxtPage> loadPages(TxtChapter chapter, String content) {
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int rHeight = mVisibleHeight;
        int titleLines = 0;
        int pageStart = 0;

        String title = chapter.title == null ? "" : chapter.title;
        while (title.length() > 0) {
            int count = breakText(mTitlePaint, title);
            lines.add(title.substring(0, count));
            title = title.substring(count);
            titleLines++;
            rHeight -= mTitleSize + mTitleInterval;
        }
        rHeight -= mTitlePara;

        String text = content.replace("\r\n", "\n").replace('\r', '\n');
        int paraStart = 0;
        while (paraStart < text.length()) {
            int paraEnd = text.indexOf('\n', paraStart);
            if (paraEnd < 0) {
                paraEnd = text.length();
            }
            String raw = text.substring(paraStart, paraEnd);
            String para = raw.trim();
            if (para.length() > 0) {
                int pos = paraStart + raw.indexOf(para);
                String line = INDENT + para;
                boolean firstLine = true;
                while (line.length() > 0) {
                    if (rHeight < mTextSize) {
                        pages.add(newPage(pages.size(), chapter.title, titleLines, lines, pageStart));
                        lines = new ArrayList<>();
                        titleLines = 0;
                        rHeight = mVisibleHeight;
                        pageStart = pos;
                    }
                    int count = breakText(mTextPaint, line);
                    lines.add(line.substring(0, count));
                    line = line.substring(count);
                    pos += firstLine ? Math.max(0, count - INDENT.length()) : count;
                    firstLine = false;
                    rHeight -= mTextSize + mTextInterval;
                }
            }
            paraStart = paraEnd + 1;
        }
        if (!lines.isEmpty() || pages.isEmpty()) {
            pages.add(newPage(pages.size(), chapter.title, titleLines, lines, pageStart));
        }
        return pages;
    }

    private int breakText(Paint paint, String text) {
        return Math.max(1, paint.breakText(text, true, mVisibleWidth, null));
    }

    private TxtPage newPage(int position, String title, int titleLines, List<String> lines, int start) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = title;
        page.titleLines = titleLines;
        page.lines = lines;
        page.start = start;
        return page;
    }

    // ------------------------------------------------------------------ turning

    private void saveCancelState() {
        mCancelPage = mCurPage;
        mCancelPageList = mCurPageList;
        mCancelChapterPos = mCurChapterPos;
        mCancelStatus = mStatus;
        mCancelRestoreWords = mRestoreWords;
        mCancelLoadToLastPage = mLoadToLastPage;
    }

    /**
     * Turns to the previous page, into the previous chapter's last page at a chapter's start.
     */
    boolean prev() {
        if (!isChapterListPrepare || mCurPage == null) {
            return false;
        }
        if (mStatus == STATUS_FINISH && mCurPage.position > 0) {
            saveCancelState();
            mCurPage = mCurPageList.get(mCurPage.position - 1);
            mPageView.drawNextPage();
            pageChangeCallback();
            return true;
        }
        if (mCurChapterPos == 0) {
            return false;
        }
        saveCancelState();
        mCurChapterPos--;
        parseCurChapter(true);
        mPageView.drawNextPage();
        chapterChangeCallback();
        return true;
    }

    /**
     * Turns to the next page, into the next chapter's first page at a chapter's end.
     */
    boolean next() {
        if (!isChapterListPrepare || mCurPage == null) {
            return false;
        }
        if (mStatus == STATUS_FINISH && mCurPage.position < mCurPageList.size() - 1) {
            saveCancelState();
            mCurPage = mCurPageList.get(mCurPage.position + 1);
            mPageView.drawNextPage();
            pageChangeCallback();
            return true;
        }
        if (mCurChapterPos + 1 >= mChapterList.size()) {
            return false;
        }
        saveCancelState();
        mCurChapterPos++;
        mRestoreWords = -1;
        parseCurChapter(false);
        mPageView.drawNextPage();
        chapterChangeCallback();
        return true;
    }

    /**
     * Takes back the turn just begun.
     */
    void pageCancel() {
        boolean chapterChanged = mCancelChapterPos != mCurChapterPos;
        mCurPage = mCancelPage;
        mCurPageList = mCancelPageList;
        mCurChapterPos = mCancelChapterPos;
        mStatus = mCancelStatus;
        mRestoreWords = mCancelRestoreWords;
        mLoadToLastPage = mCancelLoadToLastPage;
        if (chapterChanged) {
            chapterChangeCallback();
        } else {
            pageChangeCallback();
        }
    }

    public boolean autoPrevPage() {
        return mPageView.autoPrevPage();
    }

    public boolean autoNextPage() {
        return mPageView.autoNextPage();
    }

    public void skipToChapter(int pos) {
        if (!isChapterListPrepare || pos < 0 || pos >= mChapterList.size()) {
            return;
        }
        mCurChapterPos = pos;
        mRestoreWords = -1;
        parseCurChapter(false);
        mPageView.drawCurPage();
        chapterChangeCallback();
    }

    /**
     * @return the chapter now being read
     */
    public int skipPreChapter() {
        skipToChapter(mCurChapterPos - 1);
        return mCurChapterPos;
    }

    public int skipNextChapter() {
        skipToChapter(mCurChapterPos + 1);
        return mCurChapterPos;
    }

    /**
     * A bookmark keeps the chapter index and the page number in it.
     */
    public void skipToBookMark(TxtBookmark bookmark) {
        skipToChapter(bookmark.chapter_num);
        if (mStatus == STATUS_FINISH && bookmark.page_num < mCurPageList.size()) {
            mCurPage = mCurPageList.get(bookmark.page_num);
            mPageView.drawCurPage();
            pageChangeCallback();
        }
    }

    private void chapterChangeCallback() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            mPageChangeListener.onPageCountChange(getPageCount());
            mPageChangeListener.onPageChange(getPagePos());
        }
    }

    private void pageChangeCallback() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(getPagePos());
        }
    }

    // ------------------------------------------------------------------ state

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getPagePos() {
        return mCurPage == null ? 0 : mCurPage.position;
    }

    private int getPageCount() {
        return mCurPageList == null ? 0 : mCurPageList.size();
    }

    public TxtPage getCurPage() {
        return mCurPage;
    }

    /**
     * STATUS_LOADING (1) while the chapter's text is awaited, STATUS_FINISH, STATUS_ERROR or
     * STATUS_PAY.
     */
    public int getPageStatus() {
        return mStatus;
    }

    /**
     * The server's id of the chapter at pos.
     */
    public String getChapterCid(int pos) {
        return mNovelChapters.get(pos).getChapter_id();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setLongNovel(boolean longNovel) {
        isLongNovel = longNovel;
        if (mStatus == STATUS_PAY) {
            mPageView.drawCurPage();
        }
    }

    public void setFree(boolean free) {
        isFree = free;
        reparse();
    }

    // ------------------------------------------------------------------ settings

    /**
     * The view's size is known: pages are cut to it.
     */
    void prepareDisplay(int w, int h) {
        mDisplayWidth = w;
        mDisplayHeight = h;
        mVisibleWidth = mDisplayWidth - mMarginWidth * 2;
        mVisibleHeight = mDisplayHeight - mMarginHeight * 2;
        reparse();
    }

    /**
     * Cuts the chapter again (new size, text size or lock state), staying on the page that holds
     * the text read now; a chapter still loading waits for its answer.
     */
    private void reparse() {
        if (!isBookOpen || !isChapterListPrepare || mStatus == STATUS_LOADING) {
            mPageView.drawCurPage();
            return;
        }
        openChapter();
    }

    public void setTextSize(int textSize) {
        setUpTextSize(textSize);
        mSettingManager.setTextSize(textSize);
        reparse();
    }

    public void setPageMode(int pageMode) {
        mSettingManager.setPageMode(pageMode);
        mPageView.setPageMode(pageMode);
        mPageView.drawCurPage();
    }

    /**
     * Picks a background (its index in nb_read_bg_1..5); night mode ends.
     */
    public void setBgColor(int theme) {
        mBgTheme = theme;
        mSettingManager.setReadBackground(theme);
        isNightMode = false;
        mSettingManager.setNightMode(false);
        setUpColors();
        mPageView.drawCurPage();
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        mSettingManager.setNightMode(nightMode);
        setUpColors();
        mPageView.drawCurPage();
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage();
        }
    }

    public void updateTime() {
        if (!mPageView.isRunning()) {
            mPageView.drawCurPage();
        }
    }

    // ------------------------------------------------------------------ drawing

    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        mBuyRect.setEmpty();
        mBatchRect.setEmpty();
        mAutoBuyRect.setEmpty();
        if (mCurPage == null) {
            return;
        }
        drawTips(canvas);
        float y = mMarginHeight;
        if (mStatus == STATUS_FINISH) {
            for (int i = 0; i < mCurPage.lines.size(); i++) {
                String line = mCurPage.lines.get(i);
                if (i < mCurPage.titleLines) {
                    y += mTitleSize;
                    canvas.drawText(line, (mDisplayWidth - mTitlePaint.measureText(line)) / 2, y, mTitlePaint);
                    y += i == mCurPage.titleLines - 1 ? mTitlePara : mTitleInterval;
                } else {
                    y += mTextSize;
                    canvas.drawText(line, mMarginWidth, y, mTextPaint);
                    y += mTextInterval;
                }
            }
        } else {
            drawCentered(canvas, mCurPage.title, mMarginHeight + mTitleSize, mTitlePaint);
            if (mStatus == STATUS_PAY) {
                drawPayControls(canvas);
            } else {
                int tip = mStatus == STATUS_LOADING ? R.string.reader_loading : R.string.reader_load_error;
                drawCentered(canvas, mContext.getString(tip), mDisplayHeight / 2f, mTextPaint);
            }
        }
    }

    private void drawTips(Canvas canvas) {
        float tipTop = (mMarginHeight + mTipSize) / 2f;
        float tipBottom = mDisplayHeight - (mMarginHeight - mTipSize) / 2f;
        canvas.drawText(mCurPage.title == null ? "" : mCurPage.title, mMarginWidth, tipTop, mTipPaint);
        if (mStatus == STATUS_FINISH) {
            String pageTip = (mCurPage.position + 1) + "/" + mCurPageList.size();
            canvas.drawText(pageTip, mDisplayWidth - mMarginWidth - mTipPaint.measureText(pageTip), tipBottom, mTipPaint);
        }
        // Battery: an outline with a cap, filled to the level.
        float batteryWidth = mTipSize * 2;
        float batteryHeight = mTipSize;
        RectF outline = new RectF(mMarginWidth, tipBottom - batteryHeight, mMarginWidth + batteryWidth, tipBottom);
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(outline, mLinePaint);
        mLinePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(outline.right, outline.top + batteryHeight / 4, outline.right + 3, outline.bottom - batteryHeight / 4, mLinePaint);
        canvas.drawRect(outline.left + 2, outline.top + 2,
                outline.left + 2 + (batteryWidth - 4) * Math.max(0, Math.min(mBatteryLevel, 100)) / 100f, outline.bottom - 2, mLinePaint);
        canvas.drawText(mTimeFormat.format(new Date()), outline.right + mTipSize, tipBottom, mTipPaint);
    }

    private void drawCentered(Canvas canvas, String text, float y, Paint paint) {
        if (text != null) {
            canvas.drawText(text, (mDisplayWidth - paint.measureText(text)) / 2, y, paint);
        }
    }

    /**
     * The buy button sits at the middle of the page; a long novel also offers batch buying and
     * auto-buy for the chapters after it, a short one is sold whole.
     */
    private void drawPayControls(Canvas canvas) {
        float buttonHeight = ScreenUtils.dpToPx(BUTTON_HEIGHT);
        float left = mDisplayWidth / 5f;
        float right = mDisplayWidth * 4f / 5;
        float centerY = mDisplayHeight / 2f;
        drawCentered(canvas, mContext.getString(R.string.reader_pay_tip), centerY - buttonHeight * 1.5f, mTextPaint);

        mBuyRect.set(left, centerY - buttonHeight / 2, right, centerY + buttonHeight / 2);
        drawButton(canvas, mBuyRect, mContext.getString(isLongNovel ? R.string.reader_buy_chapter : R.string.reader_buy_novel));
        if (!isLongNovel) {
            return;
        }
        mBatchRect.set(left, mBuyRect.bottom + buttonHeight / 2, right, mBuyRect.bottom + buttonHeight * 1.5f);
        drawButton(canvas, mBatchRect, mContext.getString(R.string.reader_buy_batch));

        float box = mTextSize;
        float boxTop = mBatchRect.bottom + buttonHeight / 2;
        String autoBuy = mContext.getString(R.string.reader_auto_buy);
        float boxLeft = (mDisplayWidth - box - mTextSize / 2f - mTextPaint.measureText(autoBuy)) / 2;
        mAutoBuyRect.set(boxLeft, boxTop, mDisplayWidth - boxLeft, boxTop + box);
        mLinePaint.setStyle(isAutoBuyChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(boxLeft, boxTop, boxLeft + box, boxTop + box, mLinePaint);
        canvas.drawText(autoBuy, boxLeft + box + mTextSize / 2f, boxTop + box, mTextPaint);
    }

    private void drawButton(Canvas canvas, RectF rect, String text) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, mLinePaint);
        drawCentered(canvas, text, rect.centerY() + mTextSize / 3f, mTextPaint);
    }

    /**
     * A tap on the buy page: true when it hit one of its controls.
     */
    boolean onPageClick(float x, float y) {
        if (mStatus != STATUS_PAY || mPageChangeListener == null) {
            return false;
        }
        String chapterNum = mChapterList.get(mCurChapterPos).chapter_id;
        if (mBuyRect.contains(x, y)) {
            mPageChangeListener.onBuyChapterClick(chapterNum);
        } else if (mBatchRect.contains(x, y)) {
            mPageChangeListener.onBuyBatchClick(chapterNum);
        } else if (mAutoBuyRect.contains(x, y)) {
            isAutoBuyChecked = !isAutoBuyChecked;
            mPageChangeListener.onAutoBuyCheckStateChange(isAutoBuyChecked);
            mPageView.drawCurPage();
        } else {
            return false;
        }
        return true;
    }

    public interface OnPageChangeListener {
        /**
         * The chapter being read is now pos.
         */
        void onChapterChange(int pos);

        /**
         * These chapters' texts are wanted; pos is the chapter being read.
         */
        void onLoadChapter(List<TxtChapter> chapters, int pos);

        void onCategoryFinish(List<TxtChapter> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);

        /**
         * chapterNum: the 1-based number of the locked chapter shown.
         */
        void onBuyChapterClick(String chapterNum);

        void onBuyBatchClick(String chapterNum);

        void onAutoBuyCheckStateChange(boolean isChecked);
    }
}
