/*
 * Class homework list entry with its group, and a hasDone check on pass_status.
 */
package com.briveto.lhjy.entity;

/**
 * 班级作业
 * 
 * 
 */
public class BanjiZuoyeListEntity extends BaseListResult<BanjiZuoyeListEntity> {

	public String uid ;
	public String name ;
	public String id ;
	public String src ;
	public String pass_status;//已完成or未完成
	public String group_id ;
	public String group_name ;

	public boolean hasDone() {
		// Exact match on "已完成"; null or any other status returns false.
		return "已完成".equals(pass_status) ;
	}
}
