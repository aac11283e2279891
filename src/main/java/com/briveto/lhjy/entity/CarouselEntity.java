/*
 * Carousel image list item carrying an image url, a banner url and banner text.
 */
package com.briveto.lhjy.entity;

/**
 * 
 * 轮播图实体类
 */
public class CarouselEntity extends BaseListResult<CarouselEntity> {

	public String imageurl;
	public String bannerurl;
	public String banner;
}
