package com.briveto.lhjy.entity;

/**
 * 邀请专家列表 实体类
 * 
 */
public class InviterListEntity extends BaseListResult<InviterListEntity> {
	/**
	 * Invited expert list item; uid sits beside id for the same person.
	 */
	public String id;
	public String uid;
	public String name;
	public String src;
	public String inro;
	public String video_category;
	
}
