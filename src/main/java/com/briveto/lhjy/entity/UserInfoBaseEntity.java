/*
 * User profile reply, including class group details, with helpers that test the identity and sex
 * codes.
 */
package com.briveto.lhjy.entity;

public class UserInfoBaseEntity extends BaseSingleResult<UserInfoBaseEntity> {
	public String message;
	public String uid;
	public String uname;
	public String intro;// 班级简介
	public String phone;// 联系信息
	public String src;// 头像地址
	public String sex;// 性别：1-男,2-女
	public String identity;// 身份：0-普通用户,1-专家,2-班主任
	public String group_id;// 所在班群id
	public String group_name;// 所在班群名字
	public String group_membercount;// 班群人数

	public String error;

	public boolean isZhuanjia() {
		// Each identity check compares against one code, so a null or unknown identity makes all
		// three return false.
		return "1".equals(identity);
	}

	public boolean isBanzhuren() {
		return "2".equals(identity);
	}

	public boolean isNormal() {
		return "0".equals(identity);
	}
	public boolean isMan() {
		return "1".equals(sex);
	}

}
