/*
 * Fills a shelf grid with the user's saved books, ending with an extra add-book cell unless edit
 * mode is on. Each book cell shows cover and name plus either an unread mark with a newly-added
 * tag, or the read progress tagged as last read when its novel id equals that of the newest read
 * record from DBRepository. That id is fetched at construction and again on every updateData.
 * setEdit toggles the selection mark on book cells and removes the trailing cell, and both it and
 * updateData redraw the grid.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BookRackGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Also controls the cell count: true drops the trailing add-book cell.
     */
    private boolean isEdit;//编辑模式
    List<BookShelfBean> beans;
    /**
     * Novel id of the newest read record; stays null until a record is found.
     */
    private String recentlyReadNovelId;
    public BookRackGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initRecentlyReadInfo();
    }

    public void updateData(List<BookShelfBean> beans) {
        this.beans = beans;
        initRecentlyReadInfo();
        notifyDataSetChanged();
    }

    private void initRecentlyReadInfo() {
        List<ReadRecordBean> readRecordBeans = DBRepository.getInstance().queryNewestReadRecord();
        if(readRecordBeans != null && readRecordBeans.size() > 0) {
            // Keeps the first entry of the query result; when the query yields nothing the
            // previous id is left as it was.
            recentlyReadNovelId = readRecordBeans.get(0).getNovel_id();
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(isEdit) {
            return beans != null ? beans.size() : 0;
        } else {
            // One extra cell for adding a book, so 4 books give 5 cells with the add cell at
            // position 4; with no list yet the grid still shows that single cell.
            return beans != null ? beans.size() + 1 : 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it covers book positions only, not the trailing add-book
        // cell.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New views are inflated, scaled by AutoUtils and tagged with their holder; recycled views
        // reuse the tagged holder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_my_book_rack, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_book_cover = (ImageView) convertView.findViewById(R.id.img_book_cover);
            viewHolder.img_book_select = (ImageView) convertView.findViewById(R.id.img_book_select);
            viewHolder.tv_book_tag = (TextView) convertView.findViewById(R.id.tv_book_tag);
            viewHolder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.tv_read_record = (TextView) convertView.findViewById(R.id.tv_read_record);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions past the last book, or any position before a list is set, draw the add-book
        // cell.
        if(beans != null && position < beans.size()) {
            viewHolder.tv_book_name.setText(beans.get(position).getNovel_name());
            // Gravity, colour and visibilities are set in both branches because a recycled view
            // may come from the add-book cell or from another book.
            viewHolder.tv_book_name.setGravity(Gravity.LEFT);
            viewHolder.tv_book_name.setTextColor(context.getResources().getColor(R.color.book_rack_name_color));

            // Progress null or "0" counts as unread; any other string follows the read prefix, so
            // "35%" shows as "已读35%".
            if(beans.get(position).getReading_progress() == null || "0".equals(beans.get(position).getReading_progress())) {
                viewHolder.tv_read_record.setVisibility(View.VISIBLE);
                viewHolder.tv_read_record.setText("未读");
                viewHolder.tv_book_tag.setText("新添加");
                viewHolder.tv_book_tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_read_record.setVisibility(View.VISIBLE);
                viewHolder.tv_read_record.setText("已读" + beans.get(position).getReading_progress());
                // The last-read tag goes only on the book whose id matches the newest read record;
                // others hide the tag so a recycled view does not keep it.
                if(recentlyReadNovelId != null && recentlyReadNovelId.equals(beans.get(position).getNovel_id())) {
                    viewHolder.tv_book_tag.setText("上次阅读");
                    viewHolder.tv_book_tag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_book_tag.setVisibility(View.GONE);
                }
            }
            Glide.with(context).load(beans.get(position).getNovel_img()).into(viewHolder.img_book_cover);
            // The selection mark appears on book cells only in edit mode; the add-book branch
            // always hides it.
            if (isEdit) {
                viewHolder.img_book_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_book_select.setVisibility(View.GONE);
            }
        } else {
            Glide.with(context).load(R.mipmap.add_book).into(viewHolder.img_book_cover);
            viewHolder.tv_book_name.setText("添加书籍");
            viewHolder.tv_book_name.setGravity(Gravity.CENTER_HORIZONTAL);
            viewHolder.tv_book_name.setTextColor(Color.GRAY);
            viewHolder.img_book_select.setVisibility(View.GONE);
            viewHolder.tv_book_tag.setVisibility(View.GONE);
            viewHolder.tv_read_record.setVisibility(View.GONE);

        }

        return convertView;
    }

    static class ViewHolder {
        ImageView img_book_cover;
        ImageView img_book_select;
        TextView tv_book_name;
        TextView tv_book_tag;
        TextView tv_read_record;
    }
}
