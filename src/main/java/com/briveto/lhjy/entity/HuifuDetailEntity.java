/*
 * Single-result comment with its nested replies in huifu, plus helpers that read and flip the vote
 * flag and step the vote count string locally.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 拥有所有回复的实体类
 * 
 * 
 */
public class HuifuDetailEntity extends BaseSingleResult<HuifuDetailEntity> {
	
	
	public String id;
	public String uid;
	public String oid;
	public String review_description;
	public String review_vote_count;
	public String src;
	public String username;
	public String username_teacher_id;//用来示区分是不是专家
	public String ctime;
	public String isvote;
	public ArrayList<HuifuDetailInfoEntity> huifu;
	
	public boolean isZhuanjia() {
		// Any non-empty teacher id, even "0", marks an expert; null or empty does not.
		if (TextUtils.isEmpty(username_teacher_id)) {
			return false ;
		}
		return true;
	}
	
	public boolean isDianzan() {
		return "1".equals(isvote);
	}
	
	public int addVoteCount() {
		// review_vote_count must be a decimal integer; it is parsed, stepped and written back, so
		// "4" becomes "5" and 5 is returned.
		int count = Integer.parseInt(review_vote_count) ;
		review_vote_count = (count+1) + "" ;
		return count+1 ;
	}
	
	public int removeVoteCount() {
		// Same round trip downward with no lower bound, so "0" becomes "-1".
		int count = Integer.parseInt(review_vote_count) ;
		review_vote_count = (count-1) + "" ;
		return count-1 ;
	}
	
	public void changeFaved() {
		// Only the flag changes here; review_vote_count is left as it was.
		isvote = "1".equals(isvote) ? "0" : "1";
	}

}
