/*
 * Rating history entry for a lesson or other item, with the user's star and the average as
 * strings.
 */
package com.briveto.lhjy.entity;

/**
 * 评分实体类
 *
 */
public class MinePingfenListEntity extends BaseListResult<MinePingfenListEntity> {
	public String id;
	public String star;
	public String review_description;
	public String title;
	public String oid;
	public String src;
	public String type;
	public String hot;
	public String review_vote_count;
	public String imageurl;
	public String inro;
	public String teacher_name;
	public String avg_star;

	public boolean isKecheng(){
		// Only type "1" is a lesson.
		return "1".equals(type);
	}

	public float getMyStar() {
		// star must parse as a float; null or text throws.
		return Float.parseFloat(star);
	}

	public float getAvgStar() {
		// avg_star must parse as a float.
		return Float.parseFloat(avg_star);
	}
}
