/*
 * Drives the bookshelf grid, building each cell from a RackBookModel and keeping its views in a
 * holder stored in the cell's tag so recycled cells skip the lookups. A model named "添加书籍" renders
 * as the add-book button instead of a book tile. Book tiles show cover, name, reading progress, an
 * unread tag and a chapter-update badge. The base class's isEditMode flag decides whether the
 * selection image is visible on every cell.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.view.rackgridview.BaseDynamicGridAdapter;

import java.util.List;

public class RackBookGridAdapter extends BaseDynamicGridAdapter {

    public RackBookGridAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout's own layout params from the XML
            // are not applied to the cell.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bookrack_item, null);
            holder = new CheeseViewHolder(convertView);
            holder.rl_book_item = convertView.findViewById(R.id.rl_book_item);
            holder.tv_book_tag = convertView.findViewById(R.id.tv_book_tag);
            holder.tv_book_name = convertView.findViewById(R.id.tv_book_name);
            holder.tv_read_plan = convertView.findViewById(R.id.tv_read_plan);
            holder.img_book_cover = convertView.findViewById(R.id.img_book_cover);
            holder.rl_add_btn_item = convertView.findViewById(R.id.rl_add_btn_item);
            holder.img_book_select = convertView.findViewById(R.id.img_book_select);
            holder.tv_update_tag = convertView.findViewById(R.id.tv_update_tag);

            // The holder is kept on the view so later calls with this convertView reuse it through
            // getTag.
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        // Every item in the list must be a RackBookModel or this cast throws.
        RackBookModel model = (RackBookModel) getItem(position);
        // Each visibility is set in both branches because a recycled cell still carries the state
        // of the item it last showed.
        if(model.isChapterUpdate()){
                holder.tv_update_tag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_update_tag.setVisibility(View.GONE);
        }
        // The add-book placeholder is found only by this exact name; a null name throws here.
        if (model.getNovel_name().equals("添加书籍")) {
            holder.rl_add_btn_item.setVisibility(View.VISIBLE);
            holder.rl_book_item.setVisibility(View.GONE);


        } else {
            holder.rl_add_btn_item.setVisibility(View.GONE);
            holder.rl_book_item.setVisibility(View.VISIBLE);

        }
        // Edit mode is read on each bind, so switching it shows or hides the selection images once
        // the grid rebinds its cells.
        if(isEditMode){
            holder.img_book_select.setVisibility(View.VISIBLE);
        }else{
            holder.img_book_select.setVisibility(View.GONE);
        }
        holder.tv_book_name.setText(model.getNovel_name());
        GlideHelperUtil.initBookConverImage(mContext, model.getNovel_litpic(), holder.img_book_cover);
        // Putting the constant first means a null progress just hides the tag instead of throwing.
        if("未读".equals(model.getReading_progress())){
            holder.tv_book_tag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_book_tag.setVisibility(View.GONE);
        }
        holder.tv_read_plan.setText(model.getReading_progress());
        return convertView;
    }

    /**
     * Holds the looked-up child views of one cell; the constructor finds them all once when the
     * cell is inflated.
     */
    private class CheeseViewHolder {
        private TextView tv_book_name;
        private TextView tv_read_plan;
        private TextView tv_update_tag;
        private ImageView img_book_select;
        private TextView tv_book_tag;
        private ImageView img_book_cover;
        private RelativeLayout rl_add_btn_item;
        private RelativeLayout rl_book_item ;
        private CheeseViewHolder(View view) {
            img_book_select = (ImageView) view.findViewById(R.id.img_book_select);
            rl_book_item = (RelativeLayout)view.findViewById(R.id.rl_book_item);
            rl_add_btn_item = (RelativeLayout)view.findViewById(R.id.rl_add_btn_item);
            tv_book_tag = (TextView)view.findViewById(R.id.tv_book_tag);
            tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            tv_read_plan = (TextView) view.findViewById(R.id.tv_read_plan);
            img_book_cover = (ImageView)view.findViewById(R.id.img_book_cover);
            tv_update_tag = (TextView)view.findViewById(R.id.tv_update_tag);

        }
    }


}
