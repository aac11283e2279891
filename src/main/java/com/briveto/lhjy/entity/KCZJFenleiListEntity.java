/*
 * Single-result category response: the chosen cateId and the groups in selCate.
 */
package com.briveto.lhjy.entity;

import java.util.ArrayList;

/**
 * 专家老师分类列表 父list
 */
public class KCZJFenleiListEntity extends BaseSingleResult<KCZJFenleiListEntity> {
	public String cateId;
	public ArrayList<KCZJFenleiListBaseEntity> selCate;
}
