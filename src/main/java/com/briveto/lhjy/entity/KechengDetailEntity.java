/*
 * Lesson detail response with price, purchase, favourite and trial fields, plus helpers that
 * derive free status, trial length in milliseconds and media type from video_address.
 */
package com.briveto.lhjy.entity;

import android.util.Log;

import com.briveto.lhjy.db.AppConfig;

/**
 * 课程详细
 * 
 */
public class KechengDetailEntity extends BaseSingleResult<KechengDetailEntity> {
	
	public String vid;
	public String video_category;
	public String video_title;
	public String price = "0";
	public String discount_money;
	public String imageurl;
	public String video_intro;
	public String teacher_name;
	public String video_address;
	public String score_money;
	public String score;
	public String is_fav;
	public String t_price = "0.0";
	public int is_free;
	public boolean is_buy;
	public String test_time;
	public String error;
	public String message;
	
	/**
	 * 获取毫秒为单位
	 */
	public String getTestTime() {
		// Appends three zeros to the seconds string, so "30" gives "30000"; a null test_time gives
		// "null000".
		return test_time+"000";
	}
	
	public int getTestTimeInt() {
		int temp = 0 ;
		// Free or bought lessons return -1; only the rest parse a trial length.
		if (isFree() || is_buy) {
			temp = -1 ;
		} else {
			try {
				temp = Integer.parseInt(getTestTime()) ;
			} catch (Exception e) {
				temp = 0 ;
			}
		}
		return temp;
	}
	
	public boolean isFree() {
		// price is parsed before is_free is checked, so it must be numeric even when is_free is 1.
		return Float.parseFloat(price) == 0.0f || is_free == 1;
	}
	
	public boolean hasFaved() {
		return "1".equals(is_fav);
	}
	
	public void changeFaved() {
		if ("1".equals(is_fav)) {
			is_fav = "0" ;
		} else {
			is_fav = "1" ;
		}
	}
	public double getScore(){
		// score must parse as a double; null or text throws.
		return Double.parseDouble(score);
	}
	/**
	 * 视频类型 是后缀
	 */
	public String getVideoType() {
		// Last six characters of video_address, which must be at least six long; ".../b.mp3" gives
		// "/b.mp3".
		String tail = video_address.substring(video_address.length() - 6, video_address.length()) ;
		// A missing dot gives -1 and returns the whole tail; here the result is "mp3".
		int dotIndex = tail.indexOf(".") ;
		Log.e(AppConfig.TAG_Z,"video type is : " + tail.substring(dotIndex+1));
		return tail.substring(dotIndex+1) ;
	}
	
	public boolean isMp3() {
		// Matches ".mp3" anywhere in the address, not only at the end.
		return video_address.contains(".mp3");
	}
}
