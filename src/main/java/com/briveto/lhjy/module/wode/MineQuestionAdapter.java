/*
 * Binds question rows from the base adapter's list, reusing row views through a ViewHolder kept in
 * the view's tag. Each row shows the time, plus a title line and a content line both led by
 * parent_uname. A tap opens the detail screen that matches the entity type.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineQuestionEntity;
import com.briveto.lhjy.utils.IntentUtils;

public class MineQuestionAdapter extends BaseListAdapter<MineQuestionEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_mineanswer, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's entity; the listener is replaced on each
        // bind, so recycled views open the right item.
        final MineQuestionEntity entity = mList.get(position);
        viewHolder.tv_time.setText(entity.strtime);
        // The title joins the name and tishi with a space; the content joins the name and
        // wd_description with a colon between them.
        viewHolder.tv_title.setText(entity.parent_uname + " " + entity.tishi);
        viewHolder.tv_content.setText(entity.parent_uname + " : " + entity.wd_description);
        // The last row hides its separator view; every other row shows it.
        if (position == getCount() - 1) {
            viewHolder.view_space.setVisibility(View.GONE);
        } else {
            viewHolder.view_space.setVisibility(View.VISIBLE);
        }
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is compared as a string with 1, 2 or 3, each opening a different detail
                // screen by id; any other value, or null, makes the tap do nothing.
                if ("1".equals(entity.type)) {
                    IntentUtils.intent2ZhuanjiaWendaDetail(activity, entity.id);
                } else if ("2".equals(entity.type)) {
                    IntentUtils.intent2BanjiWendaNOBZRDetail(activity, entity.id);
                } else if ("3".equals(entity.type)) {
                    IntentUtils.intent2ShequWendaDetail(activity, entity.id);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_content, tv_time;
        LinearLayout layout_parent;
        View view_space;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.item_mineanswer_title);
            tv_content = (TextView) view.findViewById(R.id.item_mineanswer_content);
            tv_time = (TextView) view.findViewById(R.id.item_mineanswer_time);
            layout_parent = (LinearLayout) view.findViewById(R.id.item_mineanswer_layout);
            view_space = view.findViewById(R.id.item_mineanswer_view);
        }
    }
}
