/*
 * Question detail reply with the asker's data and the list of replies.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class WendaDetailEntity extends BaseSingleResult<WendaDetailEntity> {
	public String id;
	public String uid;
	public String ctime;// 时间
	public String username;// 用户名
	public String username_teacher_id;// 如果是专家，此字段有值
	public String group_name;// 用户所在组信息
	public String src;// 用户头像
	public String wd_description;// 问题描述
	public String at_user = "";// 被@的用户名
	public ArrayList<WendaDetailInfoEntity> huifu;// 回复列表

	/**
	 * The asker counts as an expert whenever username_teacher_id is non-empty.
	 */
	public boolean isZhuanjia(){
		return !TextUtils.isEmpty(username_teacher_id);
	}
	
	public boolean hasType(){
		// False when group_name is null, empty or 全部 ("all").
		return !TextUtils.isEmpty(group_name)&&!"全部".equals(group_name);
	}
	
}
