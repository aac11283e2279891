/*
 * Binds each BanjiTongzhiListEntity to a recycled item_tongzhi row showing title, body, and ctime
 * formatted with DateUtils.TYPE_ALL. A tap opens the detail screen for the entity id. A long press
 * hands that id to the callback registered through putOnLongClickListener, if one is set. The
 * ViewHolder carries the two color helpers that style the title and body.
 */
package com.briveto.lhjy.module.banji;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.BanjiTongzhiListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class ItemTongzhiAdapter extends BaseListAdapter<BanjiTongzhiListEntity> {

    /**
     * Optional long-press callback, null until putOnLongClickListener is called. Listeners read
     * this field when the press happens, so replacing or clearing it takes effect on rows already
     * on screen.
     */
    NormalStringInterface onLongClick;

    public void putOnLongClickListener(NormalStringInterface normalStringInterface) {
        onLongClick = normalStringInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_tongzhi, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final BanjiTongzhiListEntity banjiTongzhiListEntity = mList.get(position);
        holder.tv_title.setText(banjiTongzhiListEntity.title);
        holder.tv_content2.setText(banjiTongzhiListEntity.body);
        holder.tv_time.setText(DateUtils.dateToString(banjiTongzhiListEntity.ctime, DateUtils.TYPE_ALL));
        holder.setUnRead();//暂时不处理已读、未读消息
        // Hides the spacer under the last row only. For example, with 3 items position 2 gets
        // GONE, and recycled rows at other positions are set back to VISIBLE.
        if (position == getCount() - 1) {
            holder.view_spacing.setVisibility(View.GONE);
        } else {
            holder.view_spacing.setVisibility(View.VISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2BanjiTongzhiDetail(activity, banjiTongzhiListEntity.id);
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true, consuming the long press, only when a callback exists. With no
                // callback it returns false, leaving the press unconsumed.
                if (onLongClick != null) {
                    onLongClick.click(banjiTongzhiListEntity.id);
                }
                return onLongClick != null;
            }
        });
        return view;
    }

    class ViewHolder {
        LinearLayout layout;
        View view_spacing;
        TextView tv_title, tv_content2, tv_from, tv_time;

        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.item_zuoye_parent);
            view_spacing = view.findViewById(R.id.item_zuoye_view);
            tv_title = (TextView) view.findViewById(R.id.item_zuoye_title);
            tv_content2 = (TextView) view.findViewById(R.id.item_zuoye_content_line2);
            tv_from = (TextView) view.findViewById(R.id.item_zuoye_from);
            tv_time = (TextView) view.findViewById(R.id.item_zuoye_time);
        }

        /**
         * Sets title and body to color_999999, resolved against the application context rather
         * than the row's own context.
         */
        public void setHasRead() {
            tv_title.setTextColor(ContextCompat.getColor(NormalUtils.getAppContext(), R.color.color_999999));
            tv_content2.setTextColor(ContextCompat.getColor(NormalUtils.getAppContext(), R.color.color_999999));
        }

        /**
         * Sets title and body to text_black_444444. Because getView calls this on every bind, any
         * color a recycled row had before is reset.
         */
        public void setUnRead() {
            tv_title.setTextColor(ContextCompat.getColor(NormalUtils.getAppContext(), R.color.text_black_444444));
            tv_content2.setTextColor(ContextCompat.getColor(NormalUtils.getAppContext(), R.color.text_black_444444));
        }
    }
}
