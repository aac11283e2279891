package com.briveto.lhjy.entity;

/**
 * 爸妈必读 详情 实体类
 *
 */
public class BamaBiduDetailEntity extends BaseSingleResult<BamaBiduDetailEntity> {

	public String title;
	public String imageurl;
	public String id;
	public String readcount;
	public String comment_count;
	public String dateline;
	public String text;
	public String desc;
	public String error;

	/**
	 * The article body (text) as a page sized for the phone screen.
	 */
	public String getHtmlString() {
		return "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (text == null ? "" : text) + "</body></html>";
	}
}
