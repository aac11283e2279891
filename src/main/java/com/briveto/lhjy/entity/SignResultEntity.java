/*
 * Reply to a sign-in, with a message and the points earned.
 */
package com.briveto.lhjy.entity;

public class SignResultEntity extends BaseSingleResult<SignResultEntity> {
	public String info;// 提示信息
	public String score;// 签到所得积分
	public String error;

	public double getScore() {
		return Double.parseDouble(score);
	}
}
