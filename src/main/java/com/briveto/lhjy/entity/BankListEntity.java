/*
 * List response whose datas are plain strings rather than entity objects, with the same paging
 * fields as BaseListResult.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 字符串列表 实体
 *
 */
public class BankListEntity extends Base implements Serializable {
	private static final long serialVersionUID = -485871364548624050L;

	public String total_found;

	public int totalPages;

	public int nowPage;
	public ArrayList<String> datas;

	@Override
	public String toString() {
		// Prints datas, total_found and the inherited code, i and errCode; totalPages and nowPage
		// are left out.
		return "BaseListResult [datas=" + datas + ", total_found="
				+ total_found + ", code=" + code + ", i=" + i + ", errCode="
				+ errCode + "]";
	}

}
