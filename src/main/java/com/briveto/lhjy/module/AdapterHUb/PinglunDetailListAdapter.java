/*
 * Binds reply entries of a course or expert comment thread into list rows. Each row shows a
 * 1-based floor number, avatar, name, time, the text (prefixed with the replied-to user when there
 * is one) and a like count with a matching icon and color. Taps on the row body or the more area
 * hand the row position to the registered listener. A tap on the like area, for a user who canUse,
 * sends a vote request whose kztype depends on whether setIsZhuanjia or setIsKecheng was called
 * last. On success it updates the count, flips the entity's like flag and redraws the like views;
 * without a usable user it shows the login dialog instead.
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
import com.briveto.lhjy.entity.HuifuDetailInfoEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.NormalUtils;

import org.xutils.http.RequestParams;

/**
 * 课程，专家评论详情
 */
public class PinglunDetailListAdapter extends BaseListAdapter<HuifuDetailInfoEntity> {

	/**
	 * Receives the row position for taps on the row body or the more area; while it is null those
	 * taps do nothing.
	 */
	NormalNumsClickListener   clickListener ;
	/**
	 * False until setIsZhuanjia is called, and setIsKecheng sets it back. It is read only when
	 * building the vote request, where it picks kztype 6 or 5.
	 */
	boolean  isZhuanjia=false;
	public void setItemClickListener(NormalNumsClickListener clickListener){
		this.clickListener=clickListener;
	}
	public PinglunDetailListAdapter(Activity activity) {
		this.setActivity(activity);
	}
	public  void setIsZhuanjia(){
		isZhuanjia=true;
	}
	public  void setIsKecheng(){
		isZhuanjia=false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= null;
		ViewHolder viewHolder=null;
		if(convertView==null){
			view=mInflater.inflate(R.layout.layout_kcpl_hf_item, null);
			viewHolder=new ViewHolder(view);
			// The holder is kept on the view so a recycled row reuses its looked-up children
			// instead of calling findViewById again.
			view.setTag(viewHolder);

		}else {
			view=convertView;
			viewHolder=(ViewHolder)view.getTag();
		}
		HuifuDetailInfoEntity entity=mList.get(position);
		// Floors count from 1, so position 0 shows #1 and position 4 shows #5.
		final int floorNumber=position+1;
		// The spacer under a row is hidden only for the last row; every other row, including a
		// recycled former last row, has it set back to visible.
		if(position==getCount()-1){
			viewHolder.view_space.setVisibility(View.GONE);
		}else {
			viewHolder.view_space.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_floor.setText("#"+floorNumber);
		NormalUtils.display(viewHolder.circularImageView,entity.src,true,R.mipmap.default_avatar);
		viewHolder.tv_name.setText(entity.username);
		viewHolder.tv_time.setText(entity.strtime);
		// Icon and count color follow the entity's current like state: blue with the filled icon
		// when liked, grey with the plain icon otherwise.
		viewHolder.img_dianzan.setImageResource(entity.isFaved()?R.mipmap.gooded:R.mipmap.good);
		viewHolder.tv_dianzan.setTextColor(ContextCompat.getColor(App.getInstance().getApplicationContext(),(entity.isFaved()?R.color.color_blue_base:R.color.color_999999)));
  		viewHolder.tv_dianzan.setText(entity.review_vote_count);
		// With no reply target the plain text is shown; otherwise it is prefixed, so reply_user A
		// gives 回复了 A: followed by the text.
		if(TextUtils.isEmpty(entity.reply_user)){
			viewHolder.tv_pl.setText(entity.review_description);
		}else {
			viewHolder.tv_pl.setText("回复了 "+entity.reply_user+": "+entity.review_description);
		}

		// The identity label is hidden for every row.
		viewHolder.tv_shenfen.setVisibility(View.GONE);

		viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.click(position);
				}
			}
		});
		viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.click(position);
				}
			}
		});
		viewHolder.circularImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A final copy of the holder lets the network callback update this row's like views when
		// the response arrives.
		final ViewHolder holder=viewHolder;
		viewHolder.layout_dianzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voting needs a usable logged-in user; otherwise no request is sent.
				if(InitUser.getInstance().canUse()){
					RequestParams requestParams=new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Public&act=doreviewvote");
					requestParams.addBodyParameter("kztype",isZhuanjia?"6":"5");
					requestParams.addBodyParameter("kzid",entity.id);
					// type tells the server which way to vote: 1 when the entry is already liked,
					// 0 when it is not.
					requestParams.addBodyParameter("type",entity.isFaved()?"1":"0");

					InitNet.getInstance().httpGet(activity,requestParams,new NormalStringInterface() {
						@Override
						public void click(String result) {
							// The response is parsed with Gson, and success() decides between
							// updating the row and showing the server's error text.
							NormalMsgEntity normalMsgEntity =new Gson().fromJson(result,NormalMsgEntity.class);

							if(normalMsgEntity.success()){
								// These reads of isFaved see the state before the vote, because
								// changeFaved runs last. Liking an unliked entry calls
								// addVoteCount, turns the count blue and sets the filled icon,
								// then flips the flag. Moving changeFaved earlier would invert
								// every choice here.
								holder.tv_dianzan.setText((entity.isFaved()?entity.removeVoteCount():entity.addVoteCount())+"");
								holder.tv_dianzan.setTextColor(activity.getResources().getColor(entity.isFaved()?R.color.text_color_hint:R.color.color_blue_base));
								holder.img_dianzan.setImageResource(entity.isFaved()?R.mipmap.good:R.mipmap.gooded);
								entity.changeFaved();

							}else {
								Toast.makeText(App.getInstance().getApplicationContext(),normalMsgEntity.datas.error,Toast.LENGTH_SHORT).show();
							}
						}
					});

				}else {
					InitUser.getInstance().showUnLoginDialog(activity);
				}
			}
		});
		return view;
	}

	/**
	 * Caches the child views of one inflated row, looked up once by id in the constructor.
	 */
	class ViewHolder{

		LinearLayout layout_parent;
		ImageView circularImageView;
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

		public ViewHolder(View view){
			layout_parent=(LinearLayout) view.findViewById(R.id.layout_kcpl_item_parent);
			circularImageView=(ImageView) view.findViewById(R.id.layout_kcpl_item_img);
			tv_name=(TextView) view.findViewById(R.id.layout_kcpl_item_name);
			tv_pl=(TextView) view.findViewById(R.id.layout_kcpl_item_pl);
			tv_time=(TextView) view.findViewById(R.id.layout_kcpl_item_time);
			tv_shenfen=(TextView) view.findViewById(R.id.layout_kcpl_item_shenfen);
			tv_floor=(TextView) view.findViewById(R.id.layout_kcpl_item_floor);
			layout_more=(RelativeLayout) view.findViewById(R.id.layout_kcpl_item_more_layout);
			view_space=view.findViewById(R.id.layout_kcpl_item_view);
			layout_dianzan=(LinearLayout) view.findViewById(R.id.layout_kcpl_item_more_dianzan);
			img_dianzan=(ImageView) view.findViewById(R.id.layout_kcpl_item_more_dianzan_img);
			tv_dianzan=(TextView) view.findViewById(R.id.layout_kcpl_item_more_dianzan_tv);
		}
	}
}
