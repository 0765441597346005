/*
 * Supplies cells for the bookshelf grid, built on BaseDynamicGridAdapter with a column count given
 * by the caller. getView inflates item_grid_my_book_rack only when no recycled view is offered,
 * and stores a holder of the cell's views in the view's tag so later calls reuse it.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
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
            // With a null parent the inflated root has no layout params from a parent; the grid
            // assigns them when it adds the cell.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_my_book_rack, null);
            holder = new CheeseViewHolder(convertView);
            holder.img_book_cover = (ImageView) convertView
                    .findViewById(R.id.img_book_cover);
            holder.img_book_select = (ImageView) convertView
                    .findViewById(R.id.img_book_select);
            holder.tv_book_tag = (TextView) convertView
                    .findViewById(R.id.tv_book_tag);
            holder.tv_book_name = (TextView) convertView
                    .findViewById(R.id.tv_book_name);
            holder.tv_read_record = (TextView) convertView
                    .findViewById(R.id.tv_read_record);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            // A recycled view must have come from the branch above; otherwise the cast fails.
            holder = (CheeseViewHolder) convertView.getTag();
        }

        return convertView;

    }

    /**
     * Holds a cell's cover, selection mark, tag, name and reading-record views, found once in the
     * constructor.
     */
    private class CheeseViewHolder {
        private ImageView img_book_cover;
        private ImageView img_book_select;
        private TextView tv_book_tag;
        private TextView tv_book_name;
        private TextView tv_read_record;

        private CheeseViewHolder(View view) {
            img_book_cover = (ImageView) view.findViewById(R.id.img_book_cover);
            img_book_select = (ImageView) view.findViewById(R.id.img_book_select);
            tv_book_tag = (TextView) view.findViewById(R.id.tv_book_tag);
            tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            tv_read_record = (TextView) view.findViewById(R.id.tv_read_record);

        }
    }
}
