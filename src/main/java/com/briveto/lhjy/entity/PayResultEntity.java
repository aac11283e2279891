package com.briveto.lhjy.entity;

public class PayResultEntity extends BaseSingleResult<PayResultEntity> {

	private static final long serialVersionUID = -3229647524482757179L;

	public String fee;// 支付价格:元
	public String pay_order_no;// 在线支付订单号
	public String subject;//充值描述
	public String callback;//支付返回页面
	
	public String type;//支付类型，支付宝：alipay
	
	public String order_string;//支付宝支付时需要
	
	public String appid;// 公众账号ID
	public String sign;// 签名
	public String partnerid;// 商户号
	public String prepayid;// 预支付交易会话ID
	public String return_code;// 返回码，0为可以支付，其他情况都是不可以支付，
	public String return_msg;// 返回码信息
	public String timestamp;
	public String noncestr;
	
	
		public String mch_id;// 财付通商户号
		public String pay_total;// 支付分钱数
		public String prepay_id;// 订单生成状态
		public String result_code;// 订单生成码  0 转跳微信成功 其他 转跳微信失败 异像为 return_msg
		public String nonce_str;// 订单生成编号
		public String trade_type;// 支付方法
		
	/**
	 * Any type other than "alipay", null included, selects WeChat pay.
	 */
	public boolean useWechatPay(){
		return !("alipay".equals(type));
	}
	
	/**
	 * Always the exact opposite of useWechatPay. The match is case-sensitive.
	 */
	public boolean useAliPay(){
		return ("alipay".equals(type));
	}

}
