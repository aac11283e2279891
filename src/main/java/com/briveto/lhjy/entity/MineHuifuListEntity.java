/*
 * Entry in the user's reply history, including the parent comment it answers.
 */
package com.briveto.lhjy.entity;

public class MineHuifuListEntity extends BaseListResult<MineHuifuListEntity> {
	
	public String review_uname ;
	public String info ;
	public String review_description ;
	public String ctime ;
	public String strtime ;
	public String type ; // 为3则为专家
	public String oid ;
	public String parent_id ; // 父级评论id
	public String parent_uname ;
	public String parent_description ;
	
	public boolean isReplyMe() {
		// Exact match on "回复了我" in info; null or other text gives false.
		return "回复了我".equals(info) ;
	}
	
	public boolean isZhuanjia() {
		return  "3".equals(type);
	}
	
}
