package com.briveto.lhjy.entity;

/**
 * Bank account details, with every field, accounttype included, held as a string.
 */
public class YHKEntity extends BaseSingleResult<YHKEntity> {
public String accountmaster;// 开户名
public String accounttype;// 法人/对公银行账号类型: 0 私人账户,1对公账户
public String bankofdeposit;// 开户银行
public String account;// 银行卡号
public String province;// 开户地址(省)
public String city;// 开户地址(市)
public String location;// 开户行网点
public String area;// 地区码
public String tel_num;// 开户预留手机号
}
