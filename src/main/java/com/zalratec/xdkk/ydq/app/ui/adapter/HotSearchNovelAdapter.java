/*
 * Shows a ranked list of hot-search novels, where each row gets its rank, the novel name and its
 * read count.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.HotSearchNovelModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class HotSearchNovelAdapter extends BaseRecyclerAdapter<HotSearchNovelModel.DataBean>{

    public HotSearchNovelAdapter(Context context, List<HotSearchNovelModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_hot_novel;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        TextView tv_novel_num = holder.getView(R.id.tv_novel_num);
        TextView tv_book_name = holder.getView(R.id.tv_book_name);
        TextView tv_book_read_count = holder.getView(R.id.tv_book_read_count);
        // Rank is 1-based from the adapter position, so the first row shows "1". String.valueOf
        // keeps the int from being treated as a resource id.
        tv_novel_num.setText(String.valueOf(position + 1));
        tv_book_name.setText(datas.get(position).getNovel_name());
        // The read count gets the suffix 次 (times), e.g. 1200 shows as "1200次".
        tv_book_read_count.setText(datas.get(position).getRead_num() + "次");
    }
}
