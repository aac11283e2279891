/*
 * Parent-side homework list entry whose hasDone reports completion from pass_status alone.
 */
package com.briveto.lhjy.entity;

/**
 * 家长作业列表实体类
 */
public class BanjiZuoyeJiazhangListEntity extends BaseListResult<BanjiZuoyeJiazhangListEntity> {
	
	public String uid ;
	public String name ;
	public String id ;
	public String src ;
	public String pass_status;//已完成or未完成
	public String user_exam_time ;

	// ---------------------- 自定义方法 -------------------------------
	public boolean hasDone() {
		// Exact match on "已完成"; null or any other status returns false.
		return "已完成".equals(pass_status) ;
	}
}
