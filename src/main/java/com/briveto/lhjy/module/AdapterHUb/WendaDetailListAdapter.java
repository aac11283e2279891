/*
 * Binds each reply in a question's reply list to a recycled row showing its floor number, avatar,
 * name, time, praise count, text and an optional role label. The listener, the role-display mode
 * and the replied-to user id are held in fields and read only while rows are bound, so set them
 * before the list is shown; a later change appears only when rows are bound again. Taps on the row
 * body or its more area report the row position to the listener, and a tap on the avatar opens
 * expert details. A praise tap sends a request and, on success, updates that row's count, colour
 * and icon before flipping the entity's praise flag.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WendaDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

import org.xutils.http.RequestParams;

public class WendaDetailListAdapter extends BaseListAdapter<WendaDetailInfoEntity> {
    /**
     * Gets the row position for taps on the row body and the more area; while it is null those
     * taps do nothing.
     */
    NormalNumsClickListener clickListener;
    /**
     * Chooses which role label getView shows; the default 0 takes the plain rule where only
     * experts are labelled.
     */
    int type = 0;
    /**
     * Compared with entity.uid when type is 1, so it must not be null: equals is called on this
     * field.
     */
    String atuser_uid = "";

    public WendaDetailListAdapter(Activity activity) {
        setActivity(activity);
    }

    public void setItemClickListener(NormalNumsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setShenfenType(int type) {
        this.type = type;
    }

    public void setAtUserID(String atuser_uid) {
        this.atuser_uid = atuser_uid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs once per
        // inflated row and not on every bind.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.layout_kcpl_hf_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final WendaDetailInfoEntity entity = mList.get(position);
        // The last row hides its spacer so no gap follows the final reply; the else branch is
        // needed because a recycled row may have been last before.
        if (position == getCount() - 1) {
            holder.view_space.setVisibility(View.GONE);
        } else {
            holder.view_space.setVisibility(View.VISIBLE);
        }
        // Floors are 1-based: position 0 shows "#1", position 4 shows "#5".
        holder.tv_floor.setText("#" + (position + 1));
        NormalUtils.display(holder.imageview, entity.src, true, R.mipmap.default_avatar);
        holder.tv_name.setText(entity.username);
        holder.tv_time.setText(DateUtils.dateToString(entity.ctime, DateUtils.TYPE_ALL));
        holder.img_dianzan.setImageResource(entity.is_praise ? R.mipmap.gooded : R.mipmap.good);
        holder.tv_dianzan.setTextColor(ContextCompat.getColor(App.getInstance().getApplicationContext(), entity.is_praise ? R.color.color_blue_base : R.color.color_999999));
        holder.tv_dianzan.setText(entity.help_count);
        // An empty at_username shows the bare description; otherwise the reply target is prefixed,
        // e.g. at_username "Li" and description "ok" give "回复了 Li: ok".
        if (TextUtils.isEmpty(entity.at_username)) {
            holder.tv_pl.setText(entity.description);
        } else {
            holder.tv_pl.setText("回复了 " + entity.at_username + ": " + entity.description);
        }

        /**
         * type = 1 专家身份仅在其为被回复用户（atuser_uid）时显示
         * type = 2 仅显示班主任身份，其余全部不显示
         * 其他 type 显示专家身份
         */
        if (entity.isBanzhuren() && 2 == type) {
            holder.tv_shenfen.setVisibility(View.VISIBLE);
            holder.tv_shenfen.setText("班主任");
        } else if (entity.isZhuanjia()) {
            if (1 == type && !atuser_uid.equals(entity.uid)) {
                holder.tv_shenfen.setVisibility(View.GONE);
            } else if (2 == type) {
                holder.tv_shenfen.setVisibility(View.GONE);
            } else {
                holder.tv_shenfen.setVisibility(View.VISIBLE);
                holder.tv_shenfen.setText("专家");
            }
        } else {
            // Every branch sets visibility explicitly, because a recycled row may still show the
            // label from its previous entity.
            holder.tv_shenfen.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so a recycled row reports its current entity and
        // position; non-experts' avatars do nothing when tapped.
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isZhuanjia()) {
                    IntentUtils.intent2ZhuanjiaDetailActivity(activity, entity.username_teacher_id);
                }
            }
        });
        // The row body and the more area send the same position, so the listener cannot tell which
        // one was tapped.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.click(position);
                }
            }
        });
        holder.layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.click(position);
                }
            }
        });
        holder.layout_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who cannot use the app gets the login dialog and no request is sent.
                if (InitUser.getInstance().canUse()) {
                    RequestParams requestParams = new RequestParams("http://www.appserver.example/index.php?app=Wenda&mod=index&act=doWendaCommentZan");
                    requestParams.addBodyParameter("id", entity.id);
                    // "1" is sent when the reply is already praised, which asks to undo it, and
                    // "0" when it is not.
                    requestParams.addBodyParameter("type", entity.is_praise ? "1" : "0");
                    InitNet.getInstance().httpGet(activity, requestParams, new NormalStringInterface() {
                        @Override
                        public void click(String result) {
                            NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                            if (normalMsgEntity.success()) {
                                // The count, colour and icon are all chosen from is_praise before
                                // changeFaved flips it, so these lines must stay above that call.
                                // Example: is_praise true gives removeVoteCount, the hint colour
                                // and the unpraised icon, and the flag then becomes false.
                                holder.tv_dianzan.setText(entity.is_praise ? entity.removeVoteCount() + "" : entity.addVoteCount() + "");
                                holder.tv_dianzan.setTextColor(activity.getResources().getColor(entity.is_praise ? R.color.text_color_hint : R.color.color_blue_base));
                                holder.img_dianzan.setImageResource(entity.is_praise ? R.mipmap.good : R.mipmap.gooded);
                                entity.changeFaved();
                            } else {
                                // On failure the row and the entity are left unchanged and only
                                // the server's error text is shown.
                                Toast.makeText(App.getInstance().getApplicationContext(), normalMsgEntity.datas.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    InitUser.getInstance().showUnLoginDialog(activity);
                }
            }
        });
        return view;
    }


    /**
     * Holds the child views of one inflated layout_kcpl_hf_item row so that binding skips repeated
     * lookups.
     */
    class ViewHolder {
        LinearLayout layout_parent;
        ImageView imageview;
        TextView tv_name;
        TextView tv_pl;
        TextView tv_time;
        TextView tv_shenfen;
        TextView tv_floor;
        RelativeLayout layout_more;
        View view_space;
        LinearLayout layout_dianzan;
        ImageView img_dianzan;
        TextView tv_dianzan;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.layout_kcpl_item_parent);
            imageview = (ImageView) view.findViewById(R.id.layout_kcpl_item_img);
            tv_name = (TextView) view.findViewById(R.id.layout_kcpl_item_name);
            tv_pl = (TextView) view.findViewById(R.id.layout_kcpl_item_pl);
            tv_time = (TextView) view.findViewById(R.id.layout_kcpl_item_time);
            tv_shenfen = (TextView) view.findViewById(R.id.layout_kcpl_item_shenfen);
            tv_floor = (TextView) view.findViewById(R.id.layout_kcpl_item_floor);
            layout_more = (RelativeLayout) view.findViewById(R.id.layout_kcpl_item_more_layout);
            view_space = view.findViewById(R.id.layout_kcpl_item_view);
            layout_dianzan = (LinearLayout) view.findViewById(R.id.layout_kcpl_item_more_dianzan);
            img_dianzan = (ImageView) view.findViewById(R.id.layout_kcpl_item_more_dianzan_img);
            tv_dianzan = (TextView) view.findViewById(R.id.layout_kcpl_item_more_dianzan_tv);
        }
    }
}
