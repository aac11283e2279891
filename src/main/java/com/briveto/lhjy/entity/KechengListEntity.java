/*
 * Lesson list item with price, popularity and a purchase flag that starts false.
 */
package com.briveto.lhjy.entity;

/**
 * 课程列表实体类
 * 
 * 
 */
public class KechengListEntity extends BaseListResult<KechengListEntity> {
	public String id;
	public String video_title;
	public String imageurl;
	public String teacher_name;
	public String t_price = "";
	public String hot;
	public boolean is_buy = false;
	public boolean isFree() {
		// t_price must hold a number when called; parseFloat rejects the empty default.
		return Float.parseFloat(t_price) == 0.0f;
	}
}
