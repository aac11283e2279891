/*
 * Single result wrapping the lesson's expert profile in user, beside message and error strings.
 */
package com.briveto.lhjy.entity;

/**
 * 课程详细的专家
 * 
 * 
 */
public class KechengDetailZhuanjiaInfoEntity extends BaseSingleResult<KechengDetailZhuanjiaInfoEntity> {
	
	public KechengDetailZhuanjiaBaseInfoEntity user;
	public String message;
	public String error;
	
}
