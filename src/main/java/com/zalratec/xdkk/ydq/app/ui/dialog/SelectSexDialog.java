package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class SelectSexDialog extends Dialog{

    private TextView tv_confirm;

    private LoopView loopView;

    private List<String> data;

    private Context context;

    /**
     * Read only once, in initLoopViewData during onCreate, after the wheel has its items; later
     * changes do not move an open wheel.
     */
    private int userSex;

    private onYesOnclickListener yesOnclickListener;//弹出窗确定回调

    private onNoOnclickListener noOnclickListener;//弹出窗取消回调


    public SelectSexDialog(Context context,int userSex) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.userSex = userSex;
    }


    /*****设置弹出窗监听*****/
    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }


    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_select_sex);
        setCanceledOnTouchOutside(true);
        // Here initView runs before setUpWindow; what matters is that it runs before setListener,
        // which needs tv_confirm and loopView.
        initView();
        setUpWindow();
        setListener();

    }

    /**设置窗体大小*/
    private void setUpWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height sized to the
        // layout.
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
    }


    private void setListener(){
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener!= null){
                    // The index reflects the wheel's position at tap time; index 1 returns the
                    // second label, index 0 the first.
                    yesOnclickListener.onYesClick(data.get(loopView.getSelectedItem()));
                }
            }
        });
    }


    private void initView(){
        loopView  =  (LoopView) findViewById(R.id.loopView);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        data = new ArrayList<String>();
        data.add("男");
        data.add("女");
        loopView.setItems(data);
        loopView.setNotLoop();
        loopView.setCenterTextColor(getContext().getResources().getColor(R.color.loopViewSelectedTextColor));
        loopView.setOuterTextColor(getContext().getResources().getColor(R.color.loopViewUnSelectedTextColor));
        loopView.setDividerColor(getContext().getResources().getColor(R.color.colorPrimary));
        initLoopViewData();

    }

    /**设置滚轮初始位置：2 为女，其余为男*/
    private void initLoopViewData(){
        if (userSex == 2){
            // Called after setItems, so index 1 is within the two-item list.
            loopView.setCurrentPosition(1);
        }else {
            loopView.setCurrentPosition(0);
        }

    }



    /*****自定义弹出窗对应接口*****/
    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick(String sex);
    }
}
