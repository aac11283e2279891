/*
 * Builds one row of the consumption list for each MineXiaofeiListEntity in the adapter's list,
 * reusing recycled rows through a ViewHolder stored in the view's tag. Each row shows the
 * formatted time, the price and the course title wrapped in << >>. The score is shown only when it
 * is not "0".
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineXiaofeiListEntity;
import com.briveto.lhjy.utils.DateUtils;

public class MineXiaofeiAdapter extends BaseListAdapter<MineXiaofeiListEntity> {



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder vh = null;
        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // tag, so later reuse skips the findViewById lookups.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_minexiaofei, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        MineXiaofeiListEntity entity = mList.get(position);
        vh.tv_time.setText(DateUtils.dateToString(entity.ctime, DateUtils.TYPE_ALL));
        vh.tv_money.setText(entity.price);

        // Both branches set visibility because rows are recycled; otherwise a row reused from a
        // scored item would keep its score area visible. A score of "0" hides the area, and "15"
        // shows it with that text.
        if ("0".equals(entity.score)){
            vh.layout_jifen.setVisibility(View.GONE);
        }else{
            vh.layout_jifen.setVisibility(View.VISIBLE);
            vh.tv_jifen.setText(entity.score);
        }
        vh.tv_title2.setText("<<" + entity.video_title + ">>");
        return view;
    }

    /**
     * Caches the row's child views, which are looked up once for each inflated row.
     */
    class ViewHolder{

        //标题
        TextView tv_title;

        //课程名称
        TextView tv_title2;

        //时间
        TextView tv_time;

        //消费金额
        TextView tv_money;

        LinearLayout layout_jifen;

        TextView tv_jifen;

        public ViewHolder(View v){
            tv_title = (TextView) v.findViewById(R.id.item_minexiaofei_title);
            tv_title2 = (TextView) v.findViewById(R.id.item_minexiaofei_title2);
            tv_time = (TextView) v.findViewById(R.id.item_minexiaofei_time);
            tv_money = (TextView) v.findViewById(R.id.item_minexiaofei_money);
            layout_jifen = (LinearLayout) v.findViewById(R.id.item_minexiaofei_jifen_layout);
            tv_jifen = (TextView) v.findViewById(R.id.item_minexiaofei_jifen);
        }
    }


}
