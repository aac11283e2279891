/*
 * Binds question entries into list rows for community, class or expert question lists, chosen by
 * calling setShequ, setBanji or setZhuanjia before the list is shown. Each row shows the asker,
 * the question, its time, its reply count and an optional group tag. When there is an answer, the
 * row also shows the answerer's colored name followed by the answer, with a class-teacher or
 * expert icon in front when it applies. A tap checks login and opens the detail screen matching
 * the mode, a long press hands the entry id to the registered listener, and an avatar tap opens an
 * expert's profile for questions that isZhuanjiaTiwen flags.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CenterAlignImageSpan;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.WendaListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

/**
 * 班级问答，社区问答，专家问答
 */
public class WendaAdapter extends BaseListAdapter<WendaListEntity> {

    /**
     * The values are 3 for community, 2 for class and 1 for expert. The default 0 is handled like
     * expert, since click routing and the icon choice test only for 2 and 3.
     */
    int type=0;
    NormalStringInterface onLongClick;

    /**
     * Class teacher id passed to the class detail screen. When it is empty, the detail screen
     * variant without a teacher id is opened instead.
     */
    String bzr_id="";
    public void putOnLongClickListener(NormalStringInterface normalStringInterface){
        this.onLongClick=normalStringInterface;
    }

    public WendaAdapter(Activity activity) {
        this.setActivity(activity);
    }
    public  void setShequ(){
        type=3;
    }
    public  void  setBanji(String bzr_id){
        type=2;
        this.bzr_id=bzr_id;
    }
    public  void  setZhuanjia(){
        type=1;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= null;
        ViewHolder viewHolder;
        if(convertView==null){
            view=mInflater.inflate(R.layout.item_banjiwenda, null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final WendaListEntity entity=mList.get(position);
        viewHolder.tv_name.setText(entity.username);  
        NormalUtils.display(viewHolder.imageView,entity.src,true,R.mipmap.default_avatar);
        viewHolder.tv_question.setText("问 : "+entity.wd_description);
        // ctime is formatted by DateUtils in its TYPE_ALL form.
        viewHolder.tv_time.setText(DateUtils.dateToString(entity.ctime,DateUtils.TYPE_ALL));
        viewHolder.tv_more.setText("共 "+entity.wd_comment_count+" 条回复");

        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs a usable logged-in user; otherwise only the login dialog is
                // shown.
                if(InitUser.getInstance().canUse()){

                    if(3 == type){
                        //社区
                        IntentUtils.intent2ShequWendaDetail(activity,entity.id);
                    }else if(2== type){

                        if(TextUtils.isEmpty(bzr_id)){
                            IntentUtils.intent2BanjiWendaNOBZRDetail(activity,entity.id);
                        }else {
                            IntentUtils.intent2BanjiWendaDetail(activity,entity.id,bzr_id);
                        }

                    }else {
                        IntentUtils.intent2ZhuanjiaWendaDetail(activity,entity.id);
                    }
                }else {
                    InitUser.getInstance().showUnLoginDialog(activity);
                }
            }
        });
        viewHolder.layout_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(onLongClick!=null){
                    onLongClick.click(entity.id);
                }
                // A long press that has a listener is consumed, so the click does not also run when
                // the finger lifts.
                return onLongClick != null;
            }
        });

        // The group tag is shown only for entries that hasType reports, and it is hidden again on
        // recycled rows otherwise.
        if(entity.hasType()){
        viewHolder.tv_type.setVisibility(View.VISIBLE);
        viewHolder.tv_type.setText(entity.group_name);
        }else {
        viewHolder.tv_type.setVisibility(View.GONE);
        }
        // Only a value equal to the string 0 hides the reply-count area; null or any other value
        // leaves it visible.
        if("0".equals(entity.wd_comment_count)){
            viewHolder.layout_more.setVisibility(View.GONE);
        }else{
            viewHolder.layout_more.setVisibility(View.VISIBLE);
        }

        // Rows whose entry has no answer hide the whole answer block.
        if(entity.hasNoAnswer()){
            viewHolder.layout_text.setVisibility(View.GONE);
        }else {
            viewHolder.layout_text.setVisibility(View.VISIBLE);
            String str="";
            int img=0;
            // The class-teacher icon is used only in class mode; in other modes a class teacher's
            // answer falls through to the expert check. Answerers who are neither get a grey name
            // and no icon, which leaves img at 0.
            if(entity.isBanzhuren()&&2==type){
                /**如果是班主任*/
                img=R.mipmap.icon_bzr2;
                // The name is wrapped in a font tag for its color, and &nbsp puts a space between
                // the icon and the name. Html.fromHtml turns this into styled text.
                str="<font color=#30a9ff>&nbsp " + entity.huida_username + "</font>"+" : "+entity.huida_neirong;
            }else if(entity.isZhuanjia()){
                img=R.mipmap.icon_zhuanjia_blue2;
                str="<font color=#30a9ff>&nbsp " + entity.huida_username + "</font>"+" : "+entity.huida_neirong;
            }else{
                str="<font color=#b4b4b4>&nbsp " + entity.huida_username + "</font>"+" : "+entity.huida_neirong;
            }
            // The text is cleared first because setImg appends; otherwise a recycled row would
            // keep its previous answer in front of the new one.
            viewHolder.tv_text.setText("");
            if(img==0){
                viewHolder.tv_text.setText(Html.fromHtml(str));
            }else {
                setImg(viewHolder.tv_text, img, Html.fromHtml(str));
            }

        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entity.isZhuanjiaTiwen()){
                    IntentUtils.intent2ZhuanjiaDetailActivity(activity,entity.username_teacher_id);
                }
            }
        });

        return view;
    }

    /**
     * Puts a drawable in front of the answer text. The four placeholder characters are covered by
     * one CenterAlignImageSpan, so the icon draws in their place, and the styled answer is
     * appended after it. Bounds are set to the drawable's own size because a drawable with empty
     * bounds draws nothing.
     */
    private void setImg(TextView tv, int drawableId, Spanned text) {

        Drawable drawable = activity.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString spannableString = new SpannableString("pics");
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable,1);
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.append(spannableString);
        tv.append(text);
    }
    /**
     * Holds the row's child views, looked up once when the row is inflated and reused through the
     * view's tag.
     */
    class ViewHolder{

        ImageView imageView;
        TextView tv_name;
        TextView tv_type;
        TextView tv_time;
        TextView tv_question;
        TextView tv_text;
        RelativeLayout layout_text;
        LinearLayout layout_parent;
        LinearLayout layout_more;
        TextView tv_more;
        public ViewHolder(View view){
            imageView=(ImageView) view.findViewById(R.id.item_banjiwenda_img);
            tv_name=(TextView) view.findViewById(R.id.item_banjiwenda_name);
            tv_type=(TextView) view.findViewById(R.id.item_banjiwenda_type);
            tv_time=(TextView) view.findViewById(R.id.item_banjiwenda_time);
            tv_question=(TextView) view.findViewById(R.id.item_banjiwenda_question);
            tv_text=(TextView) view.findViewById(R.id.item_banjiwenda_text);
            layout_text=(RelativeLayout) view.findViewById(R.id.item_banjiwenda_text_parenr);
            layout_parent=(LinearLayout) view.findViewById(R.id.item_banjiwenda_parent);
            layout_more=(LinearLayout) view.findViewById(R.id.item_banjiwenda_more);
            tv_more=(TextView) view.findViewById(R.id.item_banjiwenda_more_tv);

        }
    }


}
