/*
 * Image with id and url, where id "-1" marks a placeholder that isNetPic rejects and
 * createNullEntity produces.
 */
package com.briveto.lhjy.entity;

/**
 * 图片的实体类
 * 
 */
public class ImgEntity extends BaseListResult<ImgEntity> {
	
	private static final long serialVersionUID = 1002030867487933193L;
	
	public String id;
	public String url;
	
	public boolean isNetPic() {
		// Only the exact string "-1" returns false, so a null id counts as a network picture.
		return !"-1".equals(id) ;
	}
	
	public ImgEntity(String id,String url) {
		this.id=id;
		this.url=url ;
	}
	
	public static ImgEntity createNullEntity() {
		// Placeholder with id "-1" and an empty url.
		return new ImgEntity("-1","") ;
	}

	@Override
	public String toString() {
		// Unlike the inherited versions, this also prints id and url.
		return "ImgEntity [id=" + id + ", url=" + url + ", datas=" + datas
				+ ", total_found=" + total_found + ", code=" + code + ", i="
				+ i + ", errCode=" + errCode + "]";
	}

	
	
}
