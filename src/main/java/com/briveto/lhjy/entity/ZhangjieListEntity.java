/*
 * List entry with a title and a playing flag that starts false.
 */
package com.briveto.lhjy.entity;

public class ZhangjieListEntity extends BaseListResult<ZhangjieListEntity> {
	public String title;
	public boolean isPlaying;
}
