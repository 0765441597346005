/*
 * Bottom dialog for buying a single chapter: setData shows the chapter name, price and user's
 * coins, and a row toggles a "don't notify again" selector that starts selected. Back and buy taps
 * go to noOnclickListener and yesOnclickListener, which it uses without declaring, and nothing
 * happens if they are unset. Callers read the selector state through getNoNotiveBuy, usually in
 * the yes handler.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

public class BuyChapterDialog extends BaseDialog {


    private ImageView iv_back;
    private TextView tv_chapterName;
    private TextView tv_chapterPrice;
    private TextView tv_userCoin;
    private ImageView iv_selector;
    private TextView tv_buy;
    private LinearLayout ll_buyNoNotice;

    public BuyChapterDialog(@NonNull Context context) {
        super(context);
    }

    public BuyChapterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyChapterDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected boolean canCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_buy_chapter;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_chapterName = findViewById(R.id.tv_chapterName);
        tv_chapterPrice = findViewById(R.id.tv_chapterPrice);
        tv_userCoin = findViewById(R.id.tv_userCoin);
        iv_selector = findViewById(R.id.iv_selector);
        // The selector starts selected, so getNoNotiveBuy returns true unless the user taps the
        // row.
        iv_selector.setSelected(true);
        tv_buy = findViewById(R.id.tv_buy);
        ll_buyNoNotice = findViewById(R.id.ll_buyNoNotice);
    }

    /**
     * Nothing to load: all content comes from setData.
     */
    @Override
    protected void initData() {

    }

    /**
     * The TextViews are assigned only in initView, so calling this before the views exist throws.
     */
    public void setData(String chapterName, String chapterPrice, String userCoin) {
        tv_chapterName.setText(chapterName);
        tv_chapterPrice.setText(chapterPrice);
        tv_userCoin.setText(userCoin);
    }

    /**
     * The view's selected state is the only place the choice is stored; it is not persisted.
     */
    public boolean getNoNotiveBuy() {
        return iv_selector.isSelected();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        ll_buyNoNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the row flips the selected state, so two taps restore the original
                // choice.
                if (iv_selector.isSelected()) {
                    iv_selector.setSelected(false);
                } else {
                    iv_selector.setSelected(true);
                }
            }
        });
    }
}
