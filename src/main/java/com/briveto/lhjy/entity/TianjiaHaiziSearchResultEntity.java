/*
 * Result of a child lookup, with parent-link and sex checks.
 */
package com.briveto.lhjy.entity;

public class TianjiaHaiziSearchResultEntity extends
		BaseSingleResult<TianjiaHaiziSearchResultEntity> {
	public String id;
	public String name;// 所查用户的姓名
	public String birthday;// 所查用户的生日
	public String sex;// 1：男；2：女
	public String group_name;// 所查用户所在的班级
	public String uid;// 所查用户的家长id,若为0，则可直接提交，
	public String error = "";

	public boolean checkHasJiazhang() {
		// A uid of "0" means no parent is linked; any other value, including null, counts as
		// linked.
		if ("0".equals(uid)) {
			return false;
		}
		return true;
	}

	public boolean isMan() {
		return "1".equals(sex);
	}

}
