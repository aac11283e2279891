/*
 * Article list item that is also its own list response through BaseListResult; counts and dates
 * arrive as unparsed strings.
 */
package com.briveto.lhjy.entity;

/**
 * 爸妈必读 实体类
 *
 */
public class BamaBiduEntity extends BaseListResult<BamaBiduEntity> {
	
	public String title;
	public String imageurl;
	public String id;
	public String readcount;
	public String comment_count;
	public String dateline;
	public String text;
	public String desc;
}
