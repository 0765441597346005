/*
 * Shows a two-tab message page: tab 0 shows the system message panel and the other tab shows the
 * comment RecyclerView, switched by toggling their visibility. Swipe-to-refresh loads nothing and
 * just stops the spinner, and initData is empty, so the page only shows what the layout itself
 * holds.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAutoActivity extends BaseAutoActivity {
    private TextView tv_title;
    private TabLayout tl_tab;
    private RelativeLayout rl_back;
    private RecyclerView rv_my_comment;
    private LinearLayout ll_system_message;
    private TextView tv_content;
    private TextView tv_day;
    private SwipeRefreshLayout srl_pull_frame;
    @Override
    protected int getContentId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        srl_pull_frame=findViewById(R.id.srl_pull_frame);
        tv_title=findViewById(R.id.tv_title);
        rl_back=findViewById(R.id.rl_back);
        tv_title.setText("我的消息");
        tl_tab=findViewById(R.id.tl_tab);
        rv_my_comment=findViewById(R.id.rv_my_comment);
        ll_system_message=findViewById(R.id.ll_system_message);
        tv_content=findViewById(R.id.tv_content);
        tv_day=findViewById(R.id.tv_day);

        // Sets the view state for tab 0 directly, because TabLayout selects the first tab it is
        // given and the selection listener is only attached in setListener.
        ll_system_message.setVisibility(View.VISIBLE);
        rv_my_comment.setVisibility(View.GONE);

        List<String> titles=new ArrayList<>();
        titles.add("系统消息");
        titles.add("我的评价");

        for(int i=0;i<titles.size();i++){
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageAutoActivity.this.finish();
            }
        });
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the system panel; any other position shows the comment list.
                int index=tab.getPosition();
                if(index==0){
                    ll_system_message.setVisibility(View.VISIBLE);
                    rv_my_comment.setVisibility(View.GONE);
                }else{
                    ll_system_message.setVisibility(View.GONE);
                    rv_my_comment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No data is loaded on refresh, so the spinner is stopped as soon as the gesture
                // starts it.
                if(srl_pull_frame.isRefreshing()){
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

     @Override
     public void onResume() {
         super.onResume();
         // Reports page start and pause to MobclickAgent in matching lifecycle calls.
         MobclickAgent.onResume(this);
     }

     @Override
     public void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
     }
}
