/*
 * Shows the day's free books, passed in through the intent, as a vertical flippable stack of
 * cards, and lets the user open a book's detail page or start reading it. A tap on a card's read
 * button stores that book in novelInfoModel and checks the storage permission, and
 * onRequestPermissionsResult resumes the same path once the user answers. startRead opens a book
 * already on the rack at once; otherwise it saves a rack record and posts a BUY_BOOK request. A
 * successful response queues the chapter downloads, and the DownloadOverEvent for chapter 1 opens
 * the reader. novelInfoModel is the state shared by the click, the permission result, the network
 * callbacks and the event handler.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.FlippableStackView;
import com.zalratec.xdkk.ydq.app.widget.flippablestackview.StackPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 *
 *今日限免
 */

public class TodayFreeActivity extends BaseActivity {
    private ImageView img_close;
    private BookRackTodayFreeChargeModel todayFreeChargeModel;
    /**
     * Holds one inflated card per book, in list order, so position i in the adapter is always book
     * i; the adapter hands out these same instances and never builds new ones.
     */
    private List<View> views = new ArrayList<>();
    private TextView tv_day;
    private TextView tv_moon;
    private FlippableStackView fsv_stack_view;
    /**
     * Holds the book most recently picked with a read button; onDestroy sets it back to null.
     */
    private NovelInfoModel novelInfoModel;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_today_free);

    }

    @Override
    public void initData() {
        // Registration is what lets onMessageEvent receive DownloadOverEvent.
        EventBus.getDefault().register(this);
        // The result is null when the extra is missing; initFunction checks for that before using
        // it.
        todayFreeChargeModel = (BookRackTodayFreeChargeModel) getIntent().getSerializableExtra("model");    }

    @Override
    public void initView() {
        fsv_stack_view = (FlippableStackView) findViewById(R.id.fsv_stack_view);
        img_close = (ImageView) findViewById(R.id.img_close);
        tv_day= (TextView) findViewById(R.id.tv_day);
        tv_moon= (TextView) findViewById(R.id.tv_moon);
    }

    @Override
    public void initFunction() {
        // Without a model nothing is built, so the stack stays empty and only the toast shows.
        if (todayFreeChargeModel==null){
            showToast("数据异常，请稍后再试");
            return;
        }
        UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("jrxm1");
        // The stack is sized to the number of books before the adapter is set further down.
        fsv_stack_view.initStack(todayFreeChargeModel.getLists().size(), StackPageTransformer.Orientation.VERTICAL);
        img_close.setOnClickListener(this);
        // The server date is in seconds and is turned into milliseconds. The L suffix keeps the
        // product in long arithmetic: 1,700,000,000 × 1000 would overflow an int.
        long t = todayFreeChargeModel.getDate_today()*1000L;
        // Day and month are formatted in the device's default time zone, so near midnight they can
        // differ from the server's day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");

        String day = sdf.format(t);
        tv_day.setText(day+". ");
        SimpleDateFormat s = new SimpleDateFormat("MM");
        String moon = s.format(t);
        // "MM" always yields 01 to 12, so each possible value has a case here.
        switch (moon){
            case "01":
                tv_moon.setText("一月");
                break;
            case "02":
                tv_moon.setText("二月");
                break;
            case "03":
                tv_moon.setText("三月");
                break;
            case "04":
                tv_moon.setText("四月");
                break;
            case "05":
                tv_moon.setText("五月");
                break;
            case "06":
                tv_moon.setText("六月");
                break;
            case "07":
                tv_moon.setText("七月");
                break;
            case "08":
                tv_moon.setText("八月");
                break;
            case "09":
                tv_moon.setText("九月");
                break;
            case "10":
                tv_moon.setText("十月");
                break;
            case "11":
                tv_moon.setText("十一月");
                break;
            case "12":
                tv_moon.setText("十二月");
                break;
        }

        for (int i = 0; i < todayFreeChargeModel.getLists().size(); i++){
            LayoutInflater inflater = getLayoutInflater();
            // With a null root, the item's own root layout params are not applied from any parent.
            View  view = inflater.inflate(R.layout.layout_today_free_item,  null);
            // Declared final so the two click listeners below can capture this card's book.
            final NovelInfoModel bookListModel =  todayFreeChargeModel.getLists().get(i);
            ImageView iv_book_img = (ImageView) view.findViewById(R.id.iv_book_img);

            TextView tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            TextView tv_author_name = (TextView) view.findViewById(R.id.tv_author_name);
            TextView tv_book_detail = (TextView) view.findViewById(R.id.tv_book_detail);
            TextView tv_read = (TextView) view.findViewById(R.id.tv_read);
            GlideHelperUtil.initBookConverImage(this, todayFreeChargeModel.getLists().get(i).getNovel_litpic(), iv_book_img);
            tv_book_name.setText(bookListModel.getNovel_name());
            tv_author_name.setText(bookListModel.getAuthor_name());
            tv_book_detail.setText(bookListModel.getNovel_desc());

            tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book is stored before the permission check. If the check does not pass
                    // here, onRequestPermissionsResult reads this field to continue.
                    novelInfoModel = bookListModel;
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
                        startRead(novelInfoModel);
                    }
                }
            });
            iv_book_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelInfoActivity.launchNovelInfoActivity(TodayFreeActivity.this,bookListModel.getNovel_id());

                }
            });
            views.add(view);
        }
        // The adapter uses the View-container overloads. instantiateItem adds the prebuilt card
        // and returns it as the page key, which is why isViewFromObject can compare by identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Removing the same instance lets instantiateItem add it back later without inflating
            // it again.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((FlippableStackView) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((FlippableStackView) container).addView(views.get(position));
                return  views.get(position);
            }
        };
        fsv_stack_view.setAdapter(mPagerAdapter);
    }



        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(DownloadOverEvent event) {
            // Only the end of chapter 1's download, failed or not, opens the reader, and only when
            // a book was picked here. Later chapters finishing, or any event after onDestroy has
            // cleared the book, do nothing.
            if (novelInfoModel!=null&&event.getChapter()==1) {
                closeLoadingDialog();
                ReadNewActivity.openBook(novelInfoModel.getNovel_id(), TodayFreeActivity.this);
            }
        }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the book cleared, a late DownloadOverEvent or a failing BUY_BOOK callback skips its
        // work.
        novelInfoModel = null;
    }

    @Override
    public void initNetCallback() {
        // Only responses tagged BUY_BOOK are handled; other ids fall through to the default
        // behaviour.
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (id==BUY_BOOK){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // This dialog stays open until chapter 1's download ends, failed or
                            // not, and onMessageEvent closes it.
                            showLoadingDialog();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry gives a chapter URL and its num. num is used both as the
                            // file name and, parsed, as the chapter number, so it must be numeric;
                            // a NumberFormatException is not caught by the JSONException handler
                            // below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));
                            }
                        } else {
                            // Removing the rack record that startRead saved means a later tap
                            // repeats the purchase instead of opening a book with no chapters.
                            if (novelInfoModel != null) {
                                DataSupport.deleteAll(RackBookModel.class, "novel_id = ?", novelInfoModel.getNovel_id());
                            }
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request gets the same rack cleanup as a rejected one.
                if (id == BUY_BOOK && novelInfoModel != null) {
                    DataSupport.deleteAll(RackBookModel.class, "novel_id = ?", novelInfoModel.getNovel_id());
                }
            }
        };
    }
    /**
     * This request id tags the chapter purchase, so the callbacks can tell its response apart.
     */
    public final static int BUY_BOOK = 7009;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // img_close is the only view given this listener, so any call here closes the activity.
        ActivityTaskManager.getInstance().finisActivity(this);
    }

    /**
     * A book already on the rack opens straight away. Otherwise a rack record starting at chapter
     * 1 is saved, and chapters are requested. Reading then begins when chapter 1's download ends.
     */
    private void startRead(NovelInfoModel novelInfoModel) {
        //书架设置为不是更新章节
        ContentValues v = new ContentValues();
        // This clears the chapter-update flag on any rack row for the book. When the book is not
        // on the rack yet, nothing is updated.
        v.put("isChapterUpdate", "0");
        DataSupport.updateAll(RackBookModel.class, v, "novel_id = ?", novelInfoModel.getNovel_id());
        List<RackBookModel> bookModels = DataSupport.where("novel_id = ?", novelInfoModel.getNovel_id()).find(RackBookModel.class);
        // An existing rack record opens the reader without any network call.
        if (bookModels.size() > 0 && bookModels.get(0) != null) {
            ReadNewActivity.openBook(novelInfoModel.getNovel_id(), TodayFreeActivity.this);
        } else {
            // The dialog opens before the network check. The offline branch closes it; on success,
            // onMessageEvent closes it after chapter 1.
            showLoadingDialog();
            if (FunctionHelperUtil.isNetworkAvailable(this)) {
                RackBookModel rackBookModel = new RackBookModel();
                rackBookModel.setNovel_id(novelInfoModel.getNovel_id());
                rackBookModel.setNovel_nid(novelInfoModel.getNovel_nid());
                rackBookModel.setReading_progress("未读");
                rackBookModel.setAddRackTime(System.currentTimeMillis());
                // A fresh record starts at chapter 1 with a read offset of 0, matching the chapter
                // whose download triggers the reader.
                rackBookModel.setNowChapter(1);
                rackBookModel.setAddRack(false);
                // chapter_rid must parse as an integer; otherwise this throws before the record is
                // saved.
                rackBookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));

                rackBookModel.setReadBegin(0);
                // The book path is READER_PATH plus the novel name, the same name the chapter
                // downloads are given.
                rackBookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                rackBookModel.setAuthor_name(novelInfoModel.getAuthor_name());
                rackBookModel.setNovel_name(novelInfoModel.getNovel_name());
                rackBookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
                rackBookModel.setCompany_type(novelInfoModel.getCompany_type());
                rackBookModel.setShare_url(novelInfoModel.getShare_url());
                rackBookModel.save();
                HashMap<String, String> map = new HashMap<>();
                map.put("token", ((MyApp) mApp).getToken());
                map.put("novel_nid", novelInfoModel.getNovel_nid());
                // buy_type is sent as the string "1".
                map.put("buy_type", String.valueOf(1));
                map.put("company_type", novelInfoModel.getCompany_type());
                // The response is routed back through mNetResponseCallback with BUY_BOOK as its
                // id.
                startHttp("post", "http://api.example/Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
            } else {
                showToast("当前网络状况不佳，请稍后再试");
                closeLoadingDialog();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng onResume and onPause calls are paired so page sessions are timed.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. An empty array,
        // as when the request is cancelled, counts as denied and shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRead(novelInfoModel);
        } else {
            showPermissionDialog(false);
        }
    }
}
