/*
 * One school entry in a list reply, with an ID, uid and title.
 */
package com.briveto.lhjy.entity;

public class SchoolListEntity extends BaseListResult<SchoolListEntity> {
public String  id;
public String uid;
public String title;
}
