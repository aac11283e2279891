/*
 * Serializable pair of an id and a content string, both set by the only constructor.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

/**
 * 里面包含id和content
 * 
 * 
 */
public class IDEntity implements Serializable {
	public String id;
	public String content;
	
	public IDEntity(String id, String content) {
		super();
		this.id = id;
		this.content = content;
	}
}
