/*
 * Common fields of every response: numeric status code, message text i and error code, plus
 * helpers that test code.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 接口返回的 基本实体类
 * 
 * 
 */
public class Base implements Serializable {
	private static final long serialVersionUID = 1935151781927476702L;
	public int code;
	public String i;
	protected String errCode;
	
	@Override
	public String toString() {
		return "Base [code=" + code + ", i=" + i + ", errCode=" + errCode + "]";
	}
	
	public boolean success() {
		// Only 200 counts as success.
		return 200 == code;
	}

	public boolean needlogin() {
		// needlogin and loginTimeOut both reduce to code 404, so they always agree.
		return 404 == code;
	}
	
	public boolean loginTimeOut() {
		return 404 == code;
	}
	
	public String message() {
		return i;
	}
	
}
