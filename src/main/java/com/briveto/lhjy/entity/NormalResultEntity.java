/*
 * Generic server reply whose unread count arrives as a string.
 */
package com.briveto.lhjy.entity;

public class NormalResultEntity extends BaseSingleResult<NormalResultEntity> {
	public String message;
	public String error;
	public String counts;
	public String sys_tel;

	public boolean hasUnread(){
		return !"0".equals(counts);
	}
	
	public int getCounts() {
		int result = 0;
		try {
			// A null or non-numeric count falls back to 0.
			result = Integer.parseInt(counts);
		} catch (Exception e) {
		}
		return result;
	}

}
