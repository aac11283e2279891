/*
 * Test paper reply with its questions, score and pass mark; both getters throw on null or
 * non-numeric text.
 */
package com.briveto.lhjy.entity;

import java.util.ArrayList;

public class WentiListEntity extends BaseSingleResult<WentiListEntity> {

	public String score;//考试结果分
	public String paper_id;
	public String pass_point;// 及格分
	public String paper_name = "";
	public ArrayList<WentiList1Entity> question_list;

	public int getScore() {
		return Integer.parseInt(score);
	}

	public int getPassPoint() {
		return Integer.parseInt(pass_point);
	}
	
}
