/*
 * Lists the read records returned by the local database in a recycler view, and swaps in an
 * empty-state layout with a link to the book mall when there are none. initData reloads the list
 * on every onResume, on pull-to-refresh and when a successful UploadReadRecordEvent arrives. The
 * fragment is subscribed to EventBus only between onResume and onPause. Tapping a record stamps it
 * with the current time, saves it and opens the reader for its novel id.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment.bookrack;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.PageToBookMallEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadReadRecordEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BookRackRecentlyRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyReadFragment extends BaseFragment {

    private RecyclerView lv_recently_read;
    private BookRackRecentlyRecyclerViewAdapter adapter;
    private RelativeLayout rl_null;
    private TextView tv_to_mall;
    private SwipeRefreshLayout srl_pull_frame;
    /**
     * The list last handed to the adapter. Click positions index into it, so initData replaces it
     * and the adapter data together.
     */
    private List<ReadRecordBean>readRecordBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container
        // itself.
        View mRootView = inflater.inflate(R.layout.fragment_recently_read, container, false);
        initView(mRootView);
        setListener();
        return mRootView;
    }

    @Override
    protected void initView(View mRootView) {
        srl_pull_frame=(SwipeRefreshLayout)mRootView.findViewById(R.id.srl_pull_frame);
        srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        rl_null = (RelativeLayout) mRootView.findViewById(R.id.rl_null);
        tv_to_mall = (TextView) mRootView.findViewById(R.id.tv_to_mall);
        lv_recently_read = (RecyclerView) mRootView.findViewById(R.id.lv_recently_read);
        lv_recently_read.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BookRackRecentlyRecyclerViewAdapter(getActivity());
        lv_recently_read.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the database query, and initData stops the spinner when it is
                // done.
                initData();
            }
        });
        adapter.setOnItemClickListener(new BookRackRecentlyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position lines up with readRecordBeans because the adapter was filled from this
                // same list in initData.
                ReadRecordBean readRecordBean=readRecordBeans.get(position);
                // The record gets the current time before it is saved, so the stored record
                // reflects this open.
                readRecordBean.setRead_time(TimeUtils.getNowMills());
                BookUtil.getInstance().saveReadRecord(readRecordBean);
                ReadNewActivity.startActivity(getActivity(), readRecordBean.getNovel_id());
            }
        });
        tv_to_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PageToBookMallEvent(0));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration is checked on
        // each resume.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Reloads on every resume, so returning from the reader shows the records that were just
        // saved.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused are not delivered here. Because the subscription is sticky,
        // the latest one arrives on the next register in onResume.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * sticky = true delivers an UploadReadRecordEvent posted while the fragment was paused as soon
     * as it registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(UploadReadRecordEvent uploadReadRecordEvent) {
        if (uploadReadRecordEvent.isUpdateSuccess())
            initData();
        // The sticky event is removed whether or not the upload succeeded, so later registrations
        // do not handle it a second time.
        EventBus.getDefault().removeStickyEvent(uploadReadRecordEvent);
    }

    @Override
    protected void initData() {
        // Queried with the arguments 0 and 50 on the calling thread, which is the main thread for
        // all callers here.
        readRecordBeans= DBRepository.getInstance().queryReadRecords(0,50);
        adapter.updateData(readRecordBeans);
        // Stops the spinner for every caller, not just pull-to-refresh.
        if(srl_pull_frame.isRefreshing())
            srl_pull_frame.setRefreshing(false);
        // A null or empty result shows the empty-state layout; otherwise that layout is hidden.
        if(readRecordBeans!=null&&readRecordBeans.size()>0){
            rl_null.setVisibility(View.GONE);
        }else {
            rl_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initNetworkRecoverData() {

    }
}
