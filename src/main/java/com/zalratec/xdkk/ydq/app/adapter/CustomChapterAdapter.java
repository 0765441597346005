package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义购买的选项：后N章……，倒数第二项为剩余全部章节，最后一项为手动输入。
 * 点击时把全部选项的 TextView 和位置交给监听（由它设置选中状态），第一项默认选中。
 */
public class CustomChapterAdapter extends BaseAdapter {

    private List<ChapterCustomInfoModel> list;
    private List<View> items = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private OnItemClickListner onItemClickListner;

    public CustomChapterAdapter(Context context, List<ChapterCustomInfoModel> list, ChapterWholeInfoModel chapterWholeInfoModel) {
        this.list = list;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            View item = inflater.inflate(R.layout.item_custom_chapter, null);
            TextView tv_custom_chapter = (TextView) item.findViewById(R.id.tv_custom_chapter);
            if (i == list.size() - 1) {
                tv_custom_chapter.setText("手动输入");
            } else if (i == list.size() - 2) {
                tv_custom_chapter.setText("剩余" + chapterWholeInfoModel.getChapter_pay_num() + "章");
            } else {
                tv_custom_chapter.setText("后" + list.get(i).getChapter_after_num() + "章");
            }
            tv_custom_chapter.setSelected(i == 0);
            final int position = i;
            tv_custom_chapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClickListner(textViews, position);
                    }
                }
            });
            items.add(item);
            textViews.add(tv_custom_chapter);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position);
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<TextView> v, int position);
    }
}
