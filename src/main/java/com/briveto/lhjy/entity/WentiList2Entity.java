/*
 * Serializable answer option; it is correct only when is_right is "1".
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

public class WentiList2Entity implements Serializable {
	public String option_content;// 选项内容
	public String option_id;// 选项id
	public String is_right;

	public boolean isCorrectOption() {
		return "1".equals(is_right);
	}

}
