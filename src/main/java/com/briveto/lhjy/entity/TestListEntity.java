/*
 * List reply type with no fields beyond those it inherits.
 */
package com.briveto.lhjy.entity;

public class TestListEntity extends BaseListResult<TestListEntity> {
}
