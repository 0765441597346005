/*
 * Shows a centered prompt with the cover of the given read record, loaded by Glide, and two
 * buttons. The cancel and confirm clicks are passed to the inherited noOnclickListener and
 * yesOnclickListener. Touching outside does not close it, and neither handler here calls dismiss,
 * so closing the prompt is left to those listeners.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;

public class ReaderAddBookRackDialog extends BaseDialog {

    private ImageView iv_book_cover;
    private TextView tv_confirm;
    private TextView tv_cancel;

    private ReadRecordBean mReadRecordBean;

    /**
     * The record must not be null, because initData reads its cover image.
     */
    public ReaderAddBookRackDialog(@NonNull Context context, ReadRecordBean mReadRecordBean) {
        super(context, R.style.MyDialogStyleBottom);
        this.mReadRecordBean = mReadRecordBean;
    }


    @Override
    protected boolean canCanceledOnTouchOutside() {
        // Outside touches are disabled, so the user has to answer with one of the two buttons.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_reader_add_book_rack;
    }

    @Override
    protected void initView() {
        iv_book_cover = findViewById(R.id.iv_book_cover);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

    }

    @Override
    protected void initData() {
        // Glide.with(getContext()) ties the image load to that context; the record's novel image
        // is loaded straight into the cover view.
        Glide.with(getContext()).load(mReadRecordBean.getNovel_img()).into(iv_book_cover);

    }

    @Override
    protected void setListener() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as cancel: the click is only forwarded, and nothing happens if the listener
                // is null.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }
}
