/*
 * One comment in a list reply, with helpers that flip the like flag and change the like count,
 * which is kept as a string.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

public class PinglunListEntity extends BaseListResult<PinglunListEntity> {
	public String id;
	public String error;
	public String message;
	public String username;// 用户姓名
	public String ctime;// 评论时间
	public String star;// 评论星级
	public String strtime;// 新加的评论时间
	public String userface;// 用户头像
	public String review_description;// 评论内容
	public String review_comment_count;// 评论条数
	public String review_vote_count;// 评论点赞量
	public String isvote;// 1:已点击赞,0:未点击赞
	public String username_teacher_id;// 如果是专家，此字段有值
	
	public boolean isZhuanjiaTiwen(){
		return !TextUtils.isEmpty(username_teacher_id);
	}
	
	public int addVoteCount(){
		// Throws NumberFormatException if the count is null or not numeric; e.g. "4" is stored as
		// "5" and 5 is returned.
		int num=Integer.parseInt(review_vote_count);
		review_vote_count=""+(num+1);
		return num+1;
	}
	public int removeVoteCount(){
		int num=Integer.parseInt(review_vote_count);
		review_vote_count=""+(num-1);
		return num-1;
	}
	
	public String getStrTime(){
		// Rewrites the field itself, so the replaced text persists; e.g. 3月5日 becomes 3/5/, and a
		// null strtime throws.
		strtime = strtime.replace("月", "/");
		strtime = strtime.replace("日", "/");
		return strtime;
	}
	
	public boolean hasFaved(){
		return "1".equals(isvote);
	}
	
	public void changeFaved(){
		isvote=("1".equals(isvote))?"0":"1";
	}
	
}
