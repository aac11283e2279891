/*
 * Static helpers that each build an Intent for one app screen, or for the system dialer, settings
 * or browser, and start it from the calling Activity. Ids, flags and entity objects go into the
 * Intent under the shared key constants declared at the top of the class, and the target screen
 * must read each value back with the same key and a matching type. Several helpers open the same
 * screen and differ only in a mode number or boolean stored under INTENT_KEY, INTENT_KEY1,
 * INTENT_KEY2 or INTENT_KEY3. The three chooser helpers use startActivityForResult, so their
 * results return to the caller's onActivityResult rather than being handled here.
 */
package com.briveto.lhjy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.briveto.lhjy.entity.KechengDetailEntity;
import com.briveto.lhjy.entity.ListSetEntity;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.entity.XueshengListEntity;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.thirdlogin.ThirdLoginActivity;
import com.briveto.lhjy.module.bamabidu.BMBDPinglunSubmitActivity;
import com.briveto.lhjy.module.bamabidu.BamaBiduDetailActivity;
import com.briveto.lhjy.module.bamabidu.BamaBiduPLActivity;
import com.briveto.lhjy.module.banji.SubmitBanjiTongzhiActivity;
import com.briveto.lhjy.module.banji.TianjiaXueshengActivity;
import com.briveto.lhjy.module.banji.TongzhiDetailActivity;
import com.briveto.lhjy.module.banji.WodeBanjiActivity;
import com.briveto.lhjy.module.banji.zuoye.ZuoyeJiazhangListActivity;
import com.briveto.lhjy.module.independent.AboutUsActivity;
import com.briveto.lhjy.module.independent.HuifuDetailActivity;
import com.briveto.lhjy.module.independent.PinglunSubmitActivity;
import com.briveto.lhjy.module.independent.SearchActivity;
import com.briveto.lhjy.module.independent.WebShowActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.independent.WendaDetailNOBZRActivity;
import com.briveto.lhjy.module.kecheng.DownloadStartActivity;
import com.briveto.lhjy.module.kecheng.KechengSearchListActivity;
import com.briveto.lhjy.module.kecheng.detail.DatiActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengZuoyeDetailActivity;
import com.briveto.lhjy.module.pay.PayConfirmActivity;
import com.briveto.lhjy.module.pay.PayResultActivity;
import com.briveto.lhjy.module.tiwen.LeibieListActivity;
import com.briveto.lhjy.module.tiwen.TiwenActivity;
import com.briveto.lhjy.module.user.UserChangeInfoActivity;
import com.briveto.lhjy.module.wode.WodeYueActivity;
import com.briveto.lhjy.module.wode.haizi.XuexiaoListActivity;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaDetailActivity;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaSearchListActivity;

public class IntentUtils {

	/**
	 * Extras are matched by string, so a receiving screen finds a value only when it reads it with
	 * this exact key.
	 */
	public static final String INTENT_STRING = "INTENT_STRING";
	/**
	 * Request codes only need to differ from each other so that onActivityResult can tell which
	 * launch a result belongs to.
	 */
	public static final int REQUEST_BACK = 101;
	public static final String INTENT_ENTITY = "INTENT_ENTITY";
	public static final String INTENT_ID = "INTENT_ID";
	public static final int REQUEST_CHOOSE = 7;
	public static final int REQUEST_CHOOSE2 = 8;
	public static final int REQUEST_CHOOSE3 = 9;

	public static int REQUEST_CODE_TREGISTER = 10005;
	/**
	 * These keys carry the login type, logo URL, display name and openid that
	 * intent2ThirdLoginActivity hands to ThirdLoginActivity.
	 */
	public static String INTENT_TLOGIN_TYPE = "INTENT_TLOGIN_TYPE";
	public static String INTENT_TLOGIN_URL = "INTENT_TLOGIN_URL";
	public static String INTENT_TLOGIN_NAME = "INTENT_TLOGIN_NAME";
	public static String INTENT_TLOGIN_OPENID = "INTENT_TLOGIN_OPENID";

	/**
	 * 10003 and 10004 sit beside REQUEST_CODE_TREGISTER (10005), so the three login-related
	 * results can be told apart by code.
	 */
	public static int REQUEST_CODE_REGISTER = 10003;
	public static int REQUEST_CODE_TLOGIN = 10004;

	/**
	 * The type stored under a key depends on the helper: INTENT_KEY holds a String id in
	 * intent2BamaBiduDetail, an int mode in intent2AboutUs and a boolean in
	 * intent2ShowPayResultActivity. A receiver must use the getter that matches whichever helper
	 * launched it.
	 */
	public static final String INTENT_KEY = "INTENT_KEY";
	public static final String INTENT_KEY_SECOND = "INTENT_KEY_SECOND";
	public static final String INTENT_KEY1 = "INTENT_KEY_1";
	public static final String INTENT_KEY2 = "INTENT_KEY_2";
	public static final String INTENT_KEY3 = "INTENT_KEY_3";
	public static final String INTENT_KEY4 = "INTENT_KEY_4";
	public static final String INTENT_KEY5 = "INTENT_KEY_5";
	public static final String INTENT_KEY6 = "INTENT_KEY_6";

	/**
	 * 打开打电话
	 * 
	 * @param activity
	 * @param phone
	 */
	public static void intent2Call(Activity activity, String phone) {
		// 打开拨号界面
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// The number is appended as given, so a null phone becomes the URI "tel:null". ACTION_DIAL
		// only fills in the dialer and waits for the user, so no call permission is involved.
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		activity.startActivity(intent);
	}

	/**
	 * 应用权限
	 * 
	 * @param context
	 */
	public static void intent2AppSettings(Activity context) {
		Intent localIntent = new Intent();
		// The activity is started in a new task, so the settings screen opens on its own stack.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and above use the public APPLICATION_DETAILS_SETTINGS action with a package: URI.
		// Older releases take the second branch, which names the settings app's
		// InstalledAppDetails class directly and passes the package name as an extra. Together the
		// two conditions cover every SDK level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package name comes from the App singleton rather than from the passed activity.
			// Uri.fromParts builds a URI of the form package:<name> with no fragment.
			localIntent.setData(Uri.fromParts("package", App.getInstance().getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", App.getInstance().getPackageName());
		}
		context.startActivity(localIntent);
	}

	/**
	 * 查看图片（不执行任何操作）
	 * 
	 * @param context
	 * @param entity
	 * @param position
	 */
	public static void intent2ShowPic(Activity context, ListSetEntity entity, String position) {
	}

	/**
	 * 浏览网页
	 * 
	 * @param activity
	 * @param url
	 * @param title
	 * @param bl
	 */
	public static void intent2WebShow(Activity activity, String url, String title, boolean bl) {
		// WebShowActivity reads the URL under INTENT_STRING, the title under INTENT_KEY and the
		// flag bl under INTENT_KEY_SECOND.
		Intent intent = new Intent(activity, WebShowActivity.class);
		intent.putExtra(INTENT_STRING, url);
		intent.putExtra(INTENT_KEY, title);
		intent.putExtra(INTENT_KEY_SECOND, bl);
		activity.startActivity(intent);
	}

	/**
	 * 网页打开
	 * 
	 * @param activity
	 * @param url
	 * @param title
	 */
	public static void intent2WebShow(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebShowActivity.class);
		intent.putExtra(INTENT_STRING, url);
		intent.putExtra(INTENT_KEY, title);
		// The extras match the four-argument overload with the flag fixed to false, so calling
		// this is the same as calling that one with bl set to false.
		intent.putExtra(INTENT_KEY_SECOND, false);
		activity.startActivity(intent);
	}

	/**
	 * 默认浏览器打开
	 * 
	 * @param context
	 * @param url
	 */
	public static void intent2DefaultBrowse(Activity context, String url) {
		Intent intent = new Intent();
		// This is an implicit VIEW intent, so the system picks the app that handles the URI's
		// scheme. If no installed app can handle it, startActivity throws
		// ActivityNotFoundException back to the caller.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * 查看支付结果
	 * 
	 * @param activity
	 * @param isSuccess
	 *            (是否成功)
	 * @param order_id
	 */
	public static void intent2ShowPayResultActivity(Activity activity, boolean isSuccess, String order_id) {
		Intent intent = new Intent(activity, PayResultActivity.class);
		// The order id goes under INTENT_ID, and the outcome goes under INTENT_KEY as a boolean
		// rather than a string.
		intent.putExtra(INTENT_ID, order_id);
		intent.putExtra(INTENT_KEY, isSuccess);
		activity.startActivity(intent);
	}

	/**
	 * 跳转第三方登陆界面ThirdLoginActivity
	 * 
	 * @param activity
	 * @param type
	 * @param logo
	 * @param name
	 * @param openid
	 */
	public static void intent2ThirdLoginActivity(Activity activity, String type, String logo, String name,
			String openid) {
		Intent intent = new Intent(activity, ThirdLoginActivity.class);
		intent.putExtra(INTENT_TLOGIN_TYPE, type);
		intent.putExtra(INTENT_TLOGIN_URL, logo);
		intent.putExtra(INTENT_TLOGIN_NAME, name);
		intent.putExtra(INTENT_TLOGIN_OPENID, openid);
		activity.startActivity(intent);
	}

	/**
	 * 关于我们
	 * 
	 * @param activity
	 */
	public static void intent2AboutUs(Activity activity) {
		Intent intent = new Intent(activity, AboutUsActivity.class);
		// AboutUsActivity shows one of three pages chosen by this int: 1 here, 2 from intent2FWTK
		// and 3 from intent2JFGZ.
		intent.putExtra(INTENT_KEY, 1);
		activity.startActivity(intent);
	}

	/**
	 * 服务条款
	 * 
	 * @param activity
	 */
	public static void intent2FWTK(Activity activity) {
		Intent intent = new Intent(activity, AboutUsActivity.class);
		intent.putExtra(INTENT_KEY, 2);
		activity.startActivity(intent);
	}

	/**
	 * 积分规则
	 * 
	 * @param activity
	 */
	public static void intent2JFGZ(Activity activity) {
		Intent intent = new Intent(activity, AboutUsActivity.class);
		intent.putExtra(INTENT_KEY, 3);
		activity.startActivity(intent);
	}

	/**
	 * 答题页面
	 * 
	 * @param activity
	 * @param entity
	 */
	public static void intent2Dati(Activity activity, WentiListEntity entity) {
		Intent intent = new Intent(activity, DatiActivity.class);
		intent.putExtra(INTENT_ENTITY, entity);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到我的约
	 * 
	 * @param activity
	 * @param type
	 */
	public static void intent2Wodeyue(Activity activity, String type) {
		Intent intent = new Intent(activity, WodeYueActivity.class);
		intent.putExtra(INTENT_KEY, type);
		activity.startActivity(intent);
	}

	public static void intent2Wodebanji(Activity activity, String id) {
		// This opens the same screen as intent2BanjiManage but leaves INTENT_KEY2 unset, so the
		// receiver gets its default for that boolean instead of true.
		Intent intent = new Intent(activity, WodeBanjiActivity.class);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	public static void intent2BamaBiduDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, BamaBiduDetailActivity.class);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	/**
	 * The MEDIA extra carries one of these type codes. The three media helpers below (two detail
	 * screens and the download screen) all pass STREAM_VIDEO, which is 5.
	 */
	private static final String MEDIA = "media";// 媒体类型
	private static final int LOCAL_AUDIO = 1;// 本地音频
	private static final int STREAM_AUDIO = 2;// 网络音频
	private static final int RESOURCES_AUDIO = 3;// 资源音频
	private static final int LOCAL_VIDEO = 4;// 本地视频
	private static final int STREAM_VIDEO = 5;// 网络视频
	private static final int RESOURCES_VIDEO = 6;// 资源视频

	/**
	 * 播放媒体文件
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2MediaDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, KechengDetailActivity.class);
		intent.putExtra(MEDIA, STREAM_VIDEO);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	public static void intent2ZuoyeMediaDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, KechengZuoyeDetailActivity.class);
		intent.putExtra(MEDIA, STREAM_VIDEO);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到评论详情
	 * 
	 * @param activity
	 * @param id
	 * @param isZhuanjiaDetail
	 */
	public static void intent2PinglunDetail(Activity activity, String id, boolean isZhuanjiaDetail) {
		Intent intent = new Intent(activity, HuifuDetailActivity.class);
		intent.putExtra(INTENT_KEY, id);
		// The boolean goes under INTENT_KEY3, skipping KEY1 and KEY2, so the receiver has to read
		// that key.
		intent.putExtra(INTENT_KEY3, isZhuanjiaDetail);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到微课评论
	 * 
	 * @param activity
	 * @param mid
	 */
	public static void intent2BMBDPinglun(Activity activity, String mid) {
		Intent intent = new Intent(activity, BamaBiduPLActivity.class);
		intent.putExtra(INTENT_KEY, mid);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到班级管理
	 * 
	 * @param activity
	 * @param bid
	 */
	public static void intent2BanjiManage(Activity activity, String bid) {
		Intent intent = new Intent(activity, WodeBanjiActivity.class);
		intent.putExtra(INTENT_KEY, bid);
		// Setting INTENT_KEY2 to true is what separates this class-management launch from a plain
		// intent2Wodebanji.
		intent.putExtra(INTENT_KEY2, true);
		activity.startActivity(intent);
	}

	/**
	 * 班级通知
	 * 
	 * @param activity
	 * @param bid
	 * @param name
	 */
	public static void intent2SubmitBanjiTongzhi(Activity activity, String bid, String name) {
		Intent intent = new Intent(activity, SubmitBanjiTongzhiActivity.class);
		intent.putExtra(INTENT_KEY, bid);
		intent.putExtra(INTENT_KEY2, name);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到专家提问详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2ZhuanjiaWendaDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, WendaDetailActivity.class);
		// With CLEAR_TOP, if a WendaDetailActivity is already in the task, the screens above it
		// are closed and that one receives this intent. The int under INTENT_KEY3 selects the
		// source: 1 for expert questions, 2 for class questions and 3 for community questions.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INTENT_KEY, id);
		intent.putExtra(IntentUtils.INTENT_KEY3, 1);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到问答详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2BanjiWendaDetail(Activity activity, String id, String id2) {
		Intent intent = new Intent(activity, WendaDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INTENT_KEY, id);
		// Only the class variant sends a second id, under INTENT_KEY2, alongside source code 2.
		intent.putExtra(INTENT_KEY2, id2);
		intent.putExtra(IntentUtils.INTENT_KEY3, 2);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到问答详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2BanjiWendaNOBZRDetail(Activity activity, String id) {
		// This uses source code 2 like intent2BanjiWendaDetail, but it targets
		// WendaDetailNOBZRActivity and sends no second id.
		Intent intent = new Intent(activity, WendaDetailNOBZRActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INTENT_KEY, id);
		intent.putExtra(IntentUtils.INTENT_KEY3, 2);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到交流详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2ShequWendaDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, WendaDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INTENT_KEY, id);
		intent.putExtra(IntentUtils.INTENT_KEY3, 3);
		activity.startActivity(intent);
	}

	/**
	 * 开始下载
	 * 
	 * @param activity
	 * @param entity
	 */
	public static void intent2DownloadStartActivity(Activity activity, KechengDetailEntity entity) {
		Intent intent = new Intent(activity, DownloadStartActivity.class);
		intent.putExtra(MEDIA, STREAM_VIDEO);
		// The download screen receives the whole course entity rather than an id, together with
		// the STREAM_VIDEO media code.
		intent.putExtra(INTENT_ENTITY, entity);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到专家详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2ZhuanjiaDetailActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, ZhuanjiaDetailActivity.class);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	/**
	 * 修改名字
	 * 
	 * @param activity
	 * @param type
	 * @param text
	 */
	public static void intent2ChangeName(Activity activity, int type, String text) {
		Intent intent = new Intent(activity, UserChangeInfoActivity.class);
		// The int under INTENT_KEY selects which field UserChangeInfoActivity edits, and
		// INTENT_STRING carries that field's current text.
		intent.putExtra(INTENT_KEY, type);
		intent.putExtra(INTENT_STRING, text);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到提问页面
	 * 
	 * @param activity
	 * @param canInvite
	 * @param isBanji
	 * @param isZhuanjia
	 * @param banzhuren_id
	 * @param banji_id
	 * @param course_id
	 */
	public static void intent2Tiwen(Activity activity, boolean canInvite, boolean isBanji, boolean isZhuanjia,
			String banzhuren_id, String banji_id, String course_id) {
		Intent intent = new Intent(activity, TiwenActivity.class);
		// TiwenActivity reads the extras this way: INTENT_KEY holds canInvite, KEY1 isBanji, KEY2
		// isZhuanjia, KEY3 banzhuren_id, KEY4 banji_id and KEY5 course_id. Any of the id strings
		// may be null; they are stored as given.
		intent.putExtra(INTENT_KEY, canInvite);
		intent.putExtra(INTENT_KEY1, isBanji);
		intent.putExtra(INTENT_KEY2, isZhuanjia);
		intent.putExtra(INTENT_KEY3, banzhuren_id);
		intent.putExtra(INTENT_KEY4, banji_id);
		intent.putExtra(INTENT_KEY5, course_id);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到提问页面
	 * 
	 * @param activity
	 * @param canInvite
	 * @param isBanji
	 * @param isZhuanjia
	 * @param banzhuren_id
	 * @param banji_id
	 * @param course_id
	 * @param banzhuren_uid
	 */
	public static void intent2Tiwen(Activity activity, boolean canInvite, boolean isBanji, boolean isZhuanjia,
			String banzhuren_id, String banji_id, String course_id, String banzhuren_uid) {
		// This has the same extras as the seven-argument overload, plus banzhuren_uid under
		// INTENT_KEY6. A screen launched through the shorter overload finds nothing under that
		// key.
		Intent intent = new Intent(activity, TiwenActivity.class);
		intent.putExtra(INTENT_KEY, canInvite);
		intent.putExtra(INTENT_KEY1, isBanji);
		intent.putExtra(INTENT_KEY2, isZhuanjia);
		intent.putExtra(INTENT_KEY3, banzhuren_id);
		intent.putExtra(INTENT_KEY4, banji_id);
		intent.putExtra(INTENT_KEY5, course_id);
		intent.putExtra(INTENT_KEY6, banzhuren_uid);
		activity.startActivity(intent);
	}

	/**
	 * 发表微课评论
	 * 
	 * @param activity
	 * @param mid
	 */
	public static void intent2BMBDPinglunSubmit(Activity activity, String mid) {
		Intent intent = new Intent(activity, BMBDPinglunSubmitActivity.class);
		intent.putExtra(INTENT_KEY, mid);
		activity.startActivity(intent);
	}

	/**
	 * 课程评论
	 * 
	 * @param activity
	 * @param cid
	 */
	public static void intent2KechengPinglunSubmit(Activity activity, String cid) {
		Intent intent = new Intent(activity, PinglunSubmitActivity.class);
		intent.putExtra(INTENT_KEY, cid);
		// PinglunSubmitActivity uses INTENT_KEY1 to choose the target: 1 here for a course id, 2
		// in intent2ZhuanjiaPinglunSubmit for an expert id.
		intent.putExtra(INTENT_KEY1, 1);
		activity.startActivity(intent);
	}

	/**
	 * 专家评论
	 * 
	 * @param activity
	 * @param gid
	 */
	public static void intent2ZhuanjiaPinglunSubmit(Activity activity, String gid) {
		Intent intent = new Intent(activity, PinglunSubmitActivity.class);
		intent.putExtra(INTENT_KEY, gid);
		intent.putExtra(INTENT_KEY1, 2);
		activity.startActivity(intent);
	}

	/**
	 * 选择类别
	 * 
	 * @param activity
	 */
	public static void intent2ChooseLeibie(Activity activity) {
		Intent intent = new Intent(activity, LeibieListActivity.class);
		// The chosen result is delivered to the passed activity's onActivityResult with request
		// code 7 (REQUEST_CHOOSE).
		activity.startActivityForResult(intent, REQUEST_CHOOSE);
	}

	/**
	 * 选择学校、班级
	 * 
	 * @param activity
	 */
	public static void intent2ChooseSchoole(Activity activity) {
		Intent intent = new Intent(activity, XuexiaoListActivity.class);
		// This opens the same screen with the same request code as intent2ChooseSchool.
		activity.startActivityForResult(intent, REQUEST_CHOOSE);
	}

	/**
	 * 班级通知详情
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2BanjiTongzhiDetail(Activity activity, String id) {
		Intent intent = new Intent(activity, TongzhiDetailActivity.class);
		intent.putExtra(INTENT_KEY, id);
		activity.startActivity(intent);
	}

	/**
	 * 添加学生
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent2TianjaiXuesheng(Activity activity, String id) {
		Intent intent = new Intent(activity, TianjiaXueshengActivity.class);
		intent.putExtra(INTENT_KEY, id);
		// INTENT_KEY2 false means add mode with no entity. intent2ChangeXuesheng sends true
		// together with the student entity to edit.
		intent.putExtra(INTENT_KEY2, false);
		activity.startActivity(intent);
	}

	public static void intent2ChangeXuesheng(Activity activity, String id, XueshengListEntity entity) {
		Intent intent = new Intent(activity, TianjiaXueshengActivity.class);
		intent.putExtra(INTENT_KEY, id);
		intent.putExtra(INTENT_KEY2, true);
		intent.putExtra(INTENT_ENTITY, entity);
		activity.startActivity(intent);
	}

	/**
	 * 作业家长列表
	 * 
	 * @param activity
	 * @param bid
	 * @param zid
	 */
	public static void intent2ZuoyeJiazhang(Activity activity, String bid, String zid) {
		Intent intent = new Intent(activity, ZuoyeJiazhangListActivity.class);
		intent.putExtra(INTENT_KEY, bid);
		// The second id goes under INTENT_KEY1, not INTENT_KEY2 as in most two-id helpers here.
		intent.putExtra(INTENT_KEY1, zid);
		activity.startActivity(intent);
	}

	/**
	 * 选择学校
	 * 
	 * @param activity
	 */
	public static void intent2ChooseSchool(Activity activity) {
		Intent intent = new Intent(activity, XuexiaoListActivity.class);
		activity.startActivityForResult(intent, REQUEST_CHOOSE);
	}

	/**
	 * 进入搜索界面
	 * 
	 * @param activity
	 * @param type
	 */
	public static void intent2Search(Activity activity, int type) {
		Intent intent = new Intent(activity, SearchActivity.class);
		// The int type tells SearchActivity which search to run. Results appear in the course or
		// expert search list screens that the two helpers below open.
		intent.putExtra(INTENT_KEY, type);
		activity.startActivity(intent);
	}

	/**
	 * 课程搜索结果
	 * 
	 * @param activity
	 * @param key
	 */
	public static void intent2SearchKecheng(Activity activity, String key) {
		Intent intent = new Intent(activity, KechengSearchListActivity.class);
		intent.putExtra(INTENT_KEY, key);
		activity.startActivity(intent);
	}

	/**
	 * 专家搜索结果
	 * 
	 * @param activity
	 * @param key
	 */
	public static void intent2SearchZhuanjia(Activity activity, String key) {
		Intent intent = new Intent(activity, ZhuanjiaSearchListActivity.class);
		intent.putExtra(INTENT_KEY, key);
		activity.startActivity(intent);
	}

	/**
	 * 课程支付确认
	 * 
	 * @param activity
	 * @param entity
	 */
	public static void intent2PayConfirm(Activity activity, KechengDetailEntity entity) {
		Intent intent = new Intent(activity, PayConfirmActivity.class);
		// The payment confirmation screen receives the full course entity, the same type that
		// intent2DownloadStartActivity sends.
		intent.putExtra(INTENT_ENTITY, entity);
		activity.startActivity(intent);
	}

}
