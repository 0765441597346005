package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.CityMap;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCityDialog extends Dialog{

    private TextView tv_confirm;

    private LoopView loopViewProvince;

    private LoopView loopViewCity;

    private List<String> data;

    /**
     * Keys of cityMap in iteration order; its indices are the province wheel's indices and the
     * only way back into cityMap.
     */
    private ArrayList provinceList;

    /**
     * Holds a reference to the shared map; because it is read twice in the same iteration order,
     * provinceList indices and the counter in initLoopViewData line up.
     */
    private HashMap<String,List<String>> cityMap;

    private String userCity;

    private Context context;

    private onYesOnclickListener yesOnclickListener;//弹出窗确定回调

    private onNoOnclickListener noOnclickListener;//弹出窗取消回调


    public SelectCityDialog(Context context, String userCity) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.userCity = userCity;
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
        setContentView(R.layout.dialog_select_city);

        setCanceledOnTouchOutside(true);
        setUpWindow();

        initView();
        setListener();
    }

    /**设置窗体大小*/
    private void setUpWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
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
                    // Both indices are read at tap time; the city index fits the province's list
                    // because the province listener reloads the city items and resets the position
                    // to 0 on each change.
                    yesOnclickListener.onYesClick(provinceList.get(loopViewProvince.getSelectedItem()).toString(),
                            cityMap.get(provinceList.get(loopViewProvince.getSelectedItem())).get(loopViewCity.getSelectedItem()));
                }
            }
        });
    }


    /**初始化View*/
    private void initView(){
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        provinceList = new ArrayList();
        cityMap = CityMap.model;
        Iterator<Map.Entry<String, List<String>>> iterator = cityMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, List<String>> entry = iterator.next();
            provinceList.add(entry.getKey());
        }
        loopViewProvince  =  (LoopView) findViewById(R.id.loopViewProvince);
        loopViewProvince.setItems(provinceList);
        loopViewProvince.setNotLoop();
        loopViewProvince.setCenterTextColor(getContext().getResources().getColor(R.color.loopViewSelectedTextColor));
        loopViewProvince.setOuterTextColor(getContext().getResources().getColor(R.color.loopViewUnSelectedTextColor));
        loopViewProvince.setDividerColor(getContext().getResources().getColor(R.color.colorPrimary));

        loopViewCity  =  (LoopView) findViewById(R.id.loopViewCity);
        // Requires cityMap to have at least one entry, since index 0 of provinceList is read.
        loopViewCity.setItems(cityMap.get(provinceList.get(0)));
        loopViewCity.setNotLoop();
        loopViewCity.setCenterTextColor(getContext().getResources().getColor(R.color.loopViewSelectedTextColor));
        loopViewCity.setOuterTextColor(getContext().getResources().getColor(R.color.loopViewUnSelectedTextColor));
        loopViewCity.setDividerColor(getContext().getResources().getColor(R.color.colorPrimary));
        loopViewProvince.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only non-negative indices trigger a lookup and reload of the city wheel.
                if (index >= 0) {
                    loopViewCity.setItems(cityMap.get(provinceList.get(index)));
                    loopViewCity.setCurrentPosition(0);
                }
            }
        });

        initLoopViewData();

    }


    /**设置滚轮初始位置*/
    private void initLoopViewData(){
        Iterator<Map.Entry<String, List<String>>> iterator = cityMap.entrySet().iterator();
        // i counts entries in the same order provinceList was filled, so it is that province's
        // wheel index; a city found at position 4 in the third entry gives province 2 and city 4.
        int i =0;
        boolean isBreak = false;
        while (iterator.hasNext()){
            Map.Entry<String, List<String>> entry = iterator.next();
            for (int j = 0;j<entry.getValue().size();j++){
                Log.e("info", "initWheelViewData: ======="+ entry.getValue().get(j));
                if (entry.getValue().get(j).equals(userCity)){
                    loopViewProvince.setCurrentPosition(i);
                    // The city items are replaced at once so the delayed position below indexes
                    // into the matched province's list.
                    loopViewCity.setItems(cityMap.get(provinceList.get(i)));
                    int finalJ = j;
                    // The city position is set 100 ms later through the province wheel's message
                    // queue, so it runs after this setup pass rather than inside it.
                    loopViewProvince.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loopViewCity.setCurrentPosition(finalJ);
                        }
                    },100);
                    isBreak = true;
                    break;
                }

            }
            // isBreak carries the inner match out of the for loop, so i stops at the matched
            // province; with no match every entry is scanned and both wheels keep their earlier
            // items and positions.
            if (isBreak){
                break;
            }
            i++;

        }

    }
    /*****自定义弹出窗对应接口*****/
    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick(String province,String city);
    }
}
