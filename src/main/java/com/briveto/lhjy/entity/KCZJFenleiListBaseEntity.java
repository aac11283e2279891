/*
 * Expert category group with its subcategories in childlist and a local checked flag.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专家老师分类列表
 * 只包含总的信息，内部含有子列表
 */
public class KCZJFenleiListBaseEntity implements Serializable {
	public String zy_video_category_id;
	public String title;
	/**
	 * Starts as an empty list, not null.
	 */
	public ArrayList<KCZJFenleiListBaseInfoEntity> childlist = new ArrayList<KCZJFenleiListBaseInfoEntity>() ;
	
	/**
	 * Starts false and is not part of any response check in this class.
	 */
	public boolean isChecked = false ;
}
