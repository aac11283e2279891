/*
 * One question in a list reply, with asker details, comment count and answer fields, plus checks
 * on who asked and who answered.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

public class WendaListEntity extends BaseListResult<WendaListEntity> {

	public String id;// 该问题所对应的id
	public String uid;
	public String src;// 用户头像
	public String username_teacher_id;// 如果是老师，则有值，否则为空
	public String username; // 用户名
	public String group_name;
	public String ctime;// 提问时间
	public String wd_description;// 提问内容
	public String wd_comment_count;// 评论条数
	public String huida_neirong;// 回答内容
	public String huida_shenfen;// 回答人身份：专家、班主任,若无，则根据该字段是否有空来判斵
	public String huida_username;// 回答人姓名

	public boolean isZhuanjiaTiwen() {
		return !TextUtils.isEmpty(username_teacher_id);
	}

	public boolean isZhuanjia() {
		// The responder's role is matched on the text of huida_shenfen, so any other value makes
		// both role checks false.
		return "专家".equals(huida_shenfen);
	}

	public boolean isBanzhuren() {
		return "班主任".equals(huida_shenfen);
	}
	public boolean hasNoAnswer() {
		// True only when the answer name, role and content are all null or empty.
		return TextUtils.isEmpty(huida_username) && TextUtils.isEmpty(huida_shenfen)
				&& TextUtils.isEmpty(huida_neirong) ;
	}

	public boolean hasType(){
		return !TextUtils.isEmpty(group_name)&&!"全部".equals(group_name);
	}
	
}
