/*
 * User login record and reply, built from credentials and profile fields, with identity checks and
 * a test that account, password and uid are all non-empty.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

public class UserInfoEntity extends BaseSingleResult<UserInfoEntity> {
	public String pwd;
	public String account;
	public String message;// 错误信息 pwd与用户名不匹配或帐号不存在
	public String identity;// 身份，1：专家；2：班主任；0：普通用户
	public String sex;
	public String src;
	public String error;
	public String uid;
	public String phone;// 手机号

	//登录
	public String uname;// 姓名

	/**
	 * Leaves identity, phone, message and error unset, so isZhuanjia and isBanzhuren return false
	 * until identity is filled.
	 */
	public UserInfoEntity( String account,String pwd,String uid,String uname,String sex,String src) {
		this.account = account;
		this.pwd = pwd;
		
		this.uid = uid;
		this.uname = uname;
		this.sex = sex;
		this.src = src;
		
	}

	public boolean isZhuanjia() {
		return "1".equals(identity);
	}

	public boolean isBanzhuren() {
		return "2".equals(identity);
	}

	public boolean canLogin() {
		return (!TextUtils.isEmpty(account))&&(!TextUtils.isEmpty(pwd))
				&&(!TextUtils.isEmpty(uid));
	}


}
