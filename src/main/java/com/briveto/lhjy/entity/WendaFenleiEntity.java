/*
 * Reply carrying the question category list, null until filled.
 */
package com.briveto.lhjy.entity;

import java.util.ArrayList;

public class WendaFenleiEntity extends BaseSingleResult<WendaFenleiEntity> {
	public ArrayList<WendaFenleiBaseEntity> categoryList;
}
