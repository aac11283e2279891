package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 专家老师分类列表 子类 
 * 只包含 title 和 id
 */
public class KCZJFenleiListBaseInfoEntity implements Serializable {
	
	public String zy_video_category_id;
	public String title;
	
}
