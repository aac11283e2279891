/*
 * Holds one or two string lists for a list view; the one-list constructor leaves list_2 null.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ListView 的 数据集合
 *
 */
public class ListSetEntity implements Serializable {
	private static final long serialVersionUID = -2713579319108258617L;

	public ArrayList<String> list_1;
	public ArrayList<String> list_2;
	
	public ListSetEntity(ArrayList<String> list_1,ArrayList<String> list_2) {
		// Stores the caller's lists by reference, so later changes to them show here.
		this.list_1 = list_1;
		this.list_2 = list_2;
	}
	
	public ListSetEntity(ArrayList<String> list_1) {
		this.list_1 = list_1;
	}
}
