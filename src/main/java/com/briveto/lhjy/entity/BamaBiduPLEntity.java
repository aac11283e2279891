/*
 * Article comment list item that also serves as its own list response through BaseListResult.
 */
package com.briveto.lhjy.entity;

/**
 * 爸妈必读评论  实体类
 *
 */
public class BamaBiduPLEntity extends BaseListResult<BamaBiduPLEntity> {
	
	public String id;
	public String content;
	public String username;
	public String strtime;
	public String row_id;
	public String userface;
}
