package com.briveto.lhjy.entity;

/**
 * 班级通知详情 实体类，关于我们 等文本页也用它
 *
 */
public class BanjiTongzhiDetailEntity extends BaseSingleResult<BanjiTongzhiDetailEntity> {

	public String id;
	public String title;
	public String body;
	public String ctime;
	public String error;

	/**
	 * The notice body as a page sized for the phone screen.
	 */
	public String getHtmlString() {
		return toHtml(body);
	}

	/**
	 * The body of the About us, Terms of service or Points rules page, wrapped the same way.
	 */
	public String getAboutUSHtmlString() {
		return toHtml(body);
	}

	private static String toHtml(String content) {
		return "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (content == null ? "" : content) + "</body></html>";
	}
}
