/*
 * Backs an Android BaseAdapter list of chapter-count purchase options built from CustomChapterInfo
 * chapter-after beans. The row type comes from position alone: every row except the last two reads
 * "后N章" (next N chapters), the second-to-last reads "剩余N章" (remaining N chapters), and the last is
 * a fixed "手动输入" (manual input) entry. One selected position, set through updateData, is
 * highlighted by calling setSelected on the row text. Each priced row shows a discount badge
 * chosen from the bean's buy_discount, and rows are recycled through a ViewHoder kept in the view
 * tag.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.CustomChapterInfo;

import java.util.List;

public class CustomChapterAdapter extends BaseAdapter {

    /**
     * Option list. Its last entry is used only for its position, since the manual-input row reads
     * no fields from it.
     */
    private List<CustomChapterInfo.DataBean.ChapterAfterBean> datas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It starts at 0, so the first option is highlighted until
     * updateData changes it. The last row is never highlighted, even if this equals its index.
     */
    private int selectedPosition = 0;

    public CustomChapterAdapter(List<CustomChapterInfo.DataBean.ChapterAfterBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        // The inflater is created once here and reused for every new row view.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and the selection together and redraws the rows. The selection has no
     * separate setter, so callers pass the new index here.
     */
    public void updateData(List<CustomChapterInfo.DataBean.ChapterAfterBean> datas,int selectedPosition){
        this.datas = datas;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until data is supplied.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can refer to a different option after updateData
        // supplies a new list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // A new row view is inflated only when no recycled view is offered. Its two child views
        // are then looked up once and cached in a ViewHoder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_chapter, null);
            viewHoder = new ViewHoder();
            viewHoder.tv_custom_chapter = (TextView) convertView.findViewById(R.id.tv_custom_chapter);
            viewHoder.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
            // Storing the holder in the tag lets later calls skip findViewById for recycled views.
            convertView.setTag(viewHoder);
        }else{
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // Selection is cleared first because a recycled view may still be selected from the row it
        // showed before. Only the matching position sets it back.
        viewHoder.tv_custom_chapter.setSelected(false);
        // Row type depends on size minus 2 and size minus 1. With 5 items, index 3 is the
        // remaining-chapters row and index 4 the manual-input row. With one item, index 0 is the
        // manual-input row, and size minus 2 is -1, which no position matches.
        if(position == datas.size() - 2){
            if(position == selectedPosition){
                viewHoder.tv_custom_chapter.setSelected(true);
            }
            // This row shows chapter_pay_num, not chapter_after_num, as its count.
            viewHoder.tv_custom_chapter.setText("剩余" + datas.get(position).getChapter_pay_num() + "章");
            // Discounts are matched in steps of 5 from 10 to 95, each with its own badge image;
            // for example, 30 shows discount_icon30.
            switch (datas.get(position).getBuy_discount()){
                case 10:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon10);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon15);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon20);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 25:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon25);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon30);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 35:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon35);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon40);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 45:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon45);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon50);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 55:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon55);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 60:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon60);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 65:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon65);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 70:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon70);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 75:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon75);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 80:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon80);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 85:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon85);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 90:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon90);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 95:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon95);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                // Any other value, such as 0 or 12, hides the badge. Setting GONE here also clears
                // a badge left visible on a recycled view.
                default:
                    viewHoder.iv_discount.setVisibility(View.GONE);
                    break;
            }
        }else if(position == datas.size() - 1){
            viewHoder.tv_custom_chapter.setText("手动输入");
            viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon_other);
            viewHoder.iv_discount.setVisibility(View.VISIBLE);
        }else{
            if(position == selectedPosition){
                viewHoder.tv_custom_chapter.setSelected(true);
            }
            // For example, a chapter_after_num of 10 shows "后10章".
            viewHoder.tv_custom_chapter.setText("后" + datas.get(position).getChapter_after_num() + "章");
            // Uses the same discount-to-badge mapping as the remaining-chapters row above.
            switch (datas.get(position).getBuy_discount()){
                case 10:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon10);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon15);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon20);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 25:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon25);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon30);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 35:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon35);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon40);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 45:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon45);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon50);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 55:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon55);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 60:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon60);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 65:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon65);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 70:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon70);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 75:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon75);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 80:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon80);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 85:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon85);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 90:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon90);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                case 95:
                    viewHoder.iv_discount.setImageResource(R.mipmap.discount_icon95);
                    viewHoder.iv_discount.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHoder.iv_discount.setVisibility(View.GONE);
                    break;
            }
        }
        // The same view is returned whether it is new or recycled, with its holder kept in its
        // tag.
        return convertView;
    }

    /**
     * Holds the row text and badge image so a recycled row needs no new lookup.
     */
    class ViewHoder {
        TextView tv_custom_chapter;
        ImageView iv_discount;
    }

}
