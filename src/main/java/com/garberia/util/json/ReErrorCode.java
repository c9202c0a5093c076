/*
 * Defines integer result codes for server errors, network and parsing failures, and payment, VIP
 * and verification-code outcomes, and turns a code into display text. Both reString overloads
 * first answer a handful of codes from fixed string resources. For any other code they look up a
 * string resource named json_error_ followed by the code in decimal. If that lookup fails, they
 * fall back to a generic prefix plus the code or to the caller's message. The values cluster at 0
 * to 92, 1008, 2000, 3000, 4000 to 4014, 5000 to 5005, 5555 and 5556, 6000 and 6001, 6661 to 6663,
 * and 10001 to 10035, with no value used twice.
 */
package com.garberia.util.json;

import android.content.Context;

import com.garberia.fetalheart.R;

/**
 * Json 返回异常码
 * 
 */
public class ReErrorCode {
	/**
	 * <h2>正常状态码</h2>
	 * <ul>
	 * 0:请求成功
	 */
	public static final int ERRCODE_SUCEED = 0x000000;

	// 服务器异常码
	/** <h2>未知异常:</h2> 未知异常 */
	public static final int ERRCODE_UNKNOWN_EXCEPTION = 0x000001;
	/** <h2>账号存在:</h2> 账号存在 */
	public static final int ERRCODE_NUMBER_EXIST = 0x000002;
	/** <h2>密码错误:</h2> */
	public static final int ERRCODE_PASSWORD_INCORRECT = 0x000004;
	/** <h2>密码错误:</h2> */
	public static final int ERRCODE_PASSWORD_ERROR = 0x000005;
	/** <h2>没有法案:</h2> 没有法案 */
	public static final int ERRCODE_NO_PROCESSION = 0x000006;
	/** <h2>json解析异常:</h2> */
	public static final int ERRCODE_JSON_PARSER_ERROR = 0x000009;
	/** <h2>查询数据不存在:</h2> 查询数据不存在 */
	public static final int ERRCODE_DATA_NO_EXIST = 0x00000b;
	/** <h2>家庭成员查找失败，请重试:</h2> 家庭成员查找失败，请重试 */
	public static final int ERRCODE_NO_USER_FAMILY = 0x000013;
	/** <h2>数据库操作异常:</h2> 数据库操作异常 */
	public static final int ERRCODE_DATABASE_EXCEPTION = 0x000014;
	/** <h2>服务器同步过度繁忙，请稍候重试:</h2> 服务器同步过度繁忙，请稍候重试 */
	public static final int ERRCODE_SYNCHRONOUS_LOCK = 0x000011;
	/** <h2>添加失败:</h2> 添加失败 */
	public static final int ERRCODE_UPDATE_EXCEPTION = 0x000012;
	/** <h2>重置的新密码与旧密码不能相同:</h2> */
	public static final int ERRCODE_OLDPASSWORD_NOSAME = 0x000016;
	/** <h2>重置的密码与重复密码不一致:</h2> */
	public static final int ERRCODE_PASSWORD_SAME = 0x000017;
	/** <h2>发送验证码异常失败:</h2> */
	public static final int ERRCODE_SEND_CAPTCHA_FAILED = 0x00001a;
	/** <h2>被验证码验失败:</h2> */
	public static final int ERRCODE_BE_CAPTCHA_FAILED = 0x00001b;
	/** <h2>该手机号注册未验证:</h2> */
	public static final int ERRCODE_TEL_NUMBER_REGISTRATION = 0x000019;
	/** <h2>添加家庭成员失败:</h2> 添加家庭成员失败 */
	public static final int ERRCODE_ADD_MEMBER_FAILED = 0x00001c;
	/** <h2>查询家庭成员失败:</h2> 查询家庭成员失败 */
	public static final int ERRCODE_NO_USER_MEMBER = 0x00001d;
	/** <h2>该用户id不存在:</h2> 该用户id不存在 */
	public static final int ERRCODE_JSON_MEMBERID_FAILED = 0x00001e;
	/** <h2>没有这个手机号注册或没有绑定用户:</h2> */
	public static final int ERRCODE_NO_TEL_NUMBER_REGISTRATION = 0x00001f;
	/** <h2>取消预约出错:</h2> */
	public static final int ERRCODE_CANCEL_ORDER_FAIL = 0x000022;
	/** <h2>注册连接池失败:</h2> 注册连接池失败 */
	public static final int ERRCODE_REGISTERED_POOL_CONNECTION_FAILED = 0x000023;
	/** <h2>请求签名失败:</h2> */
	public static final int ERRCODE_REGISTRATION_SIGN_FAILED = 0x000029;

	/** <h2>预约已满:</h2> */
	public static final int ERRCODE_REGISTRATION_BE_FULL = 0x00002a;
	/** <h2>预约号为空:</h2> */
	public static final int ERRCODE_REGISTRATION_NUMBER_IS_NULL = 0x00002b;
	/**
	 * The value is 44 (0x2c). No reString case names it, so its text comes from a string resource
	 * called json_error_44 when one exists, and from the fallback otherwise.
	 */
	public static final int ERRCODE_RESERVATION_TIMES_FAILED = 0x00002c;

	/** <h2>担搁机构不存在:</h2> */
	public static final int ERRCODE_DOES_NOT_EXIST_FOUNDER = 0x00003c;

	/** <h2>您已提交过申请，不能重复提交:</h2> */
	public static final int ERRCODE_HAVED_PRESENTATION = 0x000033;

	/** <h2>名字不对:</h2> */
	public static final int ERRCODE_BUT_THE_NAMES_ARE_NOT_THE_SAME = 0x00003a;

	/** <h2>就诊卡号码错误:</h2> */
	public static final int ERRCODE_STATUS_IS_FALSE = 0x000039;

	/** <h2>就诊人姓名与卡号名称不符:</h2> */
	public static final int ERRCODE_ENTER_THE_NAME_DOES_NOT_MATCH_THE_CARDHOLDER_NAME = 0x00003b;

	/** <h2>医院没有预约订单消息:</h2> */
	public static final int ERRCODE_NO_RESERVATION_MESSAGE = 0x000027;

	/** <h2>超时:</h2> */
	public static final int ERRCODE_OVER_TIME = 0x000024;

	/** <h2>预约注册失败:</h2> */
	public static final int ERRCODE_RESERVATION_FAIL = 0x000026;

	/** <h2>预约时段不存在:</h2> */
	public static final int ERRCODE_RESERVATION_TIME_FAIL = 0x000025;

	/** <h2>该卡状态不可用无法查询:</h2> */
	public static final int ERRCODE_INVALID_CARD = 0x000038;

	/** <h2>请求接口：（预约系统服务）无返回值:</h2> */
	public static final int ERRCODE_CALL_ZHUHAI_SECOND_PEOPLE_HOSPITAL_OF_SERVICE_RONG = 0x000034;

	/** <h2>没有预约:</h2> */
	public static final int ERRCODE_NO_ORDER = 0x000032;

	/** <h2>请求号码已存在:</h2> */
	public static final int ERRCODE_REQUEST_NO_EXIST = 0x000028;

	/** <h2>信息为空:</h2> */
	public static final int ERRCODE_INFORMATION_NULL = 0x001389;

	/** <h2>问题描述不能超过800字:</h2> */
	public static final int ERRCODE_PROBLEMS_CAN_NOT_BE_MORE_THAN_800_CHARACTERS = 0x000041;

	/** <h2>请输入问题描述:</h2> */
	public static final int ERRCODE_PROBLEM_CAN_NOT_BE_EMPTY = 0x000042;

	/** <h2>附件其中有附件读取失败:</h2> */
	public static final int ERRCODE_FAILED_TO_READ_THE_ATTACHMENT_FILE = 0x000046;

	/** <h2>问题描述不能超过3000字:</h2> */
	public static final int ERRCODE_DESCRIPTION_OF_THE_PROBLEM_CAN_NOT_BE_MORE_THAN_3000_CHARACTERS = 0x000043;

	/**
	 * The value is 68, between the 3000-character limit code at 67 and the incorrect-attachment
	 * code at 69. reString resolves it through json_error_68.
	 */
	public static final int ERRCODE_ATTACHMENT_EXCEEDS_THE_MAXIMUM_LIMIT = 0x000044;

	/** 问医生返回的错误码 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_1 = 0x001A05;
	/**
	 * Together with the 0x1A05 constant above, this group occupies 6661 to 6663, and reString
	 * looks them up as json_error_6661 through json_error_6663.
	 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_2 = 0x001A06;
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_3 = 0x001A07;

	/** <h2>过期时间不能为空:</h2> */
	public static final int ERRCODE_EXPIRATION_TIME_CAN_NOT_BE_EMPTY = 0x000053;

	/** <h2>单据类型不能为空:</h2> */
	public static final int ERRCODE_DOCUMENT_TYPE_CAN_NOT_BE_EMPTY = 0x00004e;
	/** <h2>门诊单据:</h2> */
	public static final int ERRCODE_DOCUMENTS_CAN_NOT_BE_EMPTY = 0x00004f;

	/**
	 * The value is 80, inside the run 78 to 85 (0x4e to 0x55), so a new code placed here must
	 * avoid every value in that run.
	 */
	public static final int ERRCODE_THE_USER_NAME_CAN_NOT_BE_EMPTY = 0x000050;

	/** <h2>手机号码为空:</h2> */
	public static final int ERRCODE_PHONE_NUMBER_CAN_NOT_BE_EMPTY = 0x000051;

	/** <h2>开始时间不能为空:</h2> */
	public static final int ERRCODE_START_TIME_CAN_NOT_BE_EMPTY = 0x000052;

	/**
	 * The values 84 and 85 end the 78 to 85 run, and 83 just above is
	 * ERRCODE_EXPIRATION_TIME_CAN_NOT_BE_EMPTY.
	 */
	public static final int ERRCODE_THE_STATE_CAN_NOT_BE_EMPTY = 0x000054;
	public static final int ERRCODE_PUSH_CAN_NOT_BE_EMPTY = 0x000055;

	/** <h2>附件不正确:</h2> */
	public static final int ERRCODE_ACCESSORIES_INCORRECT_FORMAT = 0x000045;

	/** <h2>用户无效或没有绑定用户:</h2> */
	public static final int ERRCODE_NO_USER_TELNUMBER = 0x00272f;

	/** <h2>没有找到mid:</h2> */
	public static final int ERRCODE_NO_SCHEDULING_ID = 0x00272c;

	/**
	 * The values 45, 46 and 47 fill the gap between ERRCODE_RESERVATION_TIMES_FAILED (44) and
	 * ERRCODE_NOT_ALLOWED_TO_CANCEL_AN_APPOINTMENT (48).
	 */
	public static final int ERRCODE_MESSAGE_NO_EXIST = 0x00002d;
	public static final int ERRCODE_STATUS_IS_CANCEL = 0x00002e;
	public static final int ERRCODE_RESERVATION_CAN_NOT_BE_REPEATED = 0x00002f;
	/** <h2>该时间段有预约，不能取消预约:</h2> */
	public static final int ERRCODE_NOT_ALLOWED_TO_CANCEL_AN_APPOINTMENT = 0x000030;
	/** <h2>请输入自证件:</h2> */
	public static final int ERRCODE_NO_PAPERWORD = 0x00272d;

	/** <h2>注册未知异常请重试:</h2> */
	public static final int ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION1 = 0x000037;
	/** <h2>注册未知异常请重试:</h2> */
	public static final int ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION = 0x000031;

	/** <h2>当前医院正在维护:</h2> */
	public static final int ERRCODE_NO_CONNECT_HOSPITAL = 0x000036;

	/** <h2>当前医院变换医院编码通知管理员:</h2> */
	public static final int ERRCODE_OVER_HOSPITALID = 0x000035;

	/** <h2>患者年龄与就诊人状态不符:</h2> */
	public static final int ERRCODE_AGE_DOES_NOT_MEET_THE_STANDARD = 0x00003f;

	/** <h2>被问者年龄不符合条件:</h2> */
	public static final int ERRCODE_ASKED_BY_AGE_DOES_NOT_MEET_THE_STANDARDS = 0x00003e;

	/** <h2>被问者性别不符合条件:</h2> */
	public static final int ERRCODE_ASKED_BY_GENDER_DOES_NOT_MEET_THE_CRITERIA = 0x00003d;

	/** <h2>用户名性别不符合条件:</h2> */
	public static final int ERRCODE_PATIENT_AGE_TYPE_DOES_NOT_MEET_THE_STANDARDS = 0x000040;

	/** <h2>附件大小超过限制:</h2> */
	public static final int ERRCODE_ATTACHMENT_SIZE_EXCEEDS_LIMIT = 0x000047;

	/** <h2>读取附件出现问题:</h2> */
	public static final int ERRCODE_READ_ATTACHMENT_PROBLEMS = 0x000048;

	/** <h2>该用户没有开通套餐服务:</h2> */
	public static final int ERRCODE_THE_USER_HAS_NOT_OPENED_PACKAGE_SERVICES = 0x000049;

	/** <h2>用户今日问题数达到5条上限:</h2> */
	public static final int ERRCODE_TODAY_THE_NUMBER_HAS_EXCEEDED_THE_UPPER_LIMIT_OF_FIVE_QUESTIONS = 0x00004a;

	/** <h2>服务提供方不能识别错误返回值:</h2> */
	public static final int ERRCODE_SERVICE_PROVIDER_DOES_NOT_RECOGNIZE_THE_ERROR_RESPONSE = 0x00004b;

	/** <h2>提交套餐到服务提供方异常:</h2> */
	public static final int ERRCODE_WHEN_SUBMITTING_PACKAGES_TO_THE_SERVICE_PROVIDER = 0x00004c;

	/** <h2>提交套餐到服务提供方参数错误异常:</h2> */
	public static final int ERRCODE_WHEN_SUBMITTING_PACKAGES_TO_THE_SERVICE_PROVIDER_PARAMETER_ERROR = 0x00004d;

	/** <h2>VIP未知异常:</h2> */
	public static final int ERRCODE_VIP_UNKNOWN_EXCEPTION = 0x000059;

	/** <h2>已关闭人工服务:</h2> */
	public static final int ERRCODE_SERVICE_OF_PEOPPLE_HOSPITAL = 0x00005a;
	/** <h2>此医院已下线人工服务:</h2> */
	public static final int ERRCODE_SCHEDULING_OVER = 0x00005c;

	/** <h2>此医院已下线人工服务:</h2> */
	public static final int ERRCODE_HOSPITAL_CARD_NULL = 0x00005b;

	/** <h2>问医生返回的错误码 :</h2> */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PARSER_ERROR = 0x00138b;

	/** <h2>问照片返回的错误码 :</h2> */
	public final static int ERRCODE_JSON_ASK_PHOTO_PARSER_ERROR = 0x00138a;

	/** <h2>问病历查询详情:</h2> */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PHOTO = 0x0015b3;
	/** <h2>问病历查询详情:</h2> */
	public final static int ERRCODE_JSON_ASK_USER_PHOTO = 0x0015b4;

	/** <h2>网络错误:</h2> */
	public final static int ERRCODE_NO_NET = 0x000bb8;

	/** <h2>服务器异常:</h2> */
	public final static int ERRCODE_SERVER_ERROR = 0x001388;

	/** <h2>后台没有返回值:</h2> */
	public final static int ERRCODE_NO_RETRUN_ERROR = 0x0007d0;

	/**
	 * These run from 10001 to 10004, and ERRCODE_10004 is named after its own decimal value. The
	 * 10006 and 10007 slots are taken by the email and IP codes further down.
	 */
	public final static int ERRCODE_ID_ERROR = 0x002711;
	public final static int ERRCODE_COUNT_ERROR = 0x002712;
	public final static int ERRCODE_PAGE_ERROR = 0x002713;
	public final static int ERRCODE_10004 = 0x002714;
	/**
	 * The value is 10008, and the verification-code group below resumes at 10017 (0x2721).
	 */
	public final static int ERRCODE_NO_PARAMETER = 0x002718;

	// 验证码
	/** <h2>验证码:</h2> */
	public final static int ERRCODE_NO_CAPTCHA = 0x002724;
	/** <h2>验证码:</h2> */
	public final static int ERRCODE_IP_CAPTCHA = 0x002723;
	/** <h2>验证码:</h2> */
	public final static int ERRCODE_TELNUMBER_CAPTCHA = 0x002722;
	/** <h2>没有电话传给后台:</h2> */
	public final static int ERRCODE_NO_TELNUMBER = 0x002721;
	/** <h2>验证码过快:</h2> */
	public final static int ERRCODE_CAPTCHA_OVERTIME = 0x002725;
	/** <h2>没有密码:</h2> */
	public final static int ERRCODE_NO_PASSWORD_TYPE = 0x002726;
	/** <h2>没有验证码:</h2> */
	public final static int ERRCODE_NO_CAPTCHA_TYPE = 0x002727;
	/** <h2>没有医院ID:</h2> */
	public final static int ERRCODE_NO_HOSPITAL_ID = 0x00272A;
	/** <h2>验证码回调:</h2> */
	public final static int ERRCODE_NO_PAPERWORD_MESSAGE = 0x002729;
	/** <h2>无真实姓名:</h2> */
	public final static int ERRCODE_NO_REALNAME = 0x00272e;

	/** <h2>无订单:</h2> */
	public final static int ERRCODE_NO_ORDER_REGIST = 0x00272b;
	/** <h2>无效身份证:</h2> */
	public static final int ERRCODE_INVALID_IDCARD = 0x002731;

	/** <h2>无效社保卡:</h2> */
	public static final int ERRCODE_INVALID_SOCIAL_CARD = 0x002732;

	/** <h2>无效市民卡:</h2> */
	public static final int ERRCODE_INVALID_CITIZEN_CARD = 0x002733;

	/** <h2>异常邮箱:</h2> */
	public final static int ERRCODE_EMAIL_ERROR = 0x002716;
	/** <h2>无效IP:</h2> */
	public final static int ERRCODE_IP_ERROR = 0x002717;

	/** <h2>查询家庭成员为空:</h2> */
	public static final int ERROR_GET_FAMILY_IS_EMPTY = 0x001771;

	/** <h2>参数无效验证:</h2> */
	public final static int ERRCODE_PARAMS_ERROR = 0x0003F0;

	// ---------------------------------------支付---------------------------------------
	/** <h2>pay:</h2> */
	public final static int SUCEED = 200 * 20;
	/**
	 * SUCEED is 200 * 20 = 4000, and each code in this block adds a small offset to it; for
	 * example, FAIL is 4001 and RQF_LOGIN is 4014. Only DELETE_SUCEED (4004), CANCEL_ORDER_SUCEED
	 * (4005) and CANCEL_ORDER_FAIL (4006) have their own cases in reString. The rest go through
	 * the json_error_ lookup.
	 */
	public final static int FAIL = 200 * 20 + 1;
	public final static int ADD_SUCEED = 200 * 20 + 2;
	public final static int UPDATE_SUCEED = 200 * 20 + 3;
	public final static int DELETE_SUCEED = 200 * 20 + 4;
	public final static int CANCEL_ORDER_SUCEED = 200 * 20 + 5;
	/**
	 * The value is 4006, which is distinct from ERRCODE_CANCEL_ORDER_FAIL (0x22 = 34). reString
	 * gives a fixed cancel-failed text only for 4006, while 34 is looked up as json_error_34.
	 */
	public final static int CANCEL_ORDER_FAIL = 200 * 20 + 6;
	public final static int BILL_SUCEED = 200 * 20 + 7;
	public final static int BILL_FAIL = 200 * 20 + 8;
	public final static int ORDER_SUCEED = 200 * 20 + 9;
	public final static int ORDER_FAIL = 200 * 20 + 10;

	/**
	 * 4011 to 4014 continue the same 200 * 20 offsets after ORDER_FAIL at 4010.
	 */
	public final static int PAY_SUCEED = 200 * 20 + 11;
	public final static int PAY_FAIL = 200 * 20 + 12;
	public final static int RQF_PAY = 200 * 20 + 13;
	public final static int RQF_LOGIN = 200 * 20 + 14;

	/**
	 * <h2>vip:</h2>
	 */
	public final static int SUCCESS_TO_GET_VIP = 200 * 25 + 4;
	/**
	 * 200 * 25 + 5 = 5005, one above SUCCESS_TO_GET_VIP (5004). Both share the 5000 range with
	 * ERRCODE_SERVER_ERROR (5000) through ERRCODE_JSON_ASK_DOCTOR_PARSER_ERROR (5003), so a new
	 * code there must be checked against all of them.
	 */
	public final static int FAIL_TO_GET_VIP = 200 * 25 + 5;

	/**
	 * <h2>验证码:</h2>
	 */
	public static final int ERROR_GET_VERIFY_CODE_SUCCEED = 6000;
	
	
	

	/**
	 * <h2>得到错误信息字符串</h2>
	 * 
	 * @param con
	 *            上下文
	 * @param error_code
	 *            错误码
	 * @return 错误信息字符串
	 */

	@Deprecated()
	public static String reString(Context con, int error_code) {
		// The seven cases below are resolved before any json_error_ lookup. A json_error_5000
		// resource, for example, would never be returned for ERRCODE_SERVER_ERROR.
		switch (error_code) {
		case ERRCODE_SERVER_ERROR:
			// 服务器异常
			return con.getString(R.string.json_server_error);
		case ERRCODE_NO_RETRUN_ERROR:
			// 后台没有返回值错误
			return con.getString(R.string.json_error_no_return_value_error);
		case ERRCODE_NO_NET:
			// 网络错误
			return con.getString(R.string.json_checknet_nonet_to_reload);
		// These three are payment-block values (4004 to 4006), and they are converted to text
		// through the same method as the error codes.
		case DELETE_SUCEED:
			// 预约删除成功
			return con.getString(R.string.json_error_regist_delete_successd);
		case CANCEL_ORDER_SUCEED:
			// 取消预约成功
			return con.getString(R.string.json_suc_cancel_appointment);
		case CANCEL_ORDER_FAIL:
			// 取消预约失败
			return con.getString(R.string.json_fail_cancel_appointment);
		case ERRCODE_INFORMATION_NULL:
			// 数据为空
			return con.getString(R.string.json_null_information);
		default:
			try {
				// The resource name uses the decimal code, so ERRCODE_DATA_NO_EXIST (0x00000b)
				// becomes json_error_11 and ERRCODE_NO_TEL_NUMBER_REGISTRATION (0x00001f) becomes
				// json_error_31. getIdentifier returns 0 when the package has no string of that
				// name.
				int resId = con.getResources().getIdentifier(
						"json_error_" + error_code, "string",
						con.getPackageName());
				// With resId 0, getString throws Resources.NotFoundException, so control passes to
				// the catch and the fallback text is returned.
				String text = con.getString(resId);
				if (resId == 0 && text == null) {
					return con.getString(R.string.json_error_1) + error_code;
				}
				return text;
			} catch (Exception e) {
				// This is the fallback for a missing resource or any other exception: the
				// json_error_1 text followed by the decimal code. For example, code 44 with no
				// json_error_44 string gives that text plus 44.
				return con.getString(R.string.json_error_1) + error_code;
			}
		}
	}

	/**
	 * <h2>根据code,msg参数得到默认返回的错误信息字符串</h2>
	 * 
	 * @param con
	 *            上下文
	 * @param error_code
	 *            错误码
	 * @param msg
	 *            默认错误信息
	 * 
	 */

	public static String reString(Context con, int error_code, String msg) {
		// Matches the same seven codes and performs the same json_error_ lookup as the deprecated
		// overload. It differs only in returning msg instead of the generic text plus code when
		// the lookup fails.
		switch (error_code) {
		case ERRCODE_SERVER_ERROR:
			// 服务器异常
			return con.getString(R.string.json_server_error);
		case ERRCODE_NO_RETRUN_ERROR:
			// 后台没有返回值错误
			return con.getString(R.string.json_error_no_return_value_error);
		case ERRCODE_NO_NET:
			// 网络错误
			return con.getString(R.string.json_checknet_nonet_to_reload);
		case DELETE_SUCEED:
			// 预约删除成功
			return con.getString(R.string.json_error_regist_delete_successd);
		case CANCEL_ORDER_SUCEED:
			// 取消预约成功
			return con.getString(R.string.json_suc_cancel_appointment);
		case CANCEL_ORDER_FAIL:
			// 取消预约失败
			return con.getString(R.string.json_fail_cancel_appointment);
		case ERRCODE_INFORMATION_NULL:
			// 数据为空
			return con.getString(R.string.json_null_information);

		default:
			int resId = -1;
			try {
				// As in the deprecated overload, code 0x00002c is looked up as json_error_44, and
				// an absent name yields resId 0.
				resId = con.getResources().getIdentifier(
						"json_error_" + error_code, "string",
						con.getPackageName());
				// getString(0) throws Resources.NotFoundException, and the catch turns that into a
				// return of msg.
				String text = con.getString(resId);
				if (resId == 0 && text == null) {
					return msg;
				}
				return text;
			} catch (Exception e) {
				// msg is returned exactly as passed, null included, so for any code without a
				// json_error_ string the caller's own text becomes the result.
				return msg;
			}
		}
	}

}
