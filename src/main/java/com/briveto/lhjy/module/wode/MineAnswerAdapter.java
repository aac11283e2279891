/*
 * Renders MineAnswerEntity rows for MineAnswerActivity: a time, a title built as HTML with an
 * inline icon, a content line, and a spacer under every row but the last. The entity's kind
 * decides the title wording, the icon, and whether the content line is labelled with the other
 * user's name or as the user's own. Tapping a row opens a question detail screen chosen by the
 * entity's type. For type "2", the stored user info's isBanzhuren() result picks between two
 * screens.
 */
package com.briveto.lhjy.module.wode;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.MineAnswerEntity;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.utils.IntentUtils;

public class MineAnswerAdapter extends BaseListAdapter<MineAnswerEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mineanswer, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MineAnswerEntity entity = mList.get(position);
        /*
           <img src='2131492971'> xxx回答了我的问题 "问题详情"
           xxx: 回复内容

           <img src='2131492970'> xxx在你的回答"回答介绍"下回复了你
           xxx:回复内容

            <img src='2131492969'>  我回答了问题 "问题详情"
            我: 回复内容

            <img src='2131492970'> 我回复了"回复详情"
            我: 回复内容
        */
        viewHolder.tv_time.setText(entity.strtime);
        String titleHtml = "";
        // Kinds are tested in this order and the first match wins. When none matches, the title
        // renders empty.
        if (entity.isHuidaI()) {
            // Server text goes through htmlEncode before being joined into the markup, so
            // characters such as < or & show literally instead of forming tags. The content line
            // is plain text and needs no escaping.
            titleHtml = "<img src='2131492971'> " + TextUtils.htmlEncode(entity.reply_uname) + " 回答了我的问题 \"" + TextUtils.htmlEncode(entity.info) + "\"";
            viewHolder.tv_content.setText(entity.reply_uname + ": " + entity.to_comment);
        } else if (entity.isHuifuI() || entity.isIHuifu()) {
            if (entity.isHuifuI()) {
                // Only this kind shortens the quoted text, through getLittleContent.
                titleHtml = "<img src='2131492970'> " + TextUtils.htmlEncode(entity.reply_uname) + " 在你的回答 \"" + TextUtils.htmlEncode(entity.getLittleContent(entity.info)) + "\" 下回复了你";
                viewHolder.tv_content.setText(entity.reply_uname + ": " + entity.to_comment);
            } else if (entity.isIHuifu()) {
                titleHtml = "<img src='2131492970'> 我回复了 \"" + TextUtils.htmlEncode(entity.info) + "\"";
                viewHolder.tv_content.setText("我: " + entity.to_comment);
            }
        } else if (entity.isIHuida()) {
            titleHtml = "<img src='2131492969'>  我回答了问题 \"" + TextUtils.htmlEncode(entity.info) + "\"";
            viewHolder.tv_content.setText("我: " + entity.to_comment);
        }

        // Html.fromHtml calls the getter once per img tag and places the returned drawable inline
        // in the title.
        viewHolder.tv_title.setText(Html.fromHtml(titleHtml, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the img src text, always one of the ids above: the server's texts are
                // escaped, so they add no img of their own.
                int id = Integer.parseInt(source);
                // The drawable is loaded through the application context, so this does not depend
                // on the adapter's activity field.
                Drawable drawable = ContextCompat.getDrawable(App.getInstance().getApplicationContext(), id);
                // Bounds are set to the drawable's natural size; a drawable without bounds would
                // take no space in the text.
                drawable.setBounds(
                        0,
                        0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));
        //是不是最后一个Item
        if (position == getCount() - 1) {
            viewHolder.view_space.setVisibility(View.GONE);
        } else {
            viewHolder.view_space.setVisibility(View.VISIBLE);
        }
        //监听点击
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity.type, not the kind used for the title, picks the screen: "1", "2" or "3".
                // Any other value makes the tap do nothing.
                if ("1".equals(entity.type)) {
                    IntentUtils.intent2ZhuanjiaWendaDetail(activity, entity.app_id);
                } else if ("2".equals(entity.type)) {
                    // The user info is read at tap time. When isBanzhuren() is true, the user's
                    // uid is passed along as well.
                    if (SPHelper.getInstance().getUserInfo().isBanzhuren())
                        IntentUtils.intent2BanjiWendaDetail(activity, entity.app_id, SPHelper.getInstance().getUserInfo().uid);
                    else
                        IntentUtils.intent2BanjiWendaNOBZRDetail(activity, entity.app_id);
                } else if ("3".equals(entity.type))
                    IntentUtils.intent2ShequWendaDetail(activity, entity.app_id);
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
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
