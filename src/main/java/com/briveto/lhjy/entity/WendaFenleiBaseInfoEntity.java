/*
 * Serializable child entry of a category, with two string fields.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

public class WendaFenleiBaseInfoEntity implements Serializable {
	public String a;
	public String t;
	
}
