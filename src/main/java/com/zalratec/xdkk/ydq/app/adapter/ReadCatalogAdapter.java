/*
 * Binds the chapter list of one book. A price icon appears only when the whole book is not free
 * and the chapter's isfree value is not 0. The title colour shows whether that chapter's text is
 * already cached as a file under the book's folder. Tapping a row passes its root view and
 * position to the shared item listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import java.io.File;
import java.util.List;

public class ReadCatalogAdapter extends BaseRecyclerViewAdapter<ChapterModel> {
    private  String bookName ;
    /**
     * Read on every bind; a change through the setter reaches only rows bound after it.
     */
    private  int freeType ; // 1免费
    public ReadCatalogAdapter(Context context, List<ChapterModel> datas, int layoutId,String bookName,int freeType) {
        super(context, datas, layoutId);
        this. bookName = bookName ;
        this.freeType = freeType ;
    }


    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, ChapterModel data, final int position) {
        ImageView iv_book_money = holder.getView(R.id.iv_book_money);
        TextView tv_chapter = holder.getView(R.id.tv_chapter);
        TextView tv_chapter_content = holder.getView(R.id.tv_chapter_content);
        LinearLayout  ll_item = holder.getView(R.id.ll_item) ;
        if(position == 30 ){
            LogUtil.e("");
        }
        // When the book is free, no chapter gets the price icon, whatever its own isfree value.
        if(freeType == 1){
                iv_book_money.setVisibility(View.GONE);
        }else{
            if(data.getIsfree()==0){
                iv_book_money.setVisibility(View.GONE);
            }else {
                iv_book_money.setVisibility(View.VISIBLE);
            }
        }

        // The cache path is built from the book name and chapter number, so book "A" chapter 12 is
        // checked at READER_PATH + "/A/12.txt".
        File file = new File(BookFileDownload.READER_PATH + "/"+ bookName+"/"+data.getChapter_num() + ".txt");

        if(file.exists() ){//缓存章节
            tv_chapter .setTextColor(context.getResources().getColor(R.color.tabs_text_color));
        }else{
            tv_chapter .setTextColor(context.getResources().getColor(R.color.progress_text_color));
        }
        tv_chapter.setText(data.getChapter_name());
        // The listener is reset on each bind so the captured position matches the row now shown.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position); // 设置View入参
                }
            }
        });
    }
}
