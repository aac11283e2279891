/*
 * Message list item whose type string picks one of seven categories through the is...Type checks,
 * and whose status marks it read.
 */
package com.briveto.lhjy.entity;

/**
 * 消息列表
 * 
 * 
 */
public class MessageListEntity extends BaseListResult<MessageListEntity> {
	
	private static final long serialVersionUID = -610232416162387767L;
	
	public String id;
	public String app_id;
	public String app_type;
	public String title;
	public String info;
	public String type;
	public String addtime;
	public String status;
	
	// ----------------------- 自定义方法 ----------------------------
	public boolean hasRead() {
		// Only "1" means read; null or any other value counts as unread.
		return "1".equals(status) ;
	}
	
	/**
	 * A type matching none of the seven strings leaves every check false.
	 */
	public boolean isPinglunType() {
		return "pinglun".equals(type) ;
	}

	public boolean isBanjiType() {
		// The method name and the tested string differ here: "tongzhi".
		return "tongzhi".equals(type) ;
	}
	
	public boolean isKechengType() {
		return "kecheng".equals(type) ;
	}
	
	public boolean isWendaType() {
		return "wenda".equals(type) ;
	}
	
	public boolean isZuoyeType() {
		return "zuoye".equals(type) ;
	}
	
	public boolean isSystemType() {
		// Tests "xitong".
		return "xitong".equals(type) ;
	}
	
	public boolean isJifenType() {
		return "jifen".equals(type) ;
	}
}
