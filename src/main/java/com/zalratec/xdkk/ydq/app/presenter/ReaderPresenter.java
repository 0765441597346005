package com.zalratec.xdkk.ydq.app.presenter;

import android.os.Handler;
import android.os.Looper;

import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;
import com.zalratec.xdkk.ydq.app.model.remote.RemoteRepository;
import com.zalratec.xdkk.ydq.app.presenter.contract.ReadContract;
import com.zalratec.xdkk.ydq.app.ui.base.RxPresenter;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.widget.BookManager;
import com.zalratec.xdkk.ydq.app.widget.page.TxtChapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The reader's data: the chapter list (N003) with the book's bookmarks, the book's length and
 * free state (N010), and chapter texts (N007), which go to the book cache.
 */
public class ReaderPresenter extends RxPresenter<ReadContract.View> implements ReadContract.Presenter {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Disposable mChapterSub;

    @Override
    public void loadCategory(String bookId) {
        BookUtil.getInstance().loadChapterList(bookId, (chapters, isHaveDownload) -> mHandler.post(() -> {
            if (mView != null) {
                mView.showCategory(chapters);
                mView.showBookmark(BookUtil.getInstance().queryBookmarkList(bookId));
            }
        }));
    }

    @Override
    public void loadNovelInfo(String bookId) {
        BookUtil.getInstance().getNovelFreeLengthInfo(bookId, (isSuccess, isLong, isFree) -> mHandler.post(() -> {
            if (mView != null && isSuccess) {
                mView.onLoadNovelFinish(isLong, isFree);
            }
        }));
    }

    /**
     * Fetches the texts in order, the chapter being read first; a newer request replaces an
     * unfinished one. Each text is cached under its chapter number, then the view is told (at
     * once for a text already cached); a chapter without text ends the request as an error.
     */
    @Override
    public void loadChapter(String bookId, List<TxtChapter> chapters) {
        if (mChapterSub != null) {
            mChapterSub.dispose();
        }
        List<Single<ChapterInfoBean.DataBean>> requests = new ArrayList<>();
        for (TxtChapter chapter : chapters) {
            String chapterNum = chapter.getChapter_id();
            if (BookManager.isChapterCached(bookId, chapterNum)) {
                requests.add(Single.just(new ChapterInfoBean.DataBean()));
                continue;
            }
            requests.add(RemoteRepository.getInstance().getChapterInfo(bookId, Integer.parseInt(chapterNum))
                    .doOnSuccess(data -> {
                        if (data.getContent() == null || data.getContent().isEmpty()) {
                            throw new IllegalStateException("no text for chapter " + chapterNum);
                        }
                        BookUtil.getInstance().saveChapterInfo(bookId, chapterNum, data.getContent(), () -> {
                        });
                    }));
        }
        mChapterSub = Single.concat(requests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (mView != null) {
                        mView.finishChapter();
                    }
                }, e -> {
                    if (mView != null) {
                        mView.errorChapter();
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mChapterSub != null) {
            mChapterSub.dispose();
        }
    }
}
