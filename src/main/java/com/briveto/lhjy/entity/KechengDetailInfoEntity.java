/*
 * Basic lesson detail as a single result: title, introduction, score and category name.
 */
package com.briveto.lhjy.entity;

/**
 * 课程详细的基本信息
 * 
 * 
 */
public class KechengDetailInfoEntity extends BaseSingleResult<KechengDetailInfoEntity> {
	
	public String id;
	public String video_title;
	public String video_intro;
	public String video_score;
	public String video_category_name;
	public String error;
	
}
