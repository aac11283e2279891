/*
 * Reply reporting whether the user has already signed in.
 */
package com.briveto.lhjy.entity;

public class SignStatusEntity extends BaseSingleResult<SignStatusEntity> {
	public boolean ischeck;// 是否已签到

}
