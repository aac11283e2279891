/*
 * Points history entry; score is a signed string.
 */
package com.briveto.lhjy.entity;

public class MineJifenListEntity extends BaseListResult<MineJifenListEntity> {

	public String id;
	public String uid;
	public String score;
	public String info;
	public String type;
	public String ctime;

	public boolean isPlus() {
		// Any "-" makes it a deduction; "0" counts as plus and a null score throws.
		return !score.contains("-");
	}
}
