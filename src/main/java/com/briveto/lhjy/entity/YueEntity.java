/*
 * Balance reply whose amounts default to "0"; getBalance parses the balance and gives 0 on bad
 * text.
 */
package com.briveto.lhjy.entity;

public class YueEntity extends BaseSingleResult<YueEntity> {
	public String balance="0";
	public String frozen="0";// 可提现余额值
	public String sum_num="0";// 总收益	
	public String message;
	public String error;
	
	public double getBalance() {
		double result = 0;
		try {
			result = Double.parseDouble(balance);
		} catch (Exception e) {
		}
		return result;
	}

}
