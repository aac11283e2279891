/*
 * Entry in the user's answer and reply history, classified by the tishi phrase and whether
 * to_comment_id is "0".
 */
package com.briveto.lhjy.entity;

public class MineAnswerEntity extends BaseListResult<MineAnswerEntity>{

	public String info;
	public String strtime;
	public String type;
	public String reply_description;
	public String reply_uname;
	public String to_comment;
	public String to_comment_id = "0" ;//0或者其他
	public String tishi;
	public String app_id;

	public boolean isHuida() {
		// to_comment_id starts as "0", so an entry that never sets it counts as an answer.
		return "0".equals(to_comment_id);
	}

	public String getLittleContent(String content) {
		// Cuts to 15 characters plus "..", so a 20-character text gives 17; null content throws.
		return content.length() > 15 ? content.substring(0, 15) + ".." : content ;
	}

	public boolean isIHuida() {
		// The four checks cross two tishi phrases with to_comment_id being "0" or not, so at most
		// one is true; other tishi values make all false.
		return  "我回复了".equals(tishi) &&"0".equals(to_comment_id);
	}

	public boolean isIHuifu() {
		return  "我回复了".equals(tishi) && !"0".equals(to_comment_id);
	}

	public boolean isHuidaI() {
		return "回复了我".equals(tishi) &&"0".equals(to_comment_id);
	}

	public boolean isHuifuI() {
		return "回复了我".equals(tishi) && !"0".equals(to_comment_id);

	}
}
