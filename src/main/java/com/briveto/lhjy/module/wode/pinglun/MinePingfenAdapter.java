/*
 * Renders each rating entry as a row that is either a course (isKecheng) or an expert. Both kinds
 * share one row view and switch between two sub-layouts inside it. Every row shows the user's
 * review text, the user's own star rating, the average rating and a bottom spacer. Tapping opens
 * the media detail or the expert detail for entity.oid, depending on the kind. Rows are recycled,
 * with a ViewHolder kept in the view's tag.
 */
package com.briveto.lhjy.module.wode.pinglun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MinePingfenListEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class MinePingfenAdapter extends BaseListAdapter<MinePingfenListEntity> {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // New rows are inflated only when no recycled view is supplied; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_minepingfen, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final MinePingfenListEntity entity = mList.get(position);
        // A recycled row may have shown the other kind, so one of the show methods must run on
        // every bind to hide the unused sub-layout.
        if (entity.isKecheng()) {
            viewHolder.showKechengLayout();
            // The course image is fetched through the shared Volley ImageLoader.
            viewHolder.img_kecheng.setImageUrl(entity.imageurl, InitVolley.getInstance().getImageLoader());
            viewHolder.tv_kc_title.setText(entity.title);
            viewHolder.tv_kc_author.setText(entity.teacher_name);
            // The learner count comes from hot; for example, hot 12 shows "共12人在学习".
            viewHolder.tv_kc_jieshu.setText("共" + entity.hot + "人在学习");

        } else {    //专家
            viewHolder.showZhuanjiaLayout();
            // The expert avatar is loaded through NormalUtils.display, with
            // R.mipmap.default_avatar passed as the default image.
            NormalUtils.display(viewHolder.img_zhuanjia,entity.src,true,R.mipmap.default_avatar);
            viewHolder.tv_zj_title.setText(entity.teacher_name);
            viewHolder.tv_zj_jianjie.setText(entity.inro);
        }

        // These fields are set for both kinds, so no recycled row keeps stale text or stars.
        viewHolder.tv_content.setText("我的评价："+entity.review_description);
        // The user's rating and the average rating come from the entity's getMyStar and
        // getAvgStar.
        viewHolder.ratingBar_my.setStar(entity.getMyStar());
        viewHolder.ratingBar_pj.setStar(entity.getAvgStar());

        // Only the final row (getCount() - 1) hides its spacer. Both branches set visibility so a
        // reused row never keeps the previous state.
        if (position == getCount() - 1) {
            viewHolder.view_space.setVisibility(View.GONE);
        } else {
            viewHolder.view_space.setVisibility(View.VISIBLE);
        }

        // The listener is rebound on each bind and captures this row's entity. isKecheng is
        // checked again at tap time to choose the detail screen.
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isKecheng()){
                    IntentUtils.intent2MediaDetail(activity,entity.oid);
                }else {
                    IntentUtils.intent2ZhuanjiaDetailActivity(activity,entity.oid);
                }
            }
        });

        return view;
    }

    /**
     * Holds the views of both sub-layouts together with the shared rating, content and spacer
     * views, all looked up once per inflated row.
     */
    class ViewHolder {
        LinearLayout layout_parent;
        //课程布局
        LinearLayout layout_kecheng;
        CustomNetworkImageview img_kecheng;
        TextView tv_kc_title, tv_kc_jieshu, tv_kc_author;

        //专家布局
        LinearLayout layout_zhuanjia;
        ImageView img_zhuanjia;
        TextView tv_zj_title, tv_zj_jianjie, tv_zj_more;

        CustomRatingBar ratingBar_pj, ratingBar_my;
        TextView tv_content;
        View view_space;

        public ViewHolder(View view) {
            layout_parent= (LinearLayout) view.findViewById(R.id.item_minepingfen_parent);
            layout_kecheng = (LinearLayout) view.findViewById(R.id.item_minepingfen_kc_parent);
            img_kecheng = (CustomNetworkImageview) view.findViewById(R.id.item_minepingfen_kc_img);
            tv_kc_title = (TextView) view.findViewById(R.id.item_minepingfen_kc_title);
            tv_kc_jieshu = (TextView) view.findViewById(R.id.item_minepingfen_kc_jieshu);
            tv_kc_author = (TextView) view.findViewById(R.id.item_minepingfen_kc_author);
            layout_zhuanjia = (LinearLayout) view.findViewById(R.id.item_minepingfen_zj_parent);
            img_zhuanjia = (ImageView) view.findViewById(R.id.item_minepingfen_zj_img);
            tv_zj_title = (TextView) view.findViewById(R.id.item_minepingfen_zj_title);
            tv_zj_jianjie = (TextView) view.findViewById(R.id.item_minepingfen_zj_jianjie);
            tv_zj_more = (TextView) view.findViewById(R.id.item_minepingfen_zj_more);
            ratingBar_pj = (CustomRatingBar) view.findViewById(R.id.item_minepingfen_ratingbar_pj);
            ratingBar_my = (CustomRatingBar) view.findViewById(R.id.item_minepingfen_ratingbar_my);
            tv_content = (TextView) view.findViewById(R.id.item_minepingfen_content);
            view_space = view.findViewById(R.id.item_minepingfen_space);
        }

        /**
         * After this call the course sub-layout is visible and the expert sub-layout is gone.
         */
        public void showKechengLayout() {
            layout_kecheng.setVisibility(View.VISIBLE);
            layout_zhuanjia.setVisibility(View.GONE);
        }

        /**
         * The inverse of showKechengLayout; exactly one sub-layout is visible after either call.
         */
        public void showZhuanjiaLayout() {
            layout_kecheng.setVisibility(View.GONE);
            layout_zhuanjia.setVisibility(View.VISIBLE);
        }
    }
}
