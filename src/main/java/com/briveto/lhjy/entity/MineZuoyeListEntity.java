/*
 * Homework paper entry for the user with its status, pass status, pass point and source.
 */
package com.briveto.lhjy.entity;

public class MineZuoyeListEntity extends BaseListResult<MineZuoyeListEntity> {

	public String video_id;
	public String paper_name;
	public String paper_insert_date;
	public String paper_describe;
	public String paper_percent;
	public String pass_status;
	public String paper_status ;
	public String pass_point ;
	public String paper_id;
	public String from;
	
	public boolean isRunning () {
		// Only paper_status "有效" counts as running.
		return "有效".equals(paper_status) ;
	}
	
	public boolean isPassed() {
		// Only pass_status "已完成" counts as passed; null gives false.
		return "已完成".equals(pass_status) ;
	}
	
}
