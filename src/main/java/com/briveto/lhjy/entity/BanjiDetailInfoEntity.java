/*
 * Class details sent as a single result; error is a string field kept apart from the inherited
 * code and message.
 */
package com.briveto.lhjy.entity;

/**
 * 班级详情信息 实体类
 * 
 * 
 */
public class BanjiDetailInfoEntity extends
		BaseSingleResult<BanjiDetailInfoEntity> {

	public String group_name;
	public String user_name;
	public String user_phone;
	public String bzr_uid;
	public String member_count;
	
	public String error;

}
