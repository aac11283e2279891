/*
 * One area entry in a list reply: an ID and its name.
 */
package com.briveto.lhjy.entity;

public class ProvinceListEntity extends BaseListResult<ProvinceListEntity> {
	public String area_id;// 该条数据表示的地区的ID
	public String title;// ID所对应的中文名称
}
