/*
 * Id and name pair delivered through a list response.
 */
package com.briveto.lhjy.entity;

public class BanzhurenBJIDEntity extends BaseListResult<BanzhurenBJIDEntity> {

	public String id ;
	public String name ;
}
