/*
 * Builds the shelf screen: a two-page pager (the user's shelf and recently read) with a tab row
 * whose underlines follow the page, and an edit bar with select-all and cancel that replaces the
 * tab row while editing. Edit mode runs over EventBus: RackChangeEditModeEvent opens or closes the
 * bar, and the bar's controls post MainChangeRackEvent with type 1 (select all), 2 (select none)
 * or 3 (cancel), of which this fragment handles only 3. Subscriptions last from onResume to
 * onPause. initData uploads pending shelf rows, then downloads the shelf and, in parallel, the
 * read records; each download replaces its local table and posts sticky events.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BookRackBean;
import com.zalratec.xdkk.ydq.app.model.ReadRecordModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.MainChangeRackEvent;
import com.zalratec.xdkk.ydq.app.model.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.event.UpdateRecentlyReadEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadBookRackEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadReadRecordEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.bookrack.SearchActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BookRackPagerAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookrack.MyBookRackFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookrack.RecentlyReadFragment;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架
 */
public class BookRackFragment extends BaseFragment {

    private ImageView iv_search, iv_selectAll;
    private RelativeLayout rl_tab, rl_selectAll, rl_tab1, rl_tab2;
    private CheckBox cb_selectAll;
    private TextView tv_cancel;
    private ViewPager vp_order;
    /**
     * Root view returned by onCreateView and passed to initView.
     */
    private View inflate;
    /**
     * 缓存fragment
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built in initView over the fragments list, so the list must already be filled when initView
     * runs.
     */
    private BookRackPagerAdapter orderPagerAdapter;
    /**
     * Underlines under the two tabs; selectTab keeps exactly one of them visible.
     */
    private View line_tab1;
    private View line_tab2;
    private RelativeLayout btn_selectAll;
    /**
     * Tracks whether every book is selected; set from RackChangeEditModeEvent and flipped by
     * btn_selectAll, it decides which of type 1 or 2 the next click posts.
     */
    private boolean isSelectAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initFragmentsList must come before initView, because the adapter is created over the
        // fragments list there.
        inflate = inflater.inflate(R.layout.fragment_book_rack, container, false);
        initFragmentsList();
        initView(inflate);
        setListener();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to the screen, and EventBus rejects registering the same
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused this fragment gets none of the events below; they are not sticky
        // subscriptions, so posts made meanwhile are not replayed to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent event) {// 书架管理
        // Opening the bar swaps the tab row for the select-all row and sets the icon from the
        // event's flag; closing ignores that flag and only restores the tab row.
        if (event.isBarOpen()) {
            editBookRackMode(true);
            isSelectAll = event.isSelectAll();
            if (isSelectAll) {
                iv_selectAll.setImageResource(R.mipmap.bookrack_select2);
            } else {
                iv_selectAll.setImageResource(R.mipmap.bookrack_select1);

            }
        } else {
            editBookRackMode(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainChangeRackEvent event) {
        // Types 1 and 2, which this fragment posts itself, fall through unhandled; type 3 comes
        // back from tv_cancel's own post and hides the bar.
        switch (event.getType()) {
            case 3:
                //取消编辑
                editBookRackMode(false);
                break;
        }
    }


    private void editBookRackMode(boolean isEdit) {
        // The tab row and the select-all row are mutually exclusive: one is always GONE while the
        // other is VISIBLE.
        if (isEdit) {
            rl_tab.setVisibility(View.GONE);
            rl_selectAll.setVisibility(View.VISIBLE);
        } else {
            rl_selectAll.setVisibility(View.GONE);
            rl_tab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View inflate) {

        iv_search = (ImageView) inflate.findViewById(R.id.iv_search);
        vp_order = (ViewPager) inflate.findViewById(R.id.viewPager);
        rl_selectAll = (RelativeLayout) inflate.findViewById(R.id.rl_selectAll);
        rl_tab = (RelativeLayout) inflate.findViewById(R.id.rl_tab);
        cb_selectAll = (CheckBox) inflate.findViewById(R.id.cb_selectAll);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        rl_tab1 = (RelativeLayout) inflate.findViewById(R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) inflate.findViewById(R.id.rl_tab2);
        line_tab1 = inflate.findViewById(R.id.line_tab1);
        line_tab2 = inflate.findViewById(R.id.line_tab2);
        btn_selectAll = (RelativeLayout) inflate.findViewById(R.id.btn_selectAll);
        iv_selectAll = (ImageView) inflate.findViewById(R.id.iv_selectAll);

        orderPagerAdapter = new BookRackPagerAdapter(getChildFragmentManager(), fragments);
        vp_order.setAdapter(orderPagerAdapter);
    }

    private void initFragmentsList() {
        // The list is a field that outlives the view, so clearing it stops a recreated view from
        // appending a second pair of pages; fresh page fragments are made each time.
        fragments.clear();
        fragments.add(new MyBookRackFragment());
        fragments.add(new RecentlyReadFragment());
    }

    @Override
    protected void setListener() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // Posts type 1 or 2 on every checked change, including ones made from code; unlike
        // btn_selectAll it leaves isSelectAll as it was.
        cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EventBus.getDefault().post(new MainChangeRackEvent(1));
                } else {
                    EventBus.getDefault().post(new MainChangeRackEvent(2));
                }
            }
        });
        btn_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With every book selected a click selects none (type 2), otherwise it selects
                // all (type 1); the flag toggles on every click.
                if (isSelectAll) {
                    EventBus.getDefault().post(new MainChangeRackEvent(2));
                    isSelectAll = false;
                } else {
                    EventBus.getDefault().post(new MainChangeRackEvent(1));
                    isSelectAll = true;
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not hide the bar here: the type 3 event is delivered back to
                // onMessageEvent(MainChangeRackEvent), which does.
                EventBus.getDefault().post(new MainChangeRackEvent(3));
            }
        });
        rl_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        rl_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        vp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe routes through selectTab too, so the underline follows the page
                // whichever way it changed.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selectTab(int position) {
        // Only 1 means the second tab; every other value, including out-of-range ones, is treated
        // as tab 0.
        if (position == 1) {
            line_tab1.setVisibility(View.GONE);
            line_tab2.setVisibility(View.VISIBLE);

            // Avoids re-setting the page when called from onPageSelected. For example, swiping to
            // page 1 calls selectTab(1), getCurrentItem() is already 1, so only the underlines
            // change.
            if (vp_order.getCurrentItem() != 1) {
                vp_order.setCurrentItem(1);
            }
        } else {
            line_tab1.setVisibility(View.VISIBLE);
            line_tab2.setVisibility(View.GONE);
            if (vp_order.getCurrentItem() != 0) {
                vp_order.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void initData() {
        //从网络获取书架和阅读记录，保存到数据库
        uploadAllBookRack();
        // Runs independently of the shelf upload above; both requests are asynchronous, so their
        // saves can finish in either order.
        initReadRecordFromNet();
    }

    @Override
    protected void initNetworkRecoverData() {
    }

    //请求接口批量添加到书架
    private void uploadAllBookRack() {

        // Only rows not yet uploaded are sent. With none, the shelf is downloaded at once; after a
        // refused upload it is not, so the pending rows stay for the next sync.
        List<BookShelfBean> bookShelfBeans = DBRepository.getInstance().queryUnUploadBookShelfs();

        // Nothing pending, so the download starts straight away without an upload round trip.
        if (bookShelfBeans == null || bookShelfBeans.isEmpty()) {
            initBookRackFromNet();
            return;
        }


        // enqueue returns immediately and the callbacks run on an OkHttp background thread; a
        // network failure leaves the pending rows in place and no download follows.
        HttpRepository.getInstance().uploadAllBookRack(bookShelfBeans).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 响应体只能读取一次
                String body = response.body().string();
                Log.e("info", "onResponse: ===============" + body);
                // The body was already consumed above for logging, so only the status code decides
                // whether the download follows.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    Log.e("lofo", "onResponse: ===" + body);
                    initBookRackFromNet();
                }
            }
        });

    }

    //请求接口下载书架
    private void initBookRackFromNet() {
        HttpRepository.getInstance().downloadBookRack().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("info", "onFailure: ==========error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // Runs on the OkHttp callback thread, so parsing and the database writes in
                    // saveBookRack stay off the main thread.
                    BookRackBean bookRackBean = GsonUtil.getInstance().gsonParse(response.body().string(), BookRackBean.class);
                    // Two checks are needed: the HTTP status above, then the ret_code string "200"
                    // inside the parsed body.
                    if (bookRackBean != null && "200".equals(bookRackBean.getRet_code())) {

                        saveBookRack(bookRackBean.getData());
                    }
                } else {
                    // The body is never read on this path, so the response is closed to release
                    // its connection.
                    response.close();

                    Log.e("info", "onResponse: " + response.code());
                }
            }
        });
    }

    //保存书架
    private void saveBookRack(BookRackBean.DataBean data) {
        // The whole local shelf is replaced by the server list; an empty novel_list leaves the
        // table empty.
        DBRepository.getInstance().deleteBookShelfs();
        List<BookShelfBean> bookShelfBeans = new ArrayList<>();

        for (int i = 0; i < data.getNovel_list().size(); i++) {
            BookShelfBean bean = new BookShelfBean();
            // The row id equals the novel id, giving one row per novel.
            bean.setId(String.valueOf(data.getNovel_list().get(i).getNovel_id()));//id

            bean.setNovel_id(String.valueOf(data.getNovel_list().get(i).getNovel_id()));//小说id

            bean.setUser_id(UserUtils.getUserId());//用户id
            bean.setAuthor_name(data.getNovel_list().get(i).getAuthor());//作者名称
            bean.setNovel_name(data.getNovel_list().get(i).getNovel_name());//小说名称
            bean.setNovel_img(data.getNovel_list().get(i).getNovel_img());//小说头像
            bean.setReading_progress(data.getNovel_list().get(i).getReading_progress());//阅读进度
            bean.setRead_time(data.getNovel_list().get(i).getRead_time());//阅读时间
            bean.setChapter_num(data.getNovel_list().get(i).getChapter_num());//阅读章节数
            bean.setChapter_words(data.getNovel_list().get(i).getChapter_words());//阅读字数

            // Every downloaded row gets the same fixed action type "A" and report flag 1.
            bean.setAction_type("A");
            bean.setReport_flag(1);

            bookShelfBeans.add(bean);
        }
        DBRepository.getInstance().saveBookShelfs(bookShelfBeans);


        // Sticky, so a subscriber that registers after this post still receives the latest event.
        EventBus.getDefault().postSticky(new UploadBookRackEvent(true));

    }

    //从网络获取阅读记录
    private void initReadRecordFromNet() {

        HttpRepository.getInstance().downloadReadRecord().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e("info", "onFailure: ==========error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    ReadRecordModel model = GsonUtil.getInstance().gsonParse(response.body().string(), ReadRecordModel.class);

                    if (model != null && "200".equals(model.getRet_code())) {
                        // An empty or missing list leaves the stored records untouched, unlike the
                        // shelf, where an empty list clears the table.
                        if (model.getData() != null && model.getData().size() > 0) {
                            saveReadRecord(model.getData());
                        }
                    }
                } else {
                    response.close();

                    Log.e("info", "onResponse: " + response.code());
                }

            }
        });

    }

    //保存阅读记录
    private void saveReadRecord(List<ReadRecordModel.DataBean> data) {
        // Existing records are deleted before the downloaded ones are written, so the table
        // mirrors the server list.
        DBRepository.getInstance().deleteReadRecords();
        List<ReadRecordBean> recordBeans = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            ReadRecordBean bean = new ReadRecordBean();

            bean.setId(String.valueOf(data.get(i).getNovel_id()));//id

            bean.setNovel_id(String.valueOf(data.get(i).getNovel_id()));//小说id

            bean.setUser_id(UserUtils.getUserId());//用户id
            bean.setAuthor_name(data.get(i).getAuthor());//作者名称
            bean.setNovel_name(data.get(i).getNovel_name());//小说名称
            bean.setNovel_img(data.get(i).getNovel_img());//小说头像
            bean.setRead_progress(data.get(i).getRead_progress());//阅读进度
            bean.setRead_time(data.get(i).getRead_time());//阅读时间
            bean.setChapter_num(data.get(i).getChapter_num());//阅读章节数
            bean.setChapter_words(data.get(i).getChapter_words());//阅读字数
            recordBeans.add(bean);
        }

        DBRepository.getInstance().saveReadRecords(recordBeans);

        // Both events are sticky, so listeners that register later still see that the records
        // changed.
        EventBus.getDefault().postSticky(new UpdateRecentlyReadEvent());

        EventBus.getDefault().postSticky(new UploadReadRecordEvent(true));

    }

    /**
     * Reads TabLayout's private field mTabStrip by reflection, looked up on tabHost's runtime
     * class, to reach the LinearLayout holding the tab views, then gives each tab zero padding and
     * an equal share of the width. The first tab gets left + 90 px on its left and 15 px on its
     * right; the second gets 15 px on its left and right + 90 px on its right; any further tab
     * gets no margins. For example, leftDip 10 at density 3 gives 30 px, so the first tab's left
     * margin is 120 px.
     */
    public void setIndicator(final TabLayout tabHost, final int leftDip, final int rightDip) {
        Class<?> tabLayout = tabHost.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabHost);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dips to pixels with the system display metrics, and the int cast truncates: 10
        // dip at density 2.5 gives 25 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i == 0) {
                params.leftMargin = left + 90;
                params.rightMargin = 15;
            } else if (i == 1) {
                params.leftMargin = 15;
                params.rightMargin = right + 90;
            }
            child.setLayoutParams(params);
            // Redraws the tab with its new layout params and padding.
            child.invalidate();
        }
    }


}
