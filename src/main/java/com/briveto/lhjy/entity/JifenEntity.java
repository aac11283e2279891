/*
 * Single-result points reply carrying a score string and an error string.
 */
package com.briveto.lhjy.entity;

public class JifenEntity extends BaseSingleResult<JifenEntity> {

	public String error;
	public String score;
}
