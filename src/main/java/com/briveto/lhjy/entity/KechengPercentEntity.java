/*
 * Watch progress for one video: percent and total length, used to tell finished, resumable and
 * resume position.
 */
package com.briveto.lhjy.entity;

import android.text.TextUtils;

/**
 * 课程的百分比
 * 
 * 
 */
public class KechengPercentEntity extends BaseSingleResult<KechengPercentEntity> {
	
	public String video_id;
	public String percent = "";
	public String long_time;
	
	public boolean needSeek() {
		// Splits any non-empty percent: "100" is complete, every other value needs a seek.
		return !TextUtils.isEmpty(percent) && !"100".equals(percent) ;
	}
	
	public boolean hasComplete() {
		return !TextUtils.isEmpty(percent) && "100".equals(percent) ;
	}
	
	/**
	 * percent / 100 * long_time
	 */
	public long getPositionTime() {
		// Dividing by 100.0 keeps the ratio fractional: percent "50" and long_time "120" give 60,
		// in long_time's unit; both must be integer strings.
		return (long)((Integer.parseInt(percent) / 100.0) * Integer.parseInt(long_time)) ;
	}
	
}
