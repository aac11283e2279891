/*
 * Renders course or teacher review rows: author, avatar, star rating, time, text, reply count and
 * vote count with liked state. Tapping the vote area sends a vote toggle for a logged-in user and,
 * on success, updates the count, colour and icon in place before flipping the entity's liked flag.
 * Tapping the row opens review detail, and tapping the avatar opens the teacher page for
 * teacher-question entries. The isZhuanjia flag, set through setIsZhuanjia or setIsKecheng,
 * selects the vote kztype and is passed to the detail screen.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.PinglunListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

import org.xutils.http.RequestParams;

public class PinglunAdapter extends BaseListAdapter<PinglunListEntity> {

    public PinglunAdapter(Activity activity) {
        setActivity(activity);
    }

    /**
     * false means course reviews; setIsZhuanjia switches every later request and detail launch to
     * teacher mode.
     */
    boolean isZhuanjia = false;

    public void setIsZhuanjia() {
        isZhuanjia = true;
    }

    public void setIsKecheng() {
        isZhuanjia = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are reused: a ViewHolder is created only for newly inflated views, and recycled
        // views get theirs back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_kechengpinglun, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PinglunListEntity entity = mList.get(position);
        viewHolder.tv_name.setText(entity.username);
        NormalUtils.display(viewHolder.imageView, entity.userface, true, R.mipmap.default_avatar);
        // star is parsed as a float, so a non-numeric value throws NumberFormatException and a
        // null throws NullPointerException.
        viewHolder.ratingBar.setStar(Float.parseFloat(entity.star));
        viewHolder.tv_time.setText(entity.getStrTime());
        viewHolder.tv_text.setText(entity.review_description);
        viewHolder.tv_more.setText("共 " + entity.review_comment_count + " 条回复");
        viewHolder.tv_fav.setText(entity.review_vote_count);
        viewHolder.tv_fav.setTextColor(App.getInstance().getApplicationContext().getResources()
                .getColor(entity.hasFaved() ? R.color.color_blue_base : R.color.text_color_hint));
        viewHolder.img_fav.setImageResource(entity.hasFaved() ? R.mipmap.gooded : R.mipmap.good);
        // A final copy is needed so the network callback can reach the row's views.
        final ViewHolder holder=viewHolder;
        viewHolder.layout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitUser.getInstance().canUse()) {
                    RequestParams requestParams = new RequestParams("http://www.lessons-host.example/index.php?app=mobile&mod=Public&act=doreviewvote");
                    // kztype is "6" in teacher mode and "5" otherwise. type is "1" when the
                    // current user has already liked the review and "0" when not, so the same
                    // request both adds and removes a vote.
                    requestParams.addBodyParameter("kztype", isZhuanjia ? "6" : "5");
                    requestParams.addBodyParameter("kzid", entity.id);
                    requestParams.addBodyParameter("type", entity.hasFaved() ? "1" : "0");
                    InitNet.getInstance().httpGet(activity,requestParams, new NormalStringInterface() {
                        @Override
                        public void click(String result) {
                            NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                            if (normalMsgEntity.success()) {
                                // Text, colour and icon are all computed from the pre-toggle
                                // hasFaved state and inverted, and only then does changeFaved flip
                                // it. For a review not yet liked, this shows addVoteCount's
                                // result, blue text and the filled icon; calling changeFaved
                                // earlier would invert all three.
                                holder.tv_fav.setText((entity.hasFaved() ?
                                        entity.removeVoteCount() : entity.addVoteCount()) + "");
                                holder.tv_fav.setTextColor(activity.getResources()
                                        .getColor(entity.hasFaved() ? R.color.text_color_hint : R.color.color_blue_base));
                                holder.img_fav.setImageResource(entity.hasFaved() ? R.mipmap.good : R.mipmap.gooded);
                                entity.changeFaved();
                            } else {
                                // On failure the row is left unchanged and the server's error text
                                // is shown.
                                Toast.makeText(App.getInstance().getApplicationContext(), normalMsgEntity.datas.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Voting requires login; otherwise the shared not-logged-in dialog is shown.
                    InitUser.getInstance().showUnLoginDialog(activity);
                }
            }
        });
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitUser.getInstance().canUse()) {
                    // Opening detail also requires login and passes the current mode so the detail
                    // screen knows which kind of review it is.
                    IntentUtils.intent2PinglunDetail(activity, entity.id, isZhuanjia);
                } else {
                    InitUser.getInstance().showUnLoginDialog(activity);

                }
            }
        });
        // 点击头像
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是讲师评论列表
                if(entity.isZhuanjiaTiwen()){
                    // Only entries reporting isZhuanjiaTiwen navigate, using username_teacher_id;
                    // avatar taps on other rows do nothing.
                    IntentUtils.intent2ZhuanjiaDetailActivity(activity,entity.username_teacher_id);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView, img_fav;
        TextView tv_name, tv_fav, tv_time, tv_text, tv_more;
        LinearLayout layout_fav, layout_parent, layout_more;
        CustomRatingBar ratingBar;

        public ViewHolder(View view) {
            // Every row view is looked up once per inflated row and reused through the tag.
            imageView = (ImageView) view.findViewById(R.id.item_kecheng_img);
            tv_name = (TextView) view.findViewById(R.id.item_kecheng_name);

            layout_fav = (LinearLayout) view.findViewById(R.id.item_kecheng_fav);
            tv_fav = (TextView) view.findViewById(R.id.item_kecheng_fav_tv);
            img_fav = (ImageView) view.findViewById(R.id.item_kecheng_fav_img);

            ratingBar = (CustomRatingBar) view.findViewById(R.id.item_kecheng_seekbar);
            tv_time = (TextView) view.findViewById(R.id.item_kecheng_time);
            tv_text = (TextView) view.findViewById(R.id.item_kecheng_text);
            layout_parent = (LinearLayout) view.findViewById(R.id.item_kecheng_parent);

            layout_more = (LinearLayout) view.findViewById(R.id.item_banjiwenda_more);
            tv_more = (TextView) view.findViewById(R.id.item_banjiwenda_more_tv);
        }
    }

}
