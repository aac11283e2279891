/*
 * Lesson list item carrying the user's watch percent and purchase flag.
 */
package com.briveto.lhjy.entity;

/**
 * 课程列表实体类
 * 
 * 
 */
public class KechengPercentListEntity extends BaseListResult<KechengPercentListEntity> {
	public String id;
	public String video_title;
	public String imageurl;
	public String teacher_name;
	public String hot;
	public String percent;
	public boolean is_buy;
	
	public boolean isDone(){
		// Only the exact string "100" counts as done; "100.0" or null do not.
		return "100".equals(percent);
	}
}
