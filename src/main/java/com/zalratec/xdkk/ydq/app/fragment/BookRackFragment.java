/*
 * Shows the user's bookshelf: a three-column grid of books stored locally with LitePal, with a
 * placeholder cell at the end, plus a last-read cover, free-book and ad images, and a
 * recommendation banner. initData registers with EventBus, starts the today-free and
 * recommendation requests and loads the shelf rows. initView binds the views and reads the bar
 * heights. initfunction wires clicks, builds the adapter and appends the placeholder, so it relies
 * on the other two having run first. Server replies reach the callback built in initNetCallback,
 * which branches on the request id. EventBus events drive edit mode, select-all, deletion and
 * reloads, sharing posList and ids between the handlers and the delete reply.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.ReadActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.TodayFreeActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.RackBookGridAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.BookRackRecommendModel;
import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.WelfareAdModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.TodayFreeChargeInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.view.rackgridview.DynamicGridView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.zalratec.xdkk.ydq.app.widget.BookRackScrollview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implements BookRackScrollview.ScrollViewListener so brs_scrollview reports both onScroll
 * overloads here. Clicks on the bound views come back through onClick, because each view registers
 * this fragment as its listener.
 */
public class BookRackFragment extends BaseFragment implements BookRackScrollview.ScrollViewListener {
    private RackBookGridAdapter rackBookGridAdapter;
    private DynamicGridView dynamic_grid;
    /**
     * Grid position that was long-pressed, handed to startEditMode by the layout listener on the
     * next layout pass.
     */
    private int editModeItemPos = 0;
    /**
     * Pending-edit flag set by the long-click handler and cleared by the layout listener once edit
     * mode has started.
     */
    private boolean isEdit = false;
    /**
     * State of the select-all toggle for event 300, reset whenever edit mode ends or a delete
     * succeeds.
     */
    private boolean isAllSelect = false;
    private int selectBookNum = 0;
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private RackBookModel rackBookModel;
    /**
     * Backing list for the grid adapter. After initfunction, a reload event or a delete reply, its
     * last element is the placeholder entry, which is why positions are compared against size() -
     * 1.
     */
    private List<RackBookModel> rackBookModels = new ArrayList<>();
    private List<RackBookModel> rackModels = new ArrayList<>();
    private RelativeLayout rl_message_show;
    private RelativeLayout rl_start_search;
    private RelativeLayout rl_close_message;
    private RelativeLayout rl_close_message_top;
    private RelativeLayout rl_top_bar;
    private RelativeLayout rl_message_show_top;
    private TextView tv_recommend_content_top;
    private TextView tv_title;
    private BookRackScrollview brs_scrollview;
    private ImageView img_apprentice;
    private ImageView img_search;
    private TextView tv_recommend_content;
    private ImageView img_befor_read;
    private ImageView img_ad;
    private ImageView iv_top_bg;
    private TextView tv_free_tag;
    private TextView tv_befor_read_text;
    /**
     * Book opened by img_befor_read, set by getBeforReadBook; null makes the click show a toast
     * instead.
     */
    private RackBookModel beforReadModel;
    private BookRackRecommendModel recommendModel;
    /**
     * Once true (banner closed, or the recommend request failed), onScroll(int) stops toggling the
     * pinned banner copy.
     */
    private boolean isShowMessage = false;
    private WelfareAdModel welfareAdModel;
    private BookRackTodayFreeChargeModel todayFreeChargeModel;
    private ImageView img_today_free_two;
    /**
     * Both listener fields are kept so that a repeated initfunction call can remove the previous
     * listener before adding a new one.
     */
    private View.OnLayoutChangeListener gridLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Request ids passed to startHttp; the same id comes back to onResponse and selects which
     * branch parses the reply.
     */
    public final int TODAY_FREE_CHARGE = 3001;
    public final int BOOK_RACK_RECOMMEND = 3002;
    public final int DELETEL_RACK_BOOK = 3005;
    public final int GET_BOOK_RACK_DATA = 3003;
    public final int DOWNLOAD_FREE_BOOK = 3015;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and returned again on later calls, so the views
        // bound in initView stay valid.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_book_rack, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // initData runs again on refresh events and after the shelf fetch; EventBus throws if the
        // same subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The analytics event carries the user id only when a user model is already known;
        // otherwise nothing is sent.
        if (MainActivity.userInfoModel != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookRackAccess", map);
        }

        // Both requests are asynchronous; their replies fill the free-book images and the
        // recommendation banner in onResponse.
        startHttp("get", "http://api.example/BookShelf/getTodayFreeList", null, TODAY_FREE_CHARGE);
        startHttp("get", "http://api.example/BookShelf/getBookShelfRecommendInfo", null, BOOK_RACK_RECOMMEND);
        // Only rows flagged as on the shelf are loaded, newest addition first. The placeholder is
        // not added here but later, in initfunction.
        rackBookModels = DataSupport.where("isAddRack = ?", "1").order("addRackTime desc").find(RackBookModel.class);
    }

    @Override
    public void initView() {
        tv_free_tag = (TextView) mRootView.findViewById(R.id.tv_free_tag);
        tv_befor_read_text = (TextView) mRootView.findViewById(R.id.tv_befor_read_text);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
        dynamic_grid = (DynamicGridView) mRootView.findViewById(R.id.dynamic_grid);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        rl_close_message = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        rl_close_message_top = (RelativeLayout) mRootView.findViewById(R.id.rl_close_message_top);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        rl_top_bar = (RelativeLayout) mRootView.findViewById(R.id.rl_top_bar);
        brs_scrollview = (BookRackScrollview) mRootView.findViewById(R.id.brs_scrollview);
        img_search = (ImageView) mRootView.findViewById(R.id.img_search);
        rl_message_show_top = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show_top);
        img_ad = (ImageView) mRootView.findViewById(R.id.img_ad);
        iv_top_bg = (ImageView) mRootView.findViewById(R.id.iv_top_bg);
        tv_recommend_content = (TextView) mRootView.findViewById(R.id.tv_recommend_content);
        tv_recommend_content_top = (TextView) mRootView.findViewById(R.id.tv_recommend_content_top);
        rl_message_show = (RelativeLayout) mRootView.findViewById(R.id.rl_message_show);
        img_befor_read = (ImageView) mRootView.findViewById(R.id.img_befor_read);
        img_today_free_two = (ImageView) mRootView.findViewById(R.id.img_today_free_two);
        // These two heights set the scroll distance over which the top bar fades in onScroll(int,
        // int, boolean).
        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);
    }
    @Override
    public void initfunction() {
        img_apprentice.setOnClickListener(this);
        rl_start_search.setOnClickListener(this);
        rl_message_show.setOnClickListener(this);
        img_befor_read.setOnClickListener(this);
        rl_message_show_top.setOnClickListener(this);
        rl_close_message.setOnClickListener(this);
        img_ad.setOnClickListener(this);
        rl_close_message_top.setOnClickListener(this);
        img_today_free_two.setOnClickListener(this);

        // Runs before the placeholder is appended at the end of this method, so the size >= 6 test
        // inside getBeforReadBook counts only real books here. Later calls count the placeholder
        // as well.
        getBeforReadBook();

        // One-shot delay: after one second the task picture is loaded into img_apprentice. The
        // timer cancels itself inside run, and the Glide call is moved to the UI thread because
        // Glide's into must run on the main thread.
        final Timer timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null) {
                            if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                                Glide.with(mContext).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(t, 1000);

        rackBookGridAdapter = new RackBookGridAdapter(mContext, rackBookModels, 3);
        dynamic_grid.setAdapter(rackBookGridAdapter);
        // The placeholder is appended after the adapter is created, and set refreshes the grid so
        // that it appears as the last cell. Tapping it posts event 700.
        RackBookModel m = new RackBookModel();
        m.setNovel_name("添加书籍");
        rackBookModels.add(m);
        rackBookGridAdapter.set(rackBookModels, false);
        // Sizes the grid so that all rows fit, using the adapter count. This must follow every
        // change to the list.
        setAllHeight(dynamic_grid);

        iv_top_bg.setFocusable(true);
        iv_top_bg.setFocusableInTouchMode(true);
        iv_top_bg.requestFocus();
        // Drag callbacks are required by the grid but do nothing here.
        dynamic_grid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }
        });

        // A long press on a real book (never the placeholder), and only when isTourist() returns
        // true, records the position, sets isEdit and removes the placeholder cell from the
        // adapter. Edit mode itself starts in the layout listener after the grid lays out again.
        // Returning true consumes the press, so no item click follows.
        dynamic_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTourist() && position != rackBookModels.size() - 1) {
                    isEdit = true;
                    editModeItemPos = position;
                    rackBookGridAdapter.remove(rackBookModels.get(rackBookModels.size() - 1), true);
                }
                return true;
            }
        });

        // In edit mode a tap toggles selection. Outside edit mode it either posts event 700 for
        // the placeholder or opens the book.
        dynamic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTourist()) {
                    if (dynamic_grid.isEditMode()) {
                        ImageView img = (ImageView) view.findViewById(R.id.img_book_select);
                        // A non-null tag on the check image marks a selected cell. Tag and image
                        // are always switched together.
                        if (img.getTag() != null) {
                            img.setImageResource(R.mipmap.ic_selected_bg);
                            img.setTag(null);
                            // posList.remove(i) uses the index overload, so it drops the entry
                            // found at i rather than the value. Returning after the post ends the
                            // handler once the first match is removed.
                            for (int i = 0; i < posList.size(); i++) {
                                int k = posList.get(i);
                                if (position == k) {
                                    posList.remove(i);
                                    // Reports the new selection count with event code 500.
                                    EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
                                    return;
                                }
                            }
                        } else {
                            img.setImageResource(R.mipmap.ic_book_selected);
                            img.setTag(true);
                            // Positions are appended in tap order. Event 400 builds the delete id
                            // list in this same order.
                            posList.add(position);
                            EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
                        }
                    } else {
                        if (position == rackBookModels.size() - 1) {
                            EventBus.getDefault().post(new RackChangeEditModeEvent(700));
                        } else {
                            // The statistics start key is set before opening the book, so the read
                            // is attributed to this entry point.
                            UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("sjlb");
                            RackBookModel book = rackBookModels.get(position);
                            startRead(book);

                            // Clears the chapter-update flag for the opened novel. The shelf-fetch
                            // reply sets it back to "1" for books the server lists.
                            ContentValues v = new ContentValues();
                            v.put("isChapterUpdate", "0");
                            DataSupport.updateAll(RackBookModel.class, v,"novel_id = ?", book.getNovel_id());
                        }
                    }
                }
            }
        });

        // initfunction can run several times. Removing the previous listener first keeps only one
        // layout listener attached.
        dynamic_grid.removeOnLayoutChangeListener(gridLayoutListener);
        gridLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On the first layout after a long press (isEdit set, edit mode not yet on), this
                // posts event 600 with true and event 800, and disables pull-to-refresh while
                // editing.
                if (!dynamic_grid.isEditMode() && isEdit) {
                    EventBus.getDefault().post(new RackChangeEditModeEvent(600, true));
                    srl_pull_frame.setEnabled(false);
                    EventBus.getDefault().post(new RackChangeEditModeEvent(800));
                }
                if (isEdit) {
                    // Edit mode starts here rather than in the long-click handler, after the
                    // placeholder removal has been laid out. Clearing isEdit makes later layouts
                    // skip this block.
                    dynamic_grid.startEditMode(editModeItemPos);
                    isEdit = false;
                }
            }
        };
        dynamic_grid.addOnLayoutChangeListener(gridLayoutListener);
        brs_scrollview.setOnScrollListener(this);
        // Re-runs onScroll(int) with the current scroll offset on every global layout, so the
        // pinned banner follows layout changes as well as scrolling. The old listener is removed
        // first so repeated setup does not stack them.
        ViewTreeObserver observer = mRootView.findViewById(R.id.rl_parent_layout).getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(globalLayoutListener);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(brs_scrollview.getScrollY());
            }
        };
        observer.addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRackEvent event) {
        // Event ids: 100 leaves edit mode, 200 reloads the shelf, 300 toggles select-all, 400
        // starts a delete, and 500 refreshes the last-read cover.
        if (event.getId() == 100) {
            // Re-enables pull-to-refresh, which was disabled on entering edit mode. It then puts
            // the placeholder back in the adapter and clears every book cell's mark and the
            // selection.
            srl_pull_frame.setEnabled(true);
            if (dynamic_grid.isEditMode()) {
                dynamic_grid.stopEditMode();
                rackBookGridAdapter.add(rackBookModels.get(rackBookModels.size() - 1), false);
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                    view.setTag(null);
                }
                isAllSelect = false;
            }
        } else if (event.getId() == 200) {
            // Reloads the shelf from the database and re-appends the placeholder, which keeps the
            // last-element rule for rackBookModels.
            rackBookModels = DataSupport.where("isAddRack = ?", "1").order("addRackTime desc").find(RackBookModel.class);
            RackBookModel m = new RackBookModel();
            m.setNovel_name("添加书籍");
            rackBookModels.add(m);
            rackBookGridAdapter.set(rackBookModels, false);
            setAllHeight(dynamic_grid);
        } else if (event.getId() == 300) {
            //全选
            if (isAllSelect) {
                // Deselecting all clears posList and every mark, but, unlike selecting all, posts
                // no count event.
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                    view.setTag(null);
                }
                isAllSelect = false;
            } else {
                // Positions 0 to size - 2 replace the selection; 4 books plus the placeholder give
                // posList [0,1,2,3] and a count of 4.
                posList.clear();
                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                    ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                    view.setImageResource(R.mipmap.ic_book_selected);
                    view.setTag(true);
                    posList.add(i);
                }
                isAllSelect = true;
                // Reports the full selection count, which equals the number of real books.
                EventBus.getDefault().post(new RackChangeEditModeEvent(500, posList.size()));
            }
        } else if (event.getId() == 400) {
            //删除
            ids = "";
            // Joins the selected novel ids with commas in selection order. With ids a, b, c at
            // positions 0, 1, 2 and posList [2, 0], i=0 gives "c," and i=1 gives "c,a". ids is
            // kept in a field because the delete reply splits it again.
            for (int i = 0; i < posList.size(); i++) {
                String id = rackBookModels.get(posList.get(i)).getNovel_id();
                if (i == posList.size() - 1) {
                    ids = ids + id;
                } else {
                    String str = id + ",";
                    ids = ids + str;
                }
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("ids", ids);
            // The server delete comes first. Local rows are removed only when the reply's code is
            // 200.
            startHttp("post", "http://api.example/BookShelf/delMyBookShelf", map, DELETEL_RACK_BOOK);
        }else if (event.getId() == 500){
            getBeforReadBook();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        // Any UserInfoModel posted on the bus triggers a server shelf fetch with the current
        // token.
        checkRackBookDetail(((MyApplication) mApp).getToken());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBookRackDataEvent event) {
        // Rebuilds the whole screen (requests, shelf rows, adapter, listeners) only when the
        // network is available. Otherwise the event is ignored.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            initData();
            initfunction();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // After 500 ms, starts an endlessly repeating shake on img_apprentice (repeat count -1 is
        // ObjectAnimator.INFINITE) and cancels it 1000 ms later. The handlers are created on the
        // main thread because this subscriber runs in ThreadMode.MAIN.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(-1);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);
    }
    /**
     * Selected grid positions in tap order. The click handler, events 100, 300 and 400, and the
     * delete reply all read or clear this list.
     */
    private List<Integer> posList = new ArrayList<>();

    /**
     * Comma-joined novel ids of the last delete request, split again by the DELETEL_RACK_BOOK
     * reply to remove local rows.
     */
    private String ids = "";

    private void checkRackBookDetail(String token) {
        // Without a network no request is sent and nothing is reported.
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            startHttp("post", "http://api.example/BookShelf/getMyBookShelfList", map, GET_BOOK_RACK_DATA);
        }
    }

    @Override
    public void initNetCallback() {
        // Every reply first stops the pull-to-refresh spinner, then is parsed by request id. Any
        // exception, such as a missing JSON key or a bad number, is caught and printed, which
        // stops that branch at the point of failure.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    if (id == TODAY_FREE_CHARGE) {
                        TodayFreeChargeInfoResponse r = new TodayFreeChargeInfoResponse();
                        r.parseResponse(response);
                        // Only error code 200 updates the free-book model. Other codes leave the
                        // previous model and images unchanged.
                        if (r.getErrorCode() == 200) {
                            todayFreeChargeModel = (BookRackTodayFreeChargeModel) r.getResult();
                            // The first free book goes to img_today_free_two; img_ad shows the ad
                            // picture when isopenacnew is 1, otherwise the second free book (the
                            // first if only one), with the free tag shown.
                            if (todayFreeChargeModel.getLists().size() > 0) {
                                GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(0).getNovel_litpic(), img_today_free_two);
                            }

                            // The ad block is read from the raw reply under "acinfo". If the key
                            // is missing, a JSONException skips the rest after the first free
                            // image has already been set.
                            JSONObject jsonObject = new JSONObject(response);
                            welfareAdModel = BaseJson.parserObject(WelfareAdModel.class, jsonObject.getJSONObject("acinfo").toString());
                            if (welfareAdModel.getIsopenacnew() == 1) {
                                GlideHelperUtil.initBookConverImage(mContext, welfareAdModel.getAclitpicurlnew(), img_ad);
                                tv_free_tag.setVisibility(View.GONE);
                            } else {
                                tv_free_tag.setVisibility(View.VISIBLE);
                                if (todayFreeChargeModel.getLists().size() > 1) {
                                    GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(1).getNovel_litpic(), img_ad);
                                } else {
                                    if (todayFreeChargeModel.getLists().size() > 0) {
                                        GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(0).getNovel_litpic(), img_ad);
                                        if (todayFreeChargeModel.getLists().size() > 0) {
                                            GlideHelperUtil.initBookConverImage(mContext, todayFreeChargeModel.getLists().get(0).getNovel_litpic(), img_ad);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (id == BOOK_RACK_RECOMMEND) {
                        // A non-200 code hides both banner copies and sets isShowMessage, so later
                        // scrolling does not show the pinned copy again.
                        JSONObject j = new JSONObject(response);
                        if (j.getInt("code") == 200) {
                            recommendModel = BaseJson.parserObject(BookRackRecommendModel.class, j.getJSONObject("data").toString());
                            tv_recommend_content.setText(recommendModel.getRecommend_desc());
                            tv_recommend_content_top.setText(recommendModel.getRecommend_desc());
                        } else {
                            rl_message_show.setVisibility(View.GONE);
                            rl_message_show_top.setVisibility(View.GONE);
                            isShowMessage = true;
                        }
                    } else if (id == DELETEL_RACK_BOOK) {
                        // On success, removes the shelf and chapter rows for each id in ids, then
                        // rebuilds the list with the placeholder. Otherwise the server message is
                        // shown and nothing is deleted locally.
                        JSONObject j = new JSONObject(response);
                        if (j.getInt("code") == 200) {
                            String[] array = ids.split(",");
                            for (int i = 0; i < array.length; i++) {
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ? ", array[i]);
                                DataSupport.deleteAll(ChapterModel.class, "novel_id = ? ", array[i]);
                            }
                            rackBookModels = DataSupport.where("isAddRack = ?", "1").order("addRackTime desc").find(RackBookModel.class);
                            RackBookModel m = new RackBookModel();
                            m.setNovel_name("添加书籍");
                            rackBookModels.add(m);
                            rackBookGridAdapter.set(rackBookModels, false);
                            setAllHeight(dynamic_grid);

                            // Leaves edit mode and clears the selection. ids is reset only in this
                            // branch.
                            if (dynamic_grid.isEditMode()) {
                                dynamic_grid.stopEditMode();
                                ids = "";
                                posList.clear();
                                for (int i = 0; i < rackBookModels.size() - 1; i++) {
                                    ImageView view = (ImageView) dynamic_grid.getChildAt(i).findViewById(R.id.img_book_select);
                                    view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selected_bg));
                                    view.setTag(null);
                                }
                                isAllSelect = false;
                            }
                            // The shelf has changed, so the last-read or recommended cover is
                            // chosen again and the grid height is recomputed.
                            getBeforReadBook();
                            setAllHeight(dynamic_grid);

                        } else {
                            showToast(j.getString("msg"));
                        }
                    } else if (id == GET_BOOK_RACK_DATA) {
                        // Merges the server shelf into the database. Known novels get the server
                        // rid and their chapter-update flag set to "1". New novels are saved
                        // locally, and their files are requested when missing.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            List<RackBookModel> rackModels = BaseJson.parserArray(RackBookModel.class, jsonObject.getJSONArray("data").toString());
                            for (int i = 0; i < rackModels.size(); i++) {
                                RackBookModel rackBookModel = rackModels.get(i);
                                List<RackBookModel> models = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class);
                                if (models.size() > 0) {
                                    ContentValues values = new ContentValues();
                                    values.put("rid", rackBookModel.getRid());
                                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", rackBookModel.getNovel_id());
                                    ContentValues v = new ContentValues();
                                    v.put("isChapterUpdate", "1");
                                    DataSupport.updateAll(RackBookModel.class, v, "novel_id = ?", rackBookModel.getNovel_id());
                                } else {
                                    // New rows are created only for a non-empty name that resolves
                                    // inside READER_PATH, so every bookPath built below stays
                                    // under that directory.
                                    if (!TextUtils.isEmpty(rackBookModel.getNovel_name()) && isInReaderPath(rackBookModel.getNovel_name())) {
                                        rackBookModel.setAddRack(true);
                                        // Defaults for a new local row: the server progress gets a
                                        // percent sign appended ("35" becomes "35%"), the add time
                                        // is now, reading starts at chapter 1 offset 0, and the
                                        // path is READER_PATH followed by the novel name.
                                        rackBookModel.setReading_progress(rackBookModel.getReading_progress() + "%");
                                        rackBookModel.setAddRackTime(System.currentTimeMillis());
                                        rackBookModel.setNowChapter(1);
                                        rackBookModel.setChapterUpdate(true);
                                        rackBookModel.setReadBegin(0);
                                        rackBookModel.setBookPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name());
                                        rackBookModel.save();

                                        File file = new File(rackBookModel.getBookPath());
                                        if (!file.exists()) {
                                            // Only a missing file starts a download request, and
                                            // each such book sends its own request.
                                            downloadFreeBookFile(rackBookModel);
                                        }
                                    }
                                }
                            }
                            // Rebuilds the screen so that the rows just saved appear on the shelf.
                            if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
                                initData();
                                initfunction();
                            }
                        }
                    } else if (id == DOWNLOAD_FREE_BOOK) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                // "num" is used both as the file name and as an int. A non-numeric
                                // value throws and stops the loop, so the remaining chapters are
                                // not downloaded.
                                String name = j.getString("num");
                                String bookName = j.getString("novel_name");
                                // Chapters whose novel name resolves outside READER_PATH are
                                // skipped.
                                if (isInReaderPath(bookName)) {
                                    BookFileDownload.downloadFile(url, bookName, name, Integer.parseInt(name));
                                }
                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Shows the same timeout toast whatever request failed.
                showToast("网络连接超时，请稍后重试");
            }
        };
    }

    /**
     * Resolves READER_PATH and READER_PATH + name to canonical paths and accepts the name only if
     * the result lies strictly inside the base. "a.txt" passes, "../a.txt" resolves to the parent
     * and fails, and "" resolves to the base itself and fails. An IOException counts as outside.
     */
    private boolean isInReaderPath(String name) {
        try {
            String base = new File(BookFileDownload.READER_PATH).getCanonicalPath();
            String target = new File(BookFileDownload.READER_PATH + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends a buy request with buy_type "1" for the novel. Its reply, handled under
     * DOWNLOAD_FREE_BOOK, lists the chapter files to download.
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", rackBookModel.getCompany_type());
        startHttp("post", "http://api.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    private void getBeforReadBook() {
        // Reads every stored book row, not only shelved ones, with the highest isBeforRead first.
        // A positive value at the top marks the last-read book.
        List<RackBookModel> beforReadModels = DataSupport.order("isBeforRead desc").find(RackBookModel.class);
        if (beforReadModels.size() > 0) {
            if (beforReadModels.get(0).getIsBeforRead() > 0) {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                GlideHelperUtil.initBookConverImage(mContext, beforReadModels.get(0).getNovel_litpic(), img_befor_read);
                beforReadModel = beforReadModels.get(0);
                GlideHelperUtil.initDimImage(mContext, beforReadModels.get(0).getNovel_litpic(), iv_top_bg);
            } else {
                // Without a last-read book, a list of six or more entries shows the entry at index
                // 3 as a recommendation. For example, five books plus the placeholder make six and
                // show the fourth book, while five books before the placeholder is appended fall
                // through to the defaults.
                if (this.rackBookModels.size() >= 6) {
                    tv_befor_read_text.setText(getString(R.string.recommend_read));
                    GlideHelperUtil.initBookConverImage(mContext, this.rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                    beforReadModel = this.rackBookModels.get(3);
                    GlideHelperUtil.initDimImage(mContext, this.rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
                } else {
                    // The default cover and background are shown, and the null model makes the
                    // click show a toast.
                    beforReadModel = null;
                    tv_befor_read_text.setText(getString(R.string.befor_read));
                    img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                    iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
                }
            }
        } else {
            if (this.rackBookModels.size() >= 6) {
                tv_befor_read_text.setText(getString(R.string.recommend_read));
                GlideHelperUtil.initBookConverImage(mContext, this.rackBookModels.get(3).getNovel_litpic(), img_befor_read);
                beforReadModel = this.rackBookModels.get(3);
                GlideHelperUtil.initDimImage(mContext, this.rackBookModels.get(3).getNovel_litpic(), iv_top_bg);
            } else {
                tv_befor_read_text.setText(getString(R.string.befor_read));
                beforReadModel = null;
                img_befor_read.setImageResource(R.mipmap.id_befor_read_null);
                iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most actions run only when isTourist() returns true. The task image and the two close
        // buttons do not check it.
        switch (v.getId()) {
            case R.id.rl_start_search:
                if (isTourist()) {
                    launchActivity(SearchActivity.class);
                }
                break;
            case R.id.img_apprentice:
                if (MainActivity.publicModel != null) {
                    if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                        // The task URL gets the app version code appended as a "version" query
                        // parameter. Without a task URL or public model, a fixed welfare page
                        // opens instead.
                        WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                    } else {
                        WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                    }
                } else {
                    WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                }
                break;
            case R.id.img_befor_read:
                if (isTourist()) {
                    if (beforReadModel != null) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("scyd");
                        ReadActivity.openBook(beforReadModel.getNovel_id(), mContext);
                    } else {
                        showToast("您还没有上次阅读的记录哟~");
                    }
                }
                break;
            case R.id.img_today_free_two:
                if (isTourist()) {
                    if (todayFreeChargeModel == null) {
                        showToast("数据异常，请稍后再试！");
                        return;
                    }
                    Bundle bundle1 = new Bundle();
                    // The whole today-free model is passed to TodayFreeActivity as a Serializable
                    // under "model".
                    bundle1.putSerializable("model", todayFreeChargeModel);
                    launchActivity(TodayFreeActivity.class, bundle1);
                }
                break;
            case R.id.img_ad:
                if (isTourist()) {
                    // When the ad is switched on (isopenacnew 1), the ad opens its own page with
                    // the version appended. Otherwise img_ad shows a free book, so it opens the
                    // same screen as img_today_free_two.
                    if (welfareAdModel != null && welfareAdModel.getIsopenacnew() == 1) {
                        WebActivity.startWebActivity(mContext, welfareAdModel.getAcurlnew() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), welfareAdModel.getActitlenew());
                    } else {
                        if (todayFreeChargeModel == null) {
                            showToast("数据异常，请稍后再试！");
                            return;
                        }
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("model", todayFreeChargeModel);
                        launchActivity(TodayFreeActivity.class, bundle1);
                    }
                }
                break;
            // The in-content banner and its pinned copy act the same way: recommendation type 2
            // opens the novel's info page, and any other type opens its jump link in WebActivity.
            case R.id.rl_message_show:
                if (isTourist()) {
                    if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                        showToast("网络链接不正常，请检查网络");
                        return;
                    }
                    if (recommendModel == null) {
                        showToast("数据异常，请稍后再试！");
                        return;
                    }
                    if (recommendModel.getType() == 2) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("tjw");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                    } else {
                        Bundle b = new Bundle();
                        b.putString("url", recommendModel.getJump_link());
                        b.putString("title", getString(R.string.app_name));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.rl_close_message:
                // Both copies fade out, and isShowMessage stops scrolling from showing the pinned
                // one again.
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
            case R.id.rl_message_show_top:
                if (isTourist()) {
                    if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
                        showToast("网络链接不正常，请检查网络");
                        return;
                    }
                    if (recommendModel == null) {
                        showToast("数据异常，请稍后再试！");
                        return;
                    }
                    if (recommendModel.getType() == 2) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("tjw");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, recommendModel.getNovel_id());
                    } else {
                        Bundle b = new Bundle();
                        b.putString("url", recommendModel.getJump_link());
                        b.putString("title", getString(R.string.app_name));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.rl_close_message_top:
                hideView(rl_message_show);
                hideView(rl_message_show_top);
                isShowMessage = true;
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
            EventBus.getDefault().post(new BookCityHomeInfoModel());
        } else {
            srl_pull_frame.setRefreshing(false);
            showToast("当前网络不佳，请稍后再试！");
        }
    }

    /**
     * Fades the view to alpha 0 over 300 ms, then sets it to GONE when the animation ends.
     */
    private void hideView(final View view) {
        view.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onScroll(int scrollY) {
        if (!isShowMessage) {
            if (rl_message_show.getTop() - scrollY <= rl_top_bar.getBottom()) {
                rl_message_show_top.setVisibility(View.VISIBLE);
            } else {
                rl_message_show_top.setVisibility(View.INVISIBLE);
            }
        }
    }

    float title_height;//标题栏高度
    float head_height;//头部高度
    @Override
    public void onScroll(int oldy, int dy, boolean isUp) {
        float move_distance = head_height - title_height;
        if (!isUp && dy <= move_distance) {
            rl_top_bar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            TitleAlphaChange(dy, move_distance);
        } else if (!isUp && dy > move_distance) {
            TitleAlphaChange(1, 1);
            img_search.setImageResource(R.mipmap.ic_search_big);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
        } else if (isUp && dy > move_distance) {
        } else if (isUp && dy <= move_distance) {
            TitleAlphaChange(dy, move_distance);
            img_search.setImageResource(R.mipmap.ic_search_big_w);
            tv_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void TitleAlphaChange(int dy, float mHeaderHeight_px) {
        // Alpha is the share of the fade distance covered, scaled to 0..255. dy 127 over 254 gives
        // 0.5, so alpha is 127, and the (1, 1) call gives 255.
        float percent = Math.abs(dy) / Math.abs(mHeaderHeight_px);
        int alpha = (int) (255 * percent);
        rl_top_bar.getBackground().setAlpha(alpha);
    }

    private void setAllHeight(DynamicGridView view) {
        // Measures the first cell with unspecified size and uses it as the row height. Rows are
        // the entry count divided by 3, rounded up. Seven entries give 2 rows plus a remainder of
        // 1, so 3 rows; with 300-pixel cells that is 900 + 120 = 1020 pixels.
        View item = rackBookGridAdapter.getView(0, null, view);
        item.measure(0, 0);
        int totalHeight = item.getMeasuredHeight();
        int line = rackBookGridAdapter.getCount() / 3;
        int i = rackBookGridAdapter.getCount() % 3;
        int allLine = 0;
        if (i > 0) {
            allLine = line + 1;
        } else {
            allLine = line;
        }
        if (allLine > 1) {
            allLine = allLine + 0;
        }
        totalHeight = totalHeight * allLine;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalHeight + 120;
        view.setLayoutParams(params);
    }

    /**
     * Opens the reader when a local row for the novel exists. Otherwise it deletes the rows, opens
     * the novel's info page and reloads the grid from every stored row (not only shelved ones),
     * again with the placeholder last.
     */
    private void startRead(RackBookModel rackBookModel) {
        List<RackBookModel> bookModels = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class);
        if (bookModels.size() > 0 && bookModels.get(0) != null) {
            ReadActivity.openBook(rackBookModel.getNovel_id(), mContext);
        } else {
            showToast("未找到本地书籍请重新下载，请重新下载");
            DataSupport.deleteAll(RackBookModel.class, "novel_id = ? ", rackBookModel.getNovel_id());
            NovelInfoActivity.launchNovelInfoActivity(mContext, rackBookModel.getNovel_id());

            rackBookModels = DataSupport.findAll(RackBookModel.class);
            RackBookModel m = new RackBookModel();
            m.setNovel_name("添加书籍");
            rackBookModels.add(m);
            rackBookGridAdapter.set(rackBookModels, false);
            setAllHeight(dynamic_grid);
        }
    }
}
