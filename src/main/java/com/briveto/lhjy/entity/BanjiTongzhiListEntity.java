/*
 * Class notice list item, with each notice's id, title, body and creation time kept as strings.
 */
package com.briveto.lhjy.entity;

/**
 * 班级通知列表 实体类
 *
 */
public class BanjiTongzhiListEntity extends BaseListResult<BanjiTongzhiListEntity> {
	
	public String id ;
	public String title ;
	public String body ;
	public String ctime ;
}
