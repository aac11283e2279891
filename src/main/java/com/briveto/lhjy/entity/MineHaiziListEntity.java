/*
 * Child list item with school number, birthday, sex and class group.
 */
package com.briveto.lhjy.entity;

public class MineHaiziListEntity extends BaseListResult<MineHaiziListEntity> {
	public String id ;
	public String school_sn ;
	public String name ;
	public String birthday ;
	public String sex ;
	public String group_id ;
	public String group_name ;

	public boolean isMan(){
		// Only "1" returns true; null or other values give false.
		return "1".equals(sex);
	}
}
