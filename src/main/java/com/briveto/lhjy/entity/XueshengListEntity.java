/*
 * One student in a list reply, with helpers that split the birthday into year, month and day.
 */
package com.briveto.lhjy.entity;

import java.util.Calendar;

public class XueshengListEntity extends BaseListResult<XueshengListEntity> {
	public String id;
	public String p_name;// 家长名字
	public String name;// 学生名字
	public String sex;// 性别：1-男,2-女
	public String src;// 头像
	public String birthday;// 生日：19970112
	public String group_id;
	public String school_sn;// 学校类型

	public String uid;
	
	public String group_name;

	public int getBirthYear() {
		int result;
		try {
			// Dashes are removed first, so 1997-01-12 and 19970112 both give 1997.
			result = Integer.parseInt(birthday.replaceAll("-", "").substring(0,4));
		} catch (Exception e) {
			result = Calendar.getInstance().get(Calendar.YEAR);
		}
		return result;
	}
	public int getBirthMonth() {
		int result;
		try {
			// Subtracts 1 to match Calendar's zero-based months; e.g. 19970112 gives 0.
			result = Integer.parseInt(birthday.replaceAll("-", "").substring(4,6)) - 1;
		} catch (Exception e) {
			result = Calendar.getInstance().get(Calendar.MONTH);
		}
		return result;
	}
	public int getBirthDay() {
		int result;
		try {
			// Needs eight digits once dashes are removed; a shorter or null birthday throws and
			// today's day is used.
			result = Integer.parseInt(birthday.replaceAll("-", "").substring(6,8));
		} catch (Exception e) {
			result = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		return result;
	}

}
