/*
 * Binds message-center rows: each MessageListEntity from the inherited list gets an icon and title
 * picked by its type, its info text, a formatted add time, and a grey or black colour for read or
 * unread. Tapping a row first hands the message id to the NormalStringInterface given at
 * construction, if one was given, then opens a screen chosen by type. Long-pressing an unread row
 * can offer a dialog that hands the same id over. What happens to the id is decided by whoever
 * supplied the callback.
 */
package com.briveto.lhjy.module.wode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MessageListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

public class MessageCenterListAdapter extends BaseListAdapter<MessageListEntity> {

    /**
     * Optional callback that may be null, so every use below is guarded. It only ever receives
     * message ids.
     */
    NormalStringInterface normalStringInterface;

    public MessageCenterListAdapter(Activity activity, NormalStringInterface normalStringInterface) {
        // Stores the activity in the base adapter; the holder later uses it for colour resources,
        // dialogs and starting screens.
        setActivity(activity);
        this.normalStringInterface = normalStringInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Its holder is kept in the
            // tag so later binds skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_message_center, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageListEntity entity = mList.get(position);
        viewHolder.setData(entity);
        return convertView;
    }


    class ViewHolder {
        LinearLayout layout_parent;
        ImageView img_icon;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.item_msg_center_layout);
            img_icon = (ImageView) view.findViewById(R.id.item_msg_center_icon_img);
            tv_title = (TextView) view.findViewById(R.id.item_msg_center_title_tv);
            tv_content = (TextView) view.findViewById(R.id.item_msg_center_content);
            tv_time = (TextView) view.findViewById(R.id.item_msg_center_time);
        }

        /**
         * Rebinds every field of a possibly recycled row, so each branch below sets both values it
         * owns. A branch that left one unset would show the previous row's icon, title or colour.
         */
        public void setData(MessageListEntity entity) {
            //设置icon和title
            if (entity.isWendaType()) {
                img_icon.setImageResource(R.mipmap.icon_msg_center_wenda);
                tv_title.setText("问答消息");
            } else if (entity.isPinglunType()) {
                img_icon.setImageResource(R.mipmap.icon_msg_center_huifu);
                tv_title.setText("评论消息");
            } else if (entity.isBanjiType()) {
                img_icon.setImageResource(R.mipmap.icon_msg_center_banji);
                tv_title.setText("班级消息");
            } else if (entity.isKechengType()) {
                img_icon.setImageResource(R.mipmap.icon_msg_center_kecheng);
                tv_title.setText("课程消息");
            } else if (entity.isSystemType()) {
                img_icon.setImageResource(R.mipmap.icon_msg_center_system);
                tv_title.setText("系统消息");
            } else {
                img_icon.setImageResource(R.mipmap.icon_msg_center_other);
                tv_title.setText("其它消息");
            }
            //设置内容
            tv_content.setText(entity.info);
            //设置时间
            tv_time.setText(DateUtils.dateToString(entity.addtime, DateUtils.TYPE_ALL));
            //设置已读未读
            if (entity.hasRead()) {
                tv_content.setTextColor(activity.getResources().getColor(R.color.gray_bbbbbb));
                tv_title.setTextColor(activity.getResources().getColor(R.color.gray_bbbbbb));
            } else {
                tv_content.setTextColor(activity.getResources().getColor(R.color.text_black));
                tv_title.setTextColor(activity.getResources().getColor(R.color.text_black));
            }

            //点击跳转
            layout_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For each handled type, the id is passed to the callback before navigating. A
                    // message matching none of these five tests makes the tap do nothing.
                    if (entity.isPinglunType()) {
                        if (normalStringInterface != null)
                            normalStringInterface.click(entity.id);
                        // The last argument is true only when app_type is "3"; for example,
                        // app_type "1" passes false.
                        IntentUtils.intent2PinglunDetail(activity, entity.app_id, "3".equals(entity.app_type) ? true : false);
                    } else if (entity.isWendaType()) {
                        if (normalStringInterface != null)
                            normalStringInterface.click(entity.id);
                        // app_type selects one of three question detail screens. Any other value
                        // only reports the id and opens nothing.
                        if ("1".equals(entity.app_type)) {
                            IntentUtils.intent2ZhuanjiaWendaDetail(activity, entity.app_id);
                        } else if ("2".equals(entity.app_type)) {
                            IntentUtils.intent2BanjiWendaNOBZRDetail(activity, entity.app_id);
                        } else if ("3".equals(entity.app_type)) {
                            IntentUtils.intent2ShequWendaDetail(activity, entity.app_id);
                        }

                    } else if (entity.isBanjiType()) {
                        if (normalStringInterface != null)
                            normalStringInterface.click(entity.id);
                        IntentUtils.intent2BanjiTongzhiDetail(activity, entity.app_id);

                    } else if (entity.isKechengType()) {
                        if (normalStringInterface != null)
                            normalStringInterface.click(entity.id);
                        IntentUtils.intent2MediaDetail(activity, entity.app_id);

                    } else if (entity.isZuoyeType()) {
                        if (normalStringInterface != null)
                            normalStringInterface.click(entity.id);
                        activity.startActivity(new Intent(activity, MineZuoyeActivity.class));
                    }
                }
            });
            //长按已读
            layout_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog appears only for an unread message while InitUser's canUse() is
                    // true. Otherwise the long press shows nothing.
                    if (!entity.hasRead()) {
                        if (InitUser.getInstance().canUse()) {
                            DialogUtils.showSimpleDialog(activity, "是否将此消息设为已读", "是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener passed alongside the button label hands the id
                                    // to the same callback the tap uses.
                                    if (normalStringInterface != null) {
                                        normalStringInterface.click(entity.id);
                                    }
                                }
                            });
                        }
                    }
                    // A long press that offers the dialog is consumed, so the row's click listener
                    // does not also run when the finger lifts.
                    return !entity.hasRead() && InitUser.getInstance().canUse();
                }
            });
        }
    }

}
