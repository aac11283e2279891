/*
 * Expert teacher list item with photo, label, introduction and video category as strings.
 */
package com.briveto.lhjy.entity;

/**
 * 专家老师列表 实体类
 * 
 * 
 */
public class ExpertListEntity extends BaseListResult<ExpertListEntity> {
	public String id;
	public String src;
	public String name;
	public String label;
	public String inro;
	public String video_category;
}
