/*
 * Shows the signed-in user's invited students as a paged list, with the total count in a header.
 * The base activity hooks find the views, wire the back button and, through initData, request the
 * first page. The OkHttp callback parses each response and advances the paging state on its
 * background thread. It then hands the new rows to the main thread, which appends them to the list
 * the adapter shares. Analytics sessions follow onResume and onPause.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.MyInvitationModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.MyInvitationRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的邀请
 */

public class MyInvitationActivity extends BaseAutoActivity{
    private TextView tv_title;
    private RelativeLayout rl_back;
    private MyInvitationRecyclerAdapter adapter;
    private TextView tv_totalCount;
    private RecyclerView rv_students;

    /**
     * Total reported by the server, which may exceed the rows loaded so far; it is written on the
     * callback thread and read inside the main-thread runnable.
     */
    private int student_num;
    /**
     * Zero-based page index sent with each request; it moves forward only after a full page
     * arrives.
     */
    private int current_page = 0;
    private int page_num = 20;
    /**
     * Cleared when a page comes back shorter than page_num or empty, which marks the end of the
     * list.
     */
    private boolean haveMore = true;   //还有还有更多的数据
    /**
     * This same instance is handed to the adapter, so rows accumulate here across pages; it is
     * changed only on the main thread.
     */
    private List<MyInvitationModel.DataBean.StudentListBean> student_list = new ArrayList<>();
    @Override
    protected int getContentId() {
        return R.layout.activity_my_invitation;
    }

    @Override
    protected void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的邀请");
        tv_totalCount = (TextView) findViewById(R.id.tv_totalCount);
        rv_students = (RecyclerView)findViewById(R.id.rv_students);

        adapter = new MyInvitationRecyclerAdapter(this,student_list);
        rv_students.setLayoutManager(new LinearLayoutManager(this));
        rv_students.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInvitationActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

        loadUserStudents();
    }

    private void loadUserStudents() {
        HashMap<String, Object> postMap = new HashMap<>();
        // The server pages by index and size, so page 0 with size 20 asks for the first 20
        // students.
        postMap.put("current_page",this.current_page);
        postMap.put("page_num", this.page_num);

        HttpRepository.getInstance().loadUserStudents(postMap)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            // Calling string() reads the whole body and closes it, so only the
                            // non-success branch needs an explicit close.
                            MyInvitationModel myInvitationModel = GsonUtil.getInstance().gsonParse(response.body().string(), MyInvitationModel.class);
                            // A 200 HTTP status is not enough: the body's own ret_code must also
                            // be "200", otherwise the response is dropped without a UI change.
                            if (myInvitationModel != null && "200".equals(myInvitationModel.getRet_code())) {
                                if (myInvitationModel.getData() != null && myInvitationModel.getData().getStudent_list() != null && myInvitationModel.getData().getStudent_list().size() > 0) {
                                    // Copied into a final local so the anonymous Runnable can
                                    // capture it.
                                    final List<MyInvitationModel.DataBean.StudentListBean> newStudents = myInvitationModel.getData().getStudent_list();
                                    student_num = myInvitationModel.getData().getStudent_num();
                                    // OkHttp runs enqueue callbacks off the main thread, and views
                                    // may only be touched on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            student_list.addAll(newStudents);
                                            adapter.setData(student_list);
                                            tv_totalCount.setText(String.valueOf(student_num));
                                        }
                                    });
                                // With page_num 20, a 20-row page moves current_page from 0 to 1
                                // and keeps haveMore true, while a 13-row page sets haveMore
                                // false.
                                if (myInvitationModel.getData().getStudent_list().size() == page_num) {
                                    haveMore = true;
                                        current_page += 1;
                                }else {
                                        haveMore = false;
                                    }
                                }else {
                                    haveMore = false;
                                }
                            }
                        } else {
                            response.body().close();
                        }
                    }
                });

    }

    @Override
    public void onResume(){
        super.onResume();
        // Pairs with onPause so the analytics library can time how long this screen is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
