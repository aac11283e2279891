/*
 * Generic single-object response: datas holds one T, usually the subclass itself, beside count and
 * paging fields.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 接口返回的 单个数据的 基本实体类
 */
public class BaseSingleResult<T> extends Base implements Serializable{
	private static final long serialVersionUID = -2806704748193847566L;

	public T datas;
	/**
	 * Starts as the string "0", so count is non-null until something assigns it.
	 */
	public String count = "0" ;
	public int totalPages;
	public int nowPage;

	@Override
	public String toString() {
		return "BaseSingleResult [datas=" + datas + ", code=" + code + ", i="
				+ i + ", errCode=" + errCode + "]";
	}
	
}
