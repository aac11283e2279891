/*
 * Serializable category with child entries, initially empty, and a checked flag that starts false.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WendaFenleiBaseEntity implements Serializable {
	public String a;
	public String t;
	public ArrayList<WendaFenleiBaseInfoEntity> d = new ArrayList<WendaFenleiBaseInfoEntity>();
	public boolean isChecked=false;
}
