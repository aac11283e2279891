/*
 * Serializable reply to a question, with role checks on the responder and a like count and like
 * flag that change independently.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

public class WendaDetailInfoEntity implements Serializable {
	public String uid;// 回复人的ID
	public String id;// 回复id,不显示，点赞专用
	public String parent_id;// 是否是回复，0表示为回复
	public String at_username ="0";// 需要@的回复人的名字，如果为0则不显示@
	public String username;// 回复人的名字
	public String ctime;// 回复的时间
	public String huida_teacher_id="";
	public String shenfeng;// 回答问题者的身份
	public String description;// 提问的描述内容，即问题
	public String username_teacher_id = "";// 如果是老师，则此字段有值
	public String help_count;// 点赞数
	public String src;// 用户头像
	public boolean is_praise;// 是否被点赞过

	public boolean isHuida() {
		// A parent_id of "0" marks a direct answer; any other value, including null, is not one.
		return "0".equals(parent_id);
	}

	public boolean isBanzhuren() {
		return "班主任".equals(shenfeng);
	}

	public boolean isZhuanjia() {
		return "专家".equals(shenfeng);
	}

	public int addVoteCount() {
		// Throws NumberFormatException when help_count is null or not numeric; e.g. "2" is stored
		// as "3" and 3 is returned.
		int count = Integer.parseInt(help_count);
		help_count = "" + (count + 1);
		return count + 1;
	}

	public int removeVoteCount() {
		int count = Integer.parseInt(help_count);
		help_count = "" + (count - 1);
		return count - 1;
	}

	public void changeFaved() {
		is_praise=!is_praise;
	}

}
