package com.briveto.lhjy.entity;

/**
 * 通用的 拥有 message 的返回json实体类
 *
 */
public class NormalMsgEntity extends BaseSingleResult<NormalMsgEntity> {
	
	/**
	 * Shared shape for calls that return only error and message.
	 */
	public String error;
	public String message;
}
