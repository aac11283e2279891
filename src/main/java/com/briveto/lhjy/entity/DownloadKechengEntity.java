/*
 * Serializable record of a downloadable lesson, extending no result class and filled by its
 * constructor, with helpers for price and file type.
 */
package com.briveto.lhjy.entity;

import android.util.Log;

import com.briveto.lhjy.db.AppConfig;

import java.io.Serializable;

/**
 * 下载课程 实体类
 */
public class DownloadKechengEntity implements Serializable {
	
	public String id;
	public String video_title;
	public String v_price;
	public String video_address;
	public String video_src;
	
	public DownloadKechengEntity(String id, String video_title, String v_price,
			String video_address,String video_src) {
		super();
		this.id = id;
		this.video_title = video_title;
		this.v_price = v_price;
		this.video_address = video_address;
		this.video_src = video_src ;
	}
	
	public boolean isFree() {
		// v_price must parse as a float, or parseFloat throws; only an exact zero such as "0" or
		// "0.00" counts as free.
		return Float.parseFloat(v_price) == 0.0f;
	}
	
	/**
	 * 视频类型 是后缀
	 */
	public String getVideoType() {
		// Takes the last six characters, so video_address must be at least six long; ".../a.mp4"
		// gives "/a.mp4".
		String tail = video_address.substring(video_address.length() - 6, video_address.length()) ;
		// With no dot in the tail, indexOf gives -1 and the whole six-character tail comes back;
		// here it returns "mp4".
		int dotIndex = tail.indexOf(".") ;
		Log.e(AppConfig.TAG_Z,"video type is : " + tail.substring(dotIndex+1));
		return tail.substring(dotIndex+1) ;
	}
}
