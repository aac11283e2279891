package com.briveto.lhjy.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class ZhuanjiaDetailInfoEntity extends
		BaseSingleResult<ZhuanjiaDetailInfoEntity> {
public String id;
public String uid;
public String name;  //姓名
public String src; 
public String inro;  // 简历
public String label; //专家标签
public String is_fav;//1:已收藏，0：未收藏
public String star;//1-5星级
public ArrayList<String> video_category;//视频分类

	public boolean hasFaved(){
		return "1".equals(is_fav);
	}
	
	/**
	 * Caps at 5, e.g. "7" gives 5. Lower values pass through, and a null or empty star (no rating)
	 * gives 0.
	 */
	public float getStar(){
		
		 Float stars =TextUtils.isEmpty(star) ? 0 : Float.parseFloat(star);
		return stars>5? 5:stars;
	}
	}
