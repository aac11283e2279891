/*
 * Question notice in the user's history, worded by type and shortened for display.
 */
package com.briveto.lhjy.entity;

public class MineQuestionEntity extends BaseListResult<MineQuestionEntity> {

	public String parent_uname;
	public String id;
	public String ctime;
	public String tishi;
	public String type; // 1为向您提问,否则为邀请您回答
	public String wd_description;
	public String strtime;

	public String getTishiString() {
		// A null parent_uname prints as "null" in front of the phrase.
		return "1".equals(type)? parent_uname+" 向您提问" : parent_uname+" 邀请您回答" ;
	}

	public String getLittleTitleContent() {
		// Cuts to 15 characters plus "..", so 20 characters give 17; null wd_description throws.
		return wd_description.length() > 15 ? wd_description.substring(0,15) + ".." : wd_description ;
	}

}
