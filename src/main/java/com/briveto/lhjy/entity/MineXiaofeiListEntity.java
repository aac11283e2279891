/*
 * Spending record entry with points, time, lesson title and price as strings.
 */
package com.briveto.lhjy.entity;

/**
 * 消费记录的实体类
 * 
 * 
 */
public class MineXiaofeiListEntity extends BaseListResult<MineXiaofeiListEntity> {

	public String score;
	public String ctime;
	public String video_title;
	public String price;
	
}
