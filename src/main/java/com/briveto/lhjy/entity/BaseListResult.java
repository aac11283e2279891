/*
 * Generic list response where T is normally the subclass itself, so one class describes both the
 * envelope and each element in datas.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口返回的 列表 基本实体类
 * 
 * 
 */
public class BaseListResult<T> extends Base implements Serializable {
	private static final long serialVersionUID = -485871364548624050L;
	
	public ArrayList<T> datas;
	public String total_found;
	public int totalPages;
	public int nowPage;
	
	@Override
	public String toString() {
		// totalPages and nowPage are not printed.
		return "BaseListResult [datas=" + datas + ", total_found="
				+ total_found + ", code=" + code + ", i=" + i + ", errCode="
				+ errCode + "]";
	}
	
}
