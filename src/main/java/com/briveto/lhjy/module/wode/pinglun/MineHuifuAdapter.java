/*
 * Renders each reply entry as one list row. The title and content lines differ by whether
 * entity.isReplyMe() holds, and each row also shows the entry's time. Tapping a row opens the
 * comment detail for entity.parent_id. Rows are recycled, and a ViewHolder kept in the view's tag
 * avoids repeated view lookups. The list, inflater and activity come from BaseListAdapter.
 */
package com.briveto.lhjy.module.wode.pinglun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineHuifuListEntity;
import com.briveto.lhjy.utils.IntentUtils;

public class MineHuifuAdapter extends BaseListAdapter<MineHuifuListEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Inflate only when no recycled row is offered; storing the holder in the tag lets a
        // reused row skip every findViewById call.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_mineanswer, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MineHuifuListEntity entity = mList.get(position);
        // When isReplyMe holds, the other user's name (review_uname) leads both lines; otherwise
        // the title names parent_uname and the content line is prefixed with "我".
        if (entity.isReplyMe()) {
            viewHolder.tv_title.setText(entity.review_uname + " " + entity.info + " 的评论 \"" + entity.parent_description + "\"");
            viewHolder.tv_content.setText(entity.review_uname + ": " + entity.review_description);
        } else {
            viewHolder.tv_title.setText(entity.info + entity.parent_uname + " 的评论 \"" + entity.parent_description + "\"");
            viewHolder.tv_content.setText("我: " + entity.review_description);
        }
        // A fresh listener is set on every bind, so a recycled row opens the entry it now shows
        // rather than the one it showed before.
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2PinglunDetail(activity, entity.parent_id, entity.isZhuanjia());
            }
        });
        viewHolder.tv_time.setText(entity.strtime);

        // Only the last row hides its spacer: with 3 items, position 2 hides it while 0 and 1 show
        // it. Both branches set visibility because a recycled row keeps its old state.
        if (position == getCount() - 1) {
            viewHolder.view_space.setVisibility(View.GONE);
        } else {
            viewHolder.view_space.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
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
