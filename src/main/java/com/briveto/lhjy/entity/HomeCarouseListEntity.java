/*
 * Home carousel list item holding a loop id, an image url and a jump target.
 */
package com.briveto.lhjy.entity;

/**
 * 轮播图 列表
 * 
 */
public class HomeCarouseListEntity extends BaseListResult<HomeCarouseListEntity> {
	
	private static final long serialVersionUID = 1372153098181095179L;
	
	public String loop_id;
	public String url;
	public String jump;
}
