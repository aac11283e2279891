/*
 * Reply to a third-party login, with profile data and whether the account is already bound.
 */
package com.briveto.lhjy.entity;

public class ThirdLoginResultEntity extends BaseSingleResult<ThirdLoginResultEntity> {
	public String message;
	public String uid;
	public String uname;
	public String phone;
	public String src;// 头像地址
	public String intro;// 简介内容
	public String password;
	public String error;
	public boolean is_bind;// 1：已绑定(跳到账号列表界面)；0：未绑定(跳到绑定账号界面)
	public String sex;// 1男, 2女
}
