/*
 * Shows a bottom-anchored, full-width dialog with one non-looping wheel of five fixed labels, and
 * hands the label under the wheel's center to the yes listener when confirm is tapped. onCreate
 * sets up the window, then initView fills the data list and positions the wheel on the label equal
 * to the constructor's age string. setListener then wires confirm to read the wheel index back
 * into that same list. The dialog does not dismiss itself on confirm.
 */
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

public class SelectAgeDialog extends Dialog{

    private TextView tv_confirm;

    private LoopView loopView;

    private List<String> data;

    /**
     * Matched with equals against the labels, so it must equal one exactly; "80后" would select
     * index 2.
     */
    private String userAge;

    private Context context;

    private onYesOnclickListener yesOnclickListener;//弹出窗确定回调

    private onNoOnclickListener noOnclickListener;//弹出窗取消回调


    public SelectAgeDialog(Context context,String userAge) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.userAge = userAge;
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
        setContentView(R.layout.dialog_select_age);

        setCanceledOnTouchOutside(true);
        setUpWindow();

        // initView must run before setListener, which dereferences tv_confirm and reads loopView
        // found there.
        initView();
        setListener();
    }

    /**设置窗体大小*/
    private void setUpWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the screen width and is
        // only as tall as its layout.
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
    }


    /**事件回调*/
    private void setListener(){
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener!= null){
                    // The selected index is read at tap time and indexes data, which holds the
                    // same items given to the wheel, so the two stay aligned.
                    yesOnclickListener.onYesClick(data.get(loopView.getSelectedItem()));
                }
            }
        });
    }


    /**初始化View*/
    private void initView(){
        loopView  =  (LoopView) findViewById(R.id.loopView);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        data = new ArrayList<String>();
        data.add("60后");
        data.add("70后");
        data.add("80后");
        data.add("90后");
        data.add("00后");

        loopView.setItems(data);
        loopView.setNotLoop();
        loopView.setCenterTextColor(getContext().getResources().getColor(R.color.loopViewSelectedTextColor));
        loopView.setOuterTextColor(getContext().getResources().getColor(R.color.loopViewUnSelectedTextColor));
        loopView.setDividerColor(getContext().getResources().getColor(R.color.colorPrimary));
        initLoopViewData();

    }


    /**设置滚轮初始位置*/
    private void initLoopViewData(){
        // The loop stops at the first equal entry; a null or unmatched userAge leaves the wheel at
        // its default position.
        for (int i =0;i<data.size();i++){
            if (data.get(i).equals(userAge)){
                loopView.setCurrentPosition(i);
                break;
            }
        }
    }
    /*****自定义弹出窗对应接口*****/
    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick(String age);
    }
}
