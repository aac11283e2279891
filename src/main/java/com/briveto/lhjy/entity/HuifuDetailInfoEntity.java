/*
 * One reply inside a comment's reply list, with a vote flag and vote count handled as strings.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 回复详细信息实体类
 * 
 */
public class HuifuDetailInfoEntity implements Serializable {
	
	public String id;
	public String username;
	public String uid;
	public String reply_user;
	public String ctime;
	public String strtime;
	public String review_description;
	public String parent_id;
	public String review_vote_count;
	public String shenfen;
	public String src ;
	public String isvote;
	
	public int addVoteCount() {
		// review_vote_count must be a decimal integer; "7" becomes "8" and 8 is returned.
		int count = Integer.parseInt(review_vote_count) ;
		review_vote_count = (count+1) + "" ;
		return count+1 ;
	}
	
	public int removeVoteCount() {
		// Steps down with no lower bound, so "0" becomes "-1".
		int count = Integer.parseInt(review_vote_count) ;
		review_vote_count = (count-1) + "" ;
		return count-1 ;
	}
	
	public boolean isFaved() {
		// Only "1" counts as voted; null or "0" give false.
		return "1".equals(isvote);
	}
	
	public void changeFaved() {
		// Anything other than "1", including null, becomes "1", as isFaved reads it.
		isvote = "1".equals(isvote) ? "0" : "1";
	}
}
