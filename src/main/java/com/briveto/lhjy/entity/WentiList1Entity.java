/*
 * Serializable test question with its options, correct letter, ID and points.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WentiList1Entity implements Serializable {
	public ArrayList<WentiList2Entity> option_list = new ArrayList<WentiList2Entity>();
	public String question_content;// 题目内容
	public String paper_content_id;// 题目id
	public String question_answer;// 正确答案
	public String question_point;// 一题分值

	public int getRightIndex() {
		int result = 0;
		// Maps answer letters A to D onto 1 to 4; any other value, including lowercase or null,
		// gives 0. E.g. "C" gives 3.
		result = "A".equals(question_answer) ? 1 : ("B"
				.equals(question_answer) ? 2 : ("C".equals(question_answer) ? 3
				: ("D".equals(question_answer) ? 4 : 0)));
		return result;
	}

	public int getTitleIndex() {
		return Integer.parseInt(paper_content_id);
	}

	public int getScore() {
		return Integer.parseInt(question_point);
	}

}
