/*
 * Serializable expert profile nested inside a lesson detail response, with star rating as a
 * string.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 课程详细的专家的基本信息
 * 
 * 
 */
public class KechengDetailZhuanjiaBaseInfoEntity implements Serializable {
	
	public String id;
	public String name;
	public String src;
	public String video_category;
	public String video_category_name;
	public String inro;
	public String label;
	public String star;
	
}
