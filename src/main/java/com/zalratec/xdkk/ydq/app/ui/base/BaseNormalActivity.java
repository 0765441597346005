/*
 * Base activity on the AppCompat support class, with the same start-up order as the auto-layout
 * base: onCreate sets the layout from getContentId, then calls initInstanceState, initView,
 * setListener and initData. Its only helper is a login check against stored users; it has no push,
 * Bugtags or dialog hooks.
 */
package com.zalratec.xdkk.ydq.app.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;

import java.util.List;

public abstract class BaseNormalActivity extends AppCompatActivity {

    private String Tag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        initInstanceState(savedInstanceState);
        Tag = this.getClass().getSimpleName();
        initView();
        setListener();
        initData();
    }

    protected abstract int getContentId();

    protected void initInstanceState(Bundle savedInstanceState) {

    }


    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    protected void processLogic() {
    }

    protected boolean isLogin(){
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        return userBeans!=null&&!userBeans.isEmpty();
    }
}
