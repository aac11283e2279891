/*
 * Balance history entry that turns its type string into a label, a signed amount text and a
 * display colour.
 */
package com.briveto.lhjy.entity;

import com.briveto.lhjy.R;
import com.briveto.lhjy.utils.NormalUtils;

/**
 * 余额记录实体类
 *
 */
public class MineYueListEntity extends BaseListResult<MineYueListEntity> {
	public String ctime;
	public String note;
	public String num;
	public String type;
	
	// ---------------- 自定义方法 ---------------------------
	public boolean isPlus() {
		// Only "解冻" and "分成收入" add to the balance; every other type, unknown ones too, counts as a
		// deduction.
		return "解冻".equals(type) || "分成收入".equals(type);
	}
	
	public String getTypeString() {
		// "分成收入" shows note as-is; a type outside the four listed gives "未知变更".
		return "冻结".equals(type) ? "申请提现" : 
			"解冻".equals(type) ? "提现失败" :
			"冻结扣除".equals(type) ? "提现成功" : 
			"分成收入".equals(type) ? note : "未知变更" ;
	}
	
	public String getNumString() {
		// Prepends a sign and a note by type; num "5" with "冻结" gives "- 5(转为冻结金额)".
		return "冻结".equals(type) ? "- " + num +"(转为冻结金额)" : 
			"解冻".equals(type) ? "+ " + num +"(从冻结金额恢复)" : 
			"冻结扣除".equals(type) ? "- " + num +"(从冻结金额扣除)" :
			"分成收入".equals(type) ? "+ " +num  : "未知变更" ;
	}
	
	public int getNumColor() {
		if (isPlus()) {
			// Colour comes from resources through the app context held by NormalUtils.
			return NormalUtils.getAppContext().getResources().getColor(R.color.red_ff6501) ;
		} else {
			// For non-plus types this strips every "-" from num, so a later getNumString for num
			// "-5" shows "- 5" instead of "- -5"; null num throws.
			num = num.replace("-", "") ;
			return NormalUtils.getAppContext().getResources().getColor(R.color.color_aaaaaa) ;
		}
	}
	
}
