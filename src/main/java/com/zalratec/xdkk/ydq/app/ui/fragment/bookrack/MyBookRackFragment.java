/*
 * Shows the user's bookshelf as a grid, together with a last-read tile, two rotating banner slots
 * (C01 and C08) and a scrolling marquee (C09), all filled by initData. initData resets the three
 * banner lists, asks the presenter for the shelf, starts three asynchronous OkHttp banner requests
 * whose callbacks refill their list on the UI thread, and reloads the newest read record from the
 * local database. A long press turns on edit mode, and selected grid positions collect in posList.
 * Select-all, deselect-all, cancel and delete arrive as MainChangeRackEvent posts, and
 * RackChangeEditModeEvent posts report the selection count back. EventBus registration follows
 * onResume and onPause, so events posted while the fragment is paused only reach it if they are
 * sticky.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment.bookrack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BookRackBannerBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.MainChangeRackEvent;
import com.zalratec.xdkk.ydq.app.model.event.PageToBookMallEvent;
import com.zalratec.xdkk.ydq.app.model.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.event.UpdateRecentlyReadEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadBookRackEvent;
import com.zalratec.xdkk.ydq.app.presenter.MyBookRackPresenter;
import com.zalratec.xdkk.ydq.app.presenter.contract.MyBookRackContract;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BookRackGridAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseMVPFragment;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.glide.BlurTransformation;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的书架
 */
public class MyBookRackFragment extends BaseMVPFragment<MyBookRackContract.Presenter> implements MyBookRackContract.View {

    /**
     * Banner container that iv_close hides; nothing in this class shows it again.
     */
    private RelativeLayout rl_message_show;
    private ImageView img_befor_read,img_today_free_two,img_ad,iv_close,iv_top_bg;
    private TextView tv_befor_read_text,tv_today_free_text,tv_free_tag;
    /**
     * Marquee texts, rebuilt from the content_desc of each entry passed to
     * loadBookRackBannerSuccess, in the same order as that list.
     */
    private ArrayList<String> todayNovels;

    private GridView gridView;
    /**
     * Shelf contents, null until the presenter first reports success or empty; after that the same
     * instance is cleared and refilled and handed to the adapter. Grid positions in posList index
     * into it.
     */
    private List<BookShelfBean> beans;
    private BookRackGridAdapter gridAdapter;

    /**
     * Grid positions selected in edit mode, in click order; handed with beans to
     * deleteBookFromRack.
     */
    private List<Integer> posList = new ArrayList<>();
    /**
     * Position that was long-pressed to enter edit mode.
     */
    private int editModeItemPos = 0;
    /**
     * Switches item clicks between toggling selection and opening a book; pull-to-refresh is
     * disabled while it is true.
     */
    private boolean isEdit = false;
    /**
     * Set by the select-all and deselect-all events only.
     */
    private boolean isAllSelect = false;

    private SwipeRefreshLayout srl_pull_frame;
    private MarqueeView marqueeView;

    private List<BookRackBannerBean.DataBean> bannerData;
    private String mayLikeNovelID;

    /**
     * Index of the entry shown from the C01 and C08 lists. Each refresh increments it, and the
     * success methods wrap it to 0 once it reaches the list size; with 3 entries, the third
     * refresh makes it 3, which is shown as entry 0.
     */
    private int showPositionC01 = 0,//免费二
        showPositionC08 = 0;//广告位

    /**
     * Created or cleared in initData and refilled on the UI thread by the banner callbacks; the
     * click listeners read them to find the tapped entry.
     */
    private List<BookRackBannerBean.DataBean> bookRackBannerC01data,
            bookRackBannerC08data,
            bookRackBannerC09data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners are attached to the views it
        // looks up.
        View view = inflater.inflate(R.layout.fragment_my_book_rack,container,false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps a repeated resume from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means non-sticky rack events posted while another screen is in
        // front are dropped.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainChangeRackEvent event){
        // Types 1 to 4 are handled; any other type is ignored.
        switch (event.getType()){
            case 1://全选
                // Clearing first keeps posList free of duplicates when select-all arrives twice.
                posList.clear();
                for(int i = 0;i<beans.size();i++){
                    // Only cells currently on screen have a view, so only their icons change here,
                    // but every position is still added to posList.
                    ImageView img = selectIconAt(i);
                    if(img!=null){
                        img.setImageResource(R.mipmap.bookrack_select2);
                        img.setTag(true);
                    }
                    posList.add(i);
                }
                isAllSelect = true;
                // posList now holds exactly beans.size() entries, so this branch posts the
                // all-selected flag as true.
                if(posList.size()==beans.size()){
                    EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),true));
                }else {
                    EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),false));
                }
                break;
            case 2://取消全选
                // With posList empty, the check below posts true only when the shelf is empty too
                // (0 == 0).
                posList.clear();
                for(int i = 0;i<beans.size();i++){
                    ImageView img = selectIconAt(i);
                    if(img==null) continue;
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.bookrack_select1));
                    img.setTag(null);
                }
                isAllSelect = false;
                if(posList.size()==beans.size()){
                    EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),true));
                }else {
                    EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),false));
                }
                break;
            case 3://取消
                // Cancel leaves edit mode, drops the selection, resets visible icons and turns
                // pull-to-refresh back on.
                isEdit = false;
                gridAdapter.setEdit(isEdit);
                posList.clear();
                for(int i = 0;i<beans.size();i++){
                    ImageView img = selectIconAt(i);
                    if(img==null) continue;
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.bookrack_select1));
                    img.setTag(null);
                }
                srl_pull_frame.setEnabled(true);
                break;
            case 4://删除
                ((MyBookRackContract.Presenter)mPresenter).deleteBookFromRack(beans,posList);

                isEdit = false;
                gridAdapter.setEdit(isEdit);
                posList.clear();
                for(int i = 0;i<beans.size();i++){
                    ImageView img = selectIconAt(i);
                    if(img==null) continue;
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.bookrack_select1));
                    img.setTag(null);
                }
                srl_pull_frame.setEnabled(true);
                break;
        }
    }

    /**
     * Converts an adapter position to a child index, because GridView holds children only for
     * visible cells; with first visible position 8, position 10 maps to child 2. Positions off
     * screen give a null child and so a null icon.
     */
    private ImageView selectIconAt(int position) {
        View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        return cell == null ? null : (ImageView) cell.findViewById(R.id.img_book_select);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadBookRackEvent event){
        // Sticky delivery lets an upload result posted while this fragment was unregistered arrive
        // on the next resume; removing it stops redelivery on every later resume. The shelf is
        // reloaded only when the upload succeeded.
        if(event.isUpdateSuccess())
            mPresenter.loadBookRackList();

        EventBus.getDefault().removeStickyEvent(event);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateRecentlyReadEvent event){
        // Same sticky handling as above: redraws the last-read tile and background once, then
        // drops the event.
        initRecentlyRead();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initView(View view) {
        rl_message_show = (RelativeLayout)view.findViewById(R.id.rl_message_show);
        img_befor_read = (ImageView)view.findViewById(R.id.img_befor_read);
        img_today_free_two = (ImageView)view.findViewById(R.id.img_today_free_two);
        img_ad = (ImageView)view.findViewById(R.id.img_ad);
        tv_befor_read_text = (TextView)view.findViewById(R.id.tv_befor_read_text);
        tv_today_free_text = (TextView)view.findViewById(R.id.tv_today_free_text);
        tv_free_tag = (TextView)view.findViewById(R.id.tv_free_tag);
        marqueeView = (MarqueeView)view.findViewById(R.id.marqueeView);
        iv_top_bg = (ImageView)view.findViewById(R.id.iv_top_bg);
        iv_close = (ImageView)view.findViewById(R.id.iv_close);
        srl_pull_frame = (SwipeRefreshLayout) view.findViewById(R.id.srl_pull_frame);
        // Colours the refresh spinner cycles through.
        srl_pull_frame.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        gridView = (GridView)view.findViewById(R.id.gridView);
        // The adapter starts empty; loadBookRackListSuccess and loadBookRackListEmpty feed it.
        gridAdapter = new BookRackGridAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void setListener() {
        // 设置下拉刷新监听器
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Advancing before initData makes this refresh show the next C01 and C08 entry;
                // the success methods wrap the index back to 0.
                showPositionC01 ++;
                showPositionC08 ++;
                initData();
            }
        });

        img_befor_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the first record returned in the reader; with no records the tile
                // instead posts PageToBookMallEvent(0).
                List<ReadRecordBean> readRecordBeans = DBRepository.getInstance().queryNewestReadRecord();
                if (readRecordBeans != null && readRecordBeans.size() > 0) {
                    ReadRecordBean readRecordBean = readRecordBeans.get(0);
                    ReadNewActivity.startActivity(getActivity(), readRecordBean.getNovel_id());
                } else {
                    // 跳转到书城
                    EventBus.getDefault().post(new PageToBookMallEvent(0));
                }
            }
        });

        img_today_free_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard matters because onRefresh raises the index and initData empties the
                // list before the response arrives, so a tap in that window finds no entry and
                // does nothing.
                if(bookRackBannerC01data!=null){
                    if(bookRackBannerC01data.size()>0&&showPositionC01<bookRackBannerC01data.size()){
                        bookRackBannerClick(bookRackBannerC01data.get(showPositionC01));
                    }
                }
            }
        });

        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the C01 slot, using the C08 list and index.
                if(bookRackBannerC08data!=null){
                    if(bookRackBannerC08data.size()>0&&showPositionC08<bookRackBannerC08data.size()){
                        bookRackBannerClick(bookRackBannerC08data.get(showPositionC08));
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for it. Pull-to-refresh is disabled so a refresh cannot reload the
                    // grid during selection.
                    isEdit = true;
                    srl_pull_frame.setEnabled(false);
                    gridAdapter.setEdit(true);
                    editModeItemPos = position;
                    // Reports edit mode with the current selection count and the all-selected flag
                    // set to false.
                    EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit, posList.size(),false));
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isEdit){
                    ImageView img = (ImageView) view.findViewById(R.id.img_book_select);
                    // A non-null tag on the icon marks the cell as selected. Deselecting looks up
                    // the index of the matching position and removes by that index, because
                    // remove(int) on a List<Integer> removes by index, not by value.
                    if(img.getTag()!=null){
                        img.setImageResource(R.mipmap.bookrack_select1);
                        img.setTag(null);
                        for(int i =0;i<posList.size();i++){
                            int k = posList.get(i);
                            if(position==k){
                                posList.remove(i);
                                break;
                            }
                        }
                    }else{
                        img.setImageResource(R.mipmap.bookrack_select2);
                        img.setTag(true);
                        posList.add(position);
                    }
                    // The flag is true only when every book on the shelf is selected.
                    if(posList.size()==beans.size()){
                        EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),true));
                    }else {
                        EventBus.getDefault().post(new RackChangeEditModeEvent(isEdit,posList.size(),false));
                    }
                } else {
                    // A click at or past beans.size(), on a cell the adapter shows after the last
                    // book, posts PageToBookMallEvent(0) instead of opening a book.
                    if (position < beans.size()) {
                        openBook(beans.get(position));
                    } else{
                        EventBus.getDefault().post(new PageToBookMallEvent(0));
                    }
                }
            }
        });

        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Marquee positions line up with the C09 list, since todayNovels is built from it
                // in the same order.
                if(bookRackBannerC09data!=null){
                    if(bookRackBannerC09data.size()>0&&position<bookRackBannerC09data.size()){
                        bookRackBannerClick(bookRackBannerC09data.get(position));
                    }
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_message_show.setVisibility(View.GONE);
            }
        });
    }

    /**
     * content_type 0 opens the novel info screen with content_value as the id. Type 1 opens
     * WebActivity on a fixed host prefix plus content_value, titled with content_desc. Type 2
     * hands content_value to whatever app handles ACTION_VIEW. Other values are only logged, and a
     * null entry is ignored.
     */
    private void bookRackBannerClick(BookRackBannerBean.DataBean dataBean){
        if(dataBean!=null){
            switch (dataBean.getContent_type()){
                case 0:
                    NovelInfoActivity.launchNovelInfoActivity(
                            getActivity(), dataBean.getContent_value());
                    break;
                case 1:
                    //内部链接
                    Log.e("info","bookRackBannerClick: ===================内部链接=============="+dataBean.getContent_value());
                    WebActivity.startWebActivity(getActivity(),"http://reader.example"+dataBean.getContent_value(), dataBean.getContent_desc());
                    break;
                case 2:
                    //外部链接
                    Log.e("info","bookRackBannerClick: ===================外部链接=============="+dataBean.getContent_value());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(dataBean.getContent_value());
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
                default:
                    Log.e("info","bookRackBannerClick: =dataBean.getContent_type()==="+dataBean.getContent_type());
            }
        }
    }

    private void openBook(BookShelfBean bookShelf){
        // The read record is saved before the reader starts, so the stored record for this book
        // carries a fresh read time.
        saveReadRecord(bookShelf);
        ReadNewActivity.startActivity(getActivity(), bookShelf.getNovel_id());
    }

    private void saveReadRecord(BookShelfBean bookShelf) {
        // An existing record keeps its stored progress and fields. Only a missing record is built
        // from the shelf entry, using the novel id as its record id.
        ReadRecordBean readRecordBean = DBRepository.getInstance().queryReadRecord(bookShelf.getNovel_id());
        if (readRecordBean == null) {
            readRecordBean = new ReadRecordBean();
            readRecordBean.setId(bookShelf.getNovel_id());
            readRecordBean.setNovel_id(bookShelf.getNovel_id());
            readRecordBean.setAuthor_name(bookShelf.getAuthor_name());
            readRecordBean.setUser_id(bookShelf.getUser_id());
            readRecordBean.setNovel_name(bookShelf.getNovel_name());
            readRecordBean.setNovel_img(bookShelf.getNovel_img());

            readRecordBean.setAuthor_name(bookShelf.getAuthor_name());
            readRecordBean.setRead_progress(bookShelf.getReading_progress());
            readRecordBean.setChapter_num(bookShelf.getChapter_num());
            readRecordBean.setChapter_words(bookShelf.getChapter_words());
        }
        // Both branches stamp the current time before saving.
        readRecordBean.setRead_time(TimeUtils.getNowMills());
        DBRepository.getInstance().saveReadRecord(readRecordBean);
    }

    @Override
    protected MyBookRackContract.Presenter bindPresenter() {
        return new MyBookRackPresenter();
    }

    /**
     * The banner lists are emptied in place, not replaced, because the response callbacks refill
     * these same lists.
     */
    @Override
    protected void initData() {
        if(bookRackBannerC01data == null){
            bookRackBannerC01data = new ArrayList<>();
        }else{
            bookRackBannerC01data.clear();
        }
        if(bookRackBannerC08data == null){
            bookRackBannerC08data = new ArrayList<>();
        }else{
            bookRackBannerC08data.clear();
        }
        if(bookRackBannerC09data == null){
            bookRackBannerC09data = new ArrayList<>();
        }else{
            bookRackBannerC09data.clear();
        }
        // The presenter request and the three banner requests run independently and can finish in
        // any order. initRecentlyRead reads the database synchronously.
        mPresenter.loadBookRackList();
        loadBookRackBannerC01();
        loadBookRackBannerC08();
        loadBookRackBannerC09();
        initRecentlyRead();
    }

    private void loadBookRackBannerC09() {
        // The banner list changes only for an HTTP success code, a ret_code of "200" and non-empty
        // data; otherwise it stays as initData left it.
        HttpRepository.getInstance().bookBanner("C09").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, so the list is filled on the UI
                // thread, where initData clears it and the marquee reads it.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final BookRackBannerBean data = GsonUtil.getInstance()
                            .gsonParse(response.body().string(), BookRackBannerBean.class);
                    if (data != null && "200".equals(data.getRet_code())) {
                        if(data.getData()!=null){
                            if(data.getData().size()>0){
                                if(getActivity()!=null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clearing again on the UI thread stops two
                                            // overlapping refreshes from appending the same
                                            // entries twice.
                                            bookRackBannerC09data.clear();
                                            bookRackBannerC09data.addAll(data.getData());
                                            // Passes the C09 list to loadBookRackBannerSuccess,
                                            // which builds the marquee texts from it.
                                            loadBookRackBannerSuccess(bookRackBannerC09data);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    // Only the failure branch closes explicitly; in the success branch
                    // body().string() reads and closes the body.
                    response.close();
                }
            }
        });
    }

    private void loadBookRackBannerC08() {
        // Same flow as the C09 request, but a successful response renders the C08 slot.
        HttpRepository.getInstance().bookBanner("C08").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final BookRackBannerBean data = GsonUtil.getInstance()
                            .gsonParse(response.body().string(), BookRackBannerBean.class);
                    if (data != null && "200".equals(data.getRet_code())) {
                        if(data.getData()!=null){
                            if(data.getData().size()>0){
                                if(getActivity()!=null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bookRackBannerC08data.clear();
                                            bookRackBannerC08data.addAll(data.getData());
                                            loadBookRackBannerC08Success();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Wraps the index, then loads the entry's image into img_ad with a placeholder and error
     * image. tv_free_tag is shown only when the entry has a non-empty content_desc; with 2 entries
     * and showPositionC08 at 2, entry 0 is shown.
     */
    private void loadBookRackBannerC08Success(){
        if(bookRackBannerC08data.size()>0) {
            if (showPositionC08 >= bookRackBannerC08data.size())
                showPositionC08 = 0;
            Log.e("info","loadBookRackBannerC08Success: ====="+showPositionC08);
            if (getActivity() != null)
                Glide.with(getActivity())
                        .load(bookRackBannerC08data.get(showPositionC08).getContent_img())
                        .placeholder(R.mipmap.book_cover_placeholder).error(R.mipmap.book_cover_placeholder)
                        .into(img_ad);

            if(bookRackBannerC08data.get(showPositionC08).getContent_desc()!=null
                    &&!"".equals(bookRackBannerC08data.get(showPositionC08).getContent_desc())){
                tv_free_tag.setText(bookRackBannerC08data.get(showPositionC08).getContent_desc());
                tv_free_tag.setVisibility(View.VISIBLE);
            }else{
                tv_free_tag.setVisibility(View.GONE);
            }
        }else{
            // With no entries the slot image is left as it was and only the tag is hidden.
            tv_free_tag.setVisibility(View.GONE);
        }
    }

    private void loadBookRackBannerC01() {
        // Same flow as the C09 request, but a successful response renders the C01 slot.
        HttpRepository.getInstance().bookBanner("C01").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final BookRackBannerBean data = GsonUtil.getInstance()
                            .gsonParse(response.body().string(), BookRackBannerBean.class);
                    if (data != null && "200".equals(data.getRet_code())) {
                        if(data.getData()!=null){
                            if(data.getData().size()>0){
                                if(getActivity()!=null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bookRackBannerC01data.clear();
                                            bookRackBannerC01data.addAll(data.getData());
                                            loadBookRackBannerC01Success();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Like the C08 method, it wraps the index and then fills the slot. It also skips a null entry
     * and loads the image only when the URL is non-empty and the fragment is attached.
     */
    private void loadBookRackBannerC01Success(){
        if(bookRackBannerC01data.size()>0) {
            if (showPositionC01 >= bookRackBannerC01data.size())
                showPositionC01 = 0;
            if (bookRackBannerC01data.get(showPositionC01) != null) {
                if (bookRackBannerC01data.get(showPositionC01).getContent_img() != null
                        && !"".equals(bookRackBannerC01data.get(showPositionC01).getContent_img())
                        && getActivity() != null) {
                    Glide.with(getActivity()).load(bookRackBannerC01data.get(showPositionC01).getContent_img())
                            .placeholder(R.mipmap.book_cover_placeholder).error(R.mipmap.book_cover_placeholder)
                            .into(img_today_free_two);
                }

                if (bookRackBannerC01data.get(showPositionC01).getContent_desc() != null
                        && !"".equals(bookRackBannerC01data.get(showPositionC01).getContent_desc())) {
                    tv_today_free_text.setText(bookRackBannerC01data.get(showPositionC01).getContent_desc());
                    tv_today_free_text.setVisibility(View.VISIBLE);
                } else {
                    tv_today_free_text.setVisibility(View.GONE);
                }
            }
        }else{
            tv_today_free_text.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initNetworkRecoverData() {

    }

    /**
     * Loads the cover of the first record returned by queryNewestReadRecord twice: plainly into
     * the last-read tile, and blurred without animation into the top background. With no records,
     * fixed images take their place and the label is hidden. It runs from initData and from
     * UpdateRecentlyReadEvent.
     */
    private void initRecentlyRead(){
        List<ReadRecordBean> readRecordBeans = DBRepository.getInstance().queryNewestReadRecord();
        if(readRecordBeans!=null && readRecordBeans.size()>0){
            Glide.with(getActivity()).load(readRecordBeans.get(0).getNovel_img()).into(img_befor_read);
            tv_befor_read_text.setText("上次阅读");
            tv_befor_read_text.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(readRecordBeans.get(0).getNovel_img())
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_rack_top_bg).error(R.mipmap.ic_rack_top_bg)
                    .bitmapTransform(new BlurTransformation(getActivity(), 14, 3))
                    .into(iv_top_bg);
        }else{
            img_befor_read.setImageResource(R.mipmap.to_find_book);
            tv_befor_read_text.setVisibility(View.GONE);
            iv_top_bg.setImageResource(R.mipmap.ic_rack_top_bg);
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {
        // Posting to the UI thread lets this be called from a background thread; it stops the
        // refresh spinner only if it is running.
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (srl_pull_frame.isRefreshing()) {
                        srl_pull_frame.setRefreshing(false);
                    }
                }
            });
        }

    }

    @Override
    public void loadBookRackListSuccess(List<BookShelfBean> datas) {
        // The list instance is reused across loads, so the adapter and later clicks see the same
        // object. datas must not be null, because addAll would throw.
        if(beans == null){
            beans = new ArrayList<>();
        }else{
            beans.clear();
        }
        beans.addAll(datas);
        gridAdapter.updateData(beans);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only between onStart and onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void loadBookRackBannerSuccess(final List<BookRackBannerBean.DataBean> data) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(data!=null){
                        if(data.size()>0){
                            todayNovels = new ArrayList<>();
                            for(int i =0;i<data.size();i++){
                                todayNovels.add(data.get(i).getContent_desc());
                            }
                            Log.e("info","run: ====todayNovels.size() =========="+todayNovels.size());
                            marqueeView.startWithList(todayNovels);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadBookRackListEmpty() {
        // An empty result clears the shelf, and creates the list on first use, so the adapter
        // draws no books.
        if(beans == null){
            beans = new ArrayList<>();
        }else{
            beans.clear();
        }
        gridAdapter.updateData(beans);
    }
}
