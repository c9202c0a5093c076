/*
 * Synchronises pregnancy health records (weight, blood pressure, temperature, fetal heart and
 * heart detail) and family profile data between the local DAO tables and a remote web service, and
 * fetches weekly content and help page links. Most public methods start a worker thread through
 * MyThread, build a parameter map or JSON string, call WebServiceUtils.callDotNetWS by operation
 * name, and check err_code (or ret for photo upload) in the reply. Results go back as Message
 * objects whose what field is a result code, through sendMsg, to the caller's Handler or to
 * handlers held by MyHandler. Local timestamps and settings live in MySharedPreferencesUtil and
 * are read and written around each call. The only mutable static state is the retry counter for
 * Sync.
 */
package com.garberia.fetalheart.util.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dao.WeeklyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.BpIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.TempIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.WeekIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.fetalheart.util.entity.BpDTO;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.fetalheart.util.entity.TempDTO;
import com.garberia.fetalheart.util.entity.WeeklyDTO;
import com.garberia.fetalheart.util.myweb.AppConstant;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.fetalheart.util.photo.MyBitmapUtil;
import com.garberia.util.MyThread;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.util.StreamUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {
	/**
	 * Counts consecutive null replies to Sync; it is shared by every Sync call in the process and
	 * is reset to 0 whenever any reply arrives.
	 */
	static private int nullReplyCount = 0;

	private static String TAG = "WebUtil";

	// 发送消息
	private static void sendMsg(Handler handler, int whatId, Object obj) {
		// Builds a Message whose what field carries the result code and whose obj carries the
		// payload; when the handler is null nothing is sent, so callers may pass null and the
		// result is simply dropped.
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = obj;
		if (handler != null)
			handler.sendMessage(msg);
	}

	/**
	 * Uploads local changes and merges the server's changes on a new thread. The handler argument
	 * is never messaged here; it is only passed on to retries, and completion code 998 goes to the
	 * main fragment and record handlers held by MyHandler.
	 */
	public static void Sync(final Handler handler, final Context context) {
		MyThread.startNewThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The data payload is built by setInfoJson before the new timestamps are
					// stored below, so the upload is selected using the marks from the previous
					// successful sync.
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("memberId", MySharedPreferencesUtil.getMemberId(context));
					PARAMS.put("clientKey", MySharedPreferencesUtil.getCilenKey(context));
					PARAMS.put("data", setInfoJson(context));
					String resultStr = WebServiceUtils.callDotNetWS("Sync", PARAMS);

					UserSetting.showLog("Sync::PARAMS", "memberId=" + PARAMS.get("memberId"));
					if (resultStr != null) {
						UserSetting.showLog("Sync::resultStr", resultStr);
						// Any non-null reply resets the retry budget, even one whose err_code is
						// not 0.
						nullReplyCount = 0;
						JSONObject temp = new JSONObject(resultStr);

						int err_code = temp.getInt("err_code");
						// The msg value is discarded, but reading it makes a reply without a msg
						// key throw, which skips the merge and lands in the catch.
						temp.getString("msg");
						if (err_code == 0) {

							JSONObject data = temp.getJSONObject("data");

							UserSetting.showLog("xx", "-- 时间截。。。----" + data.getString("timestamp"));
							// Both marks are stored before setData runs, because setData copies
							// the body time into every record it inserts; the local time is what
							// setInfoJson later passes to findAllSyncTime.
							MySharedPreferencesUtil.setBodyTime(context, data.getString("timestamp"));
							MySharedPreferencesUtil.setLocalTime(context, MyDateUtil.getDateFormatToString(null));

							setData(context, data);

							// Each handler is messaged only if MyHandler currently holds it, so
							// screens that are not registered get no refresh signal.
							if (MyHandler.newInstance(context).getMainFragmentHandler() != null)
								sendMsg(MyHandler.newInstance(context).getMainFragmentHandler(), 998, null);
							if (MyHandler.newInstance(context).getRecordHandler() != null)
								sendMsg(MyHandler.newInstance(context).getRecordHandler(), 998, null);

						}

					} else {
						// 请求无结果时重试，最多5次
						if (nullReplyCount < 5) {
							// The retry runs on yet another new thread started by this call, and
							// the counter is bumped after it starts; five increments stop further
							// retries until a reply resets the counter.
							Sync(handler, context);
							nullReplyCount++;
						}
					}

				} catch (Exception e) {
					// Network, JSON and DAO failures all end here with only a stack trace; no
					// handler is told that the sync failed.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The four deleteIfStored overloads scan the snapshot taken by setData and delete through the
	 * matching DAO only when the server id is present locally, stopping at the first match; an id
	 * absent from the snapshot causes no DAO call.
	 */
	private static void deleteIfStored(List<BodyDTO> storedBody, String id, BodyIfc bodyIfc) {
		for (int i = 0; i < storedBody.size(); i++) {
			if (id.equals(storedBody.get(i).getBody_id())) {
				bodyIfc.deleteById(id);
				break;
			}
		}
	}

	private static void deleteIfStored(List<BpDTO> storedBp, String id, BpIfc bpIfc) {
		for (int i = 0; i < storedBp.size(); i++) {
			if (id.equals(storedBp.get(i).getBp_id())) {
				bpIfc.deleteById(id);
				break;
			}
		}
	}

	private static void deleteIfStored(List<TempDTO> storedTemp, String id, TempIfc tempIfc) {
		for (int i = 0; i < storedTemp.size(); i++) {
			if (id.equals(storedTemp.get(i).getTemp_id())) {
				tempIfc.deleteById(id);
				break;
			}
		}
	}

	private static void deleteIfStored(List<FetalHeartDTO> storedHeart, String id, HeartIfc heartIfc) {
		for (int i = 0; i < storedHeart.size(); i++) {
			if (id.equals(storedHeart.get(i).getFetal_heart_id())) {
				heartIfc.deleteById(id, 1);
				break;
			}
		}
	}

	/**
	 * Applies the data object of a Sync reply to the local tables. For each of the four record
	 * types, server entries flagged is_deleted remove the local copy, and all other entries are
	 * turned into DTOs and bulk inserted.
	 */
	private static void setData(Context context, JSONObject data) {
		try {
			BodyIfc bodyIfc = new BodyIfcImpl(context);
			BpIfc bpIfc = new BpIfcImpl(context);
			TempIfc tempIfc = new TempIfcImpl(context);
			HeartIfc heartIfc = new HeartIfcImpl(context);
			new HeartDetailIfcImpl(context);

			List<BodyDTO> bodyList = new ArrayList<BodyDTO>();
			List<BpDTO> bpList = new ArrayList<BpDTO>();
			List<TempDTO> tempList = new ArrayList<TempDTO>();
			List<FetalHeartDTO> heartList = new ArrayList<FetalHeartDTO>();

			// The snapshots are read once before any loop runs, so a deletion during the loops
			// does not change the lists checked by later deleteIfStored calls.
			List<BodyDTO> storedBody = bodyIfc.findAll();
			List<BpDTO> storedBp = bpIfc.findAll();
			List<TempDTO> storedTemp = tempIfc.findAll();
			List<FetalHeartDTO> storedHeart = heartIfc.findAll();

			JSONArray bodyArray = data.getJSONArray("body");
			for (int i = 0; i < bodyArray.length(); i++) {
				JSONObject object = bodyArray.getJSONObject(i);
				boolean isDeleted = object.getBoolean("is_deleted");
				String id = object.getString("body_id");
				if (isDeleted) {
					// 如果数据已经被服务器删除，需要把本地进行删除
					if (storedBody.size() > 0) {
						deleteIfStored(storedBody, id, bodyIfc);
					}
					continue;
				} else {
					BodyDTO dto = new BodyDTO();
					dto.setBody_id(object.getString("body_id"));
					dto.setWeight((float) object.getDouble("weight"));
					dto.setCreated_date(object.getString("created_date"));
					dto.setRecord_date(object.getString("record_date"));
					dto.setUpdated_date(object.getString("updated_date"));
					dto.setIs_deleted(0);
					// Every inserted record gets the server timestamp that Sync stored just before
					// calling this method, not a per-record value.
					dto.setTimestamp(MySharedPreferencesUtil.getBodyTime(context));
					bodyList.add(dto);
				}

			}

			JSONArray bpArray = data.getJSONArray("bp");
			for (int i = 0; i < bpArray.length(); i++) {
				JSONObject object = bpArray.getJSONObject(i);
				boolean isDeleted = object.getBoolean("is_deleted");
				String id = object.getString("bp_id");
				if (isDeleted) {

					if (storedBp.size() > 0) {
						deleteIfStored(storedBp, id, bpIfc);
					}
					continue;
				} else {
					BpDTO dto = new BpDTO();
					dto.setBp_id(object.getString("bp_id"));
					dto.setSbp(object.getInt("sbp"));
					dto.setDbp(object.getInt("dbp"));
					dto.setCreated_date(object.getString("created_date"));
					dto.setRecord_date(object.getString("record_date"));
					dto.setUpdated_date(object.getString("updated_date"));
					dto.setIs_deleted(0);
					dto.setTimestamp(MySharedPreferencesUtil.getBodyTime(context));
					bpList.add(dto);
				}

			}

			JSONArray tempArray = data.getJSONArray("temp");
			for (int i = 0; i < tempArray.length(); i++) {
				JSONObject object = tempArray.getJSONObject(i);
				boolean isDeleted = object.getBoolean("is_deleted");
				String id = object.getString("temp_id");
				if (isDeleted) {
					if (storedTemp.size() > 0) {
						deleteIfStored(storedTemp, id, tempIfc);
					}
					continue;
				} else {
					TempDTO dto = new TempDTO();
					dto.setTemp_id(object.getString("temp_id"));
					dto.setTemp((float) object.getDouble("temp"));
					dto.setCreated_date(object.getString("created_date"));
					dto.setRecord_date(object.getString("record_date"));
					dto.setUpdated_date(object.getString("updated_date"));
					dto.setIs_deleted(0);
					dto.setTimestamp(MySharedPreferencesUtil.getBodyTime(context));
					tempList.add(dto);
				}

			}

			JSONArray heartArray = data.getJSONArray("fetal_heart");
			for (int i = 0; i < heartArray.length(); i++) {
				JSONObject object = heartArray.getJSONObject(i);
				boolean isDeleted = object.getBoolean("is_deleted");
				String id = object.getString("fetal_heart_id");
				if (isDeleted) {
					if (storedHeart.size() > 0) {
						deleteIfStored(storedHeart, id, heartIfc);
					}
					continue;
				} else {
					FetalHeartDTO dto = new FetalHeartDTO();
					dto.setHr(object.getInt("hr"));
					dto.setFetal_heart_id(object.getString("fetal_heart_id"));
					dto.setRemark(object.getString("remark"));
					dto.setAudio_url(object.getString("audio_url"));
					dto.setEnd_date(object.getString("end_date"));
					dto.setCreated_date(object.getString("created_date"));
					dto.setRecord_date(object.getString("record_date"));
					dto.setUpdated_date(object.getString("updated_date"));
					dto.setIs_deleted(0);
					dto.setTimestamp(MySharedPreferencesUtil.getBodyTime(context));
					heartList.add(dto);
				}

			}

			// Inserts run only after all four arrays parse; a JSONException in any entry skips
			// every insert, while deletions already made in earlier loops stay applied.
			bodyIfc.insert(bodyList);
			bpIfc.insert(bpList);
			tempIfc.insert(tempList);
			heartIfc.insert(heartList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serialises the locally changed records of the five tables into the JSON string sent as the
	 * Sync data parameter, with one array per type plus the last server timestamp.
	 */
	private static String setInfoJson(Context context) {
		BodyIfc bodyIfc = new BodyIfcImpl(context);
		BpIfc bpIfc = new BpIfcImpl(context);
		TempIfc tempIfc = new TempIfcImpl(context);
		HeartIfc heartIfc = new HeartIfcImpl(context);
		HeartDetailIfc detailIfc = new HeartDetailIfcImpl(context);

		// Each DAO filters with the local time stored at the end of the last successful Sync; that
		// value is empty or whatever the preference store returns before the first sync.
		List<BodyDTO> bodyList = bodyIfc.findAllSyncTime(MySharedPreferencesUtil.getLocalTime(context));
		List<BpDTO> bpList = bpIfc.findAllSyncTime(MySharedPreferencesUtil.getLocalTime(context));
		List<TempDTO> tempList = tempIfc.findAllSyncTime(MySharedPreferencesUtil.getLocalTime(context));
		List<FetalHeartDTO> heartList = heartIfc.findAllSyncTime(MySharedPreferencesUtil.getLocalTime(context));
		List<FetalHeartDetailDTO> detailList = detailIfc.findAllSyncTime(MySharedPreferencesUtil.getLocalTime(context));

		JSONArray bodyArray = new JSONArray();
		JSONArray bpArray = new JSONArray();
		JSONArray tempArray = new JSONArray();
		JSONArray heartArray = new JSONArray();
		JSONArray detailArray = new JSONArray();

		for (BodyDTO body : bodyList) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("body_id", body.getBody_id());
			parms.put("weight", body.getWeight());
			parms.put("record_date", body.getRecord_date());
			parms.put("created_date", body.getCreated_date());
			parms.put("updated_date", body.getUpdated_date());
			// The stored int flag becomes a JSON boolean: 1 gives true, and 0 or any other value
			// gives false.
			parms.put("is_deleted", body.isIs_deleted() == 1);
			JSONObject object = new JSONObject(parms);
			bodyArray.put(object);
		}

		for (BpDTO bp : bpList) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("bp_id", bp.getBp_id());
			parms.put("sbp", bp.getSbp());
			parms.put("dbp", bp.getDbp());
			parms.put("record_date", bp.getRecord_date());
			parms.put("created_date", bp.getCreated_date());
			parms.put("updated_date", bp.getUpdated_date());
			parms.put("is_deleted", bp.isIs_deleted() == 1);
			JSONObject object = new JSONObject(parms);
			bpArray.put(object);
		}

		for (TempDTO temp : tempList) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("temp_id", temp.getTemp_id());
			parms.put("temp", temp.getTemp());
			parms.put("record_date", temp.getRecord_date());
			parms.put("created_date", temp.getCreated_date());
			parms.put("updated_date", temp.getUpdated_date());
			parms.put("is_deleted", temp.isIs_deleted() == 1);
			JSONObject object = new JSONObject(parms);
			tempArray.put(object);
		}

		for (FetalHeartDTO heart : heartList) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("fetal_heart_id", heart.getFetal_heart_id());
			parms.put("hr", heart.getHr());
			parms.put("remark", heart.getRemark());
			parms.put("audio_url", heart.getAudio_url());
			parms.put("record_date", heart.getRecord_date());
			parms.put("end_date", heart.getEnd_date());
			parms.put("created_date", heart.getCreated_date());
			parms.put("updated_date", heart.getUpdated_date());
			parms.put("is_deleted", heart.isIs_deleted() == 1);
			JSONObject object = new JSONObject(parms);
			heartArray.put(object);
		}

		for (FetalHeartDetailDTO detail : detailList) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("fetal_heart_id", detail.getFetal_heart_id());
			parms.put("detail_id", detail.getDetail_id());
			parms.put("hr", detail.getHr());
			parms.put("record_date", detail.getRecord_date());
			parms.put("created_date", detail.getCreated_date());
			parms.put("updated_date", detail.getUpdated_date());
			parms.put("is_deleted", detail.isIs_deleted() == 1);
			JSONObject object = new JSONObject(parms);
			detailArray.put(object);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// This is the server timestamp saved by the previous successful Sync, echoed back so the
		// server can choose what to return.
		map.put("timestamp", MySharedPreferencesUtil.getBodyTime(context));
		map.put("body", bodyArray);
		map.put("bp", bpArray);
		map.put("temp", tempArray);
		map.put("fetal_heart", heartArray);
		map.put("fetal_heart_detail", detailArray);
		JSONObject object = new JSONObject(map);
		return object.toString();
	}

	// 用于向服务器上传个人照片的方法
	public static void uploadAvatar(final Handler handler, final Context context, final FamilyDTO family) {

		// Uploads the avatar file named in the DTO as Base64 on a new thread, replaces the avatar
		// with the returned URL on success, and then calls SetFamily on that same worker thread to
		// save the profile.
		try {
			UserSetting.showLog("SetFamily", "SetFamily is called");
			MyThread.startNewThread(new Runnable() {
				public void run() {
					try {
						// 提交用户的头像
						String fileName = family.getAvatar();

						// Only the last path segment is used as the file name inside PHOTO_DIR:
						// "/a/b/c.jpg" splits to ["", "a", "b", "c.jpg"] giving "c.jpg", while a
						// bare "c.jpg" is used as it is.
						String[] str = fileName.split("/");
						String rename;
						if (str.length == 1) {
							rename = fileName;
						} else {
							rename = str[str.length - 1];
						}
						// split always returns at least one element, so rename is never null at
						// this point. A null avatar already fails on split and falls into the
						// catch, which sends 2000.
						if (rename != null) {
							FileInputStream in = new FileInputStream(MyBitmapUtil.PHOTO_DIR + "/" + rename);

							UserSetting.showLog("SetMember::UploadPhoto", "file=" + MyBitmapUtil.PHOTO_DIR + "/" + rename);

							UserSetting.showLog("SetMember::UploadPhoto", "in=" + in.toString());
							// Base64.DEFAULT inserts line breaks into the output, so the
							// photoStream string is wrapped text, not a single line.
							byte[] encoded = Base64.encode(StreamUtil.read(in), Base64.DEFAULT);

							HashMap<String, Object> PARAMS_PHOTO = new HashMap<String, Object>();
							PARAMS_PHOTO.put("memberId", MySharedPreferencesUtil.getMemberId(context));
							PARAMS_PHOTO.put("clientKey", MySharedPreferencesUtil.getCilenKey(context));
							PARAMS_PHOTO.put("photoStream", new String(encoded));
							String resultStr_ph = WebServiceUtils.callDotNetWS("UploadPhoto", PARAMS_PHOTO);
							UserSetting.showLog("UploadPhoto", resultStr_ph);

							if (resultStr_ph != null) {

								JSONObject temp_ph = new JSONObject(resultStr_ph);

								// The upload reply is judged by its ret key, not err_code;
								// err_code and msg are only read when ret is not 0.
								if (temp_ph.getInt("ret") == 0) {
									UserSetting.showLog("SetMember::UploadPhoto", "照片提交成功");

									JSONObject data_ph = temp_ph.getJSONObject("data");

									data_ph.getString("name");

									// After a successful upload the DTO's avatar is replaced with
									// the server URL. That URL is what SetFamily then saves
									// remotely and locally.
									family.setAvatar(data_ph.getString("url"));

								} else {
									// The server's own error code becomes the message what value,
									// so the handler must tell these codes apart from the 2000 and
									// 9001 codes used in this class.
									int err_code_ph = temp_ph.getInt("err_code");
									String msg_ph = temp_ph.getString("msg");
									sendMsg(handler, err_code_ph, msg_ph);
								}

							} else {
								System.out.println("UploadPhoto::resultStr_ph =null");
								sendMsg(handler, 2000, null);
							}
						}
						// SetFamily runs after the success path and also after the server-error
						// and null-reply paths, so the handler can receive an upload error
						// followed by a SetFamily result; in those paths the avatar is still the
						// local path.
						SetFamily(handler, context, family);

					} catch (Exception e) {
						// Reached when the file cannot be opened or read, the reply is not valid
						// JSON, or the avatar is null; SetFamily is then not called.
						System.out.println("UploadPhoto::Exception");
						sendMsg(handler, 2000, null);
						e.printStackTrace();

					}
				}
			});
		} catch (Exception e) {
			// This outer catch only covers starting the thread; failures inside run are handled by
			// the inner catch.
			UserSetting.showLog("SetMember", "e.getMessagexx():" + e.getMessage());
			sendMsg(handler, 2000, null);
			e.printStackTrace();
		}

	}

	/**
	 * Saves the family profile on the server and, on success, in the local family table, then
	 * sends 9001. Unlike most public methods here it makes the network call on the calling thread.
	 */
	public static void SetFamily(final Handler handler, final Context context, final FamilyDTO family) {

		try {

			HashMap<String, Object> PARAMS = new HashMap<String, Object>();
			PARAMS.put("memberId", MySharedPreferencesUtil.getMemberId(context));
			PARAMS.put("clientKey", MySharedPreferencesUtil.getCilenKey(context));
			PARAMS.put("familyId", family.getFamilyId());
			// The profile goes as a JSON string built by user2String, so the avatar sent is
			// whatever the DTO holds at this moment, a server URL after a successful upload.
			PARAMS.put("infoJson", user2String(context, family));
			String resultStr = WebServiceUtils.callDotNetWS("SetFamily", PARAMS);
			UserSetting.showLog("PARAMS", "memberId=" + PARAMS.get("memberId") + ", familyId=" + PARAMS.get("familyId"));
			UserSetting.showLog("SetMember::resultStr =", resultStr);

			if (resultStr != null) {

				try {

					JSONObject temp = new JSONObject(resultStr);

					int err_code = temp.getInt("err_code");
					temp.getString("msg");

					if (err_code == 0) {

						FamilyIfc ifc = new FamilyIfcImpl(context);

						// The local row is updated only after the server accepts the change, so a
						// failed call leaves local and remote profiles as they were.
						ifc.updateByID(family);
						sendMsg(handler, 9001, null);
					} else {
						int err_code_ph = temp.getInt("err_code");
						String msg_ph = temp.getString("msg");
						sendMsg(handler, err_code_ph, msg_ph);
					}

				} catch (JSONException e) {
					// A reply that is not JSON or lacks err_code or msg is reported with the same
					// 2000 code as a null reply.
					e.printStackTrace();
					sendMsg(handler, 2000, null);
				}

			} else {
				sendMsg(handler, 2000, null);
			}

		} catch (Exception e) {
			System.out.println("UploadPhoto::Exception");
			sendMsg(handler, 2000, null);
			e.printStackTrace();

		}
	}

	/**
	 * Builds the infoJson string for SetFamily from the DTO's name, avatar and body fields.
	 */
	public static String user2String(Context context, FamilyDTO family) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", family.getName());
		// The avatar entry is the DTO value unchanged; the path splitting below does not alter the
		// map.
		map.put("avatar", family.getAvatar());
		String fileName = family.getAvatar();
		UserSetting.showLog("user2String", "filename::" + fileName);
		if (fileName != null && !fileName.equals("") && !fileName.equals("null")) {

			// 去掉 "http://" 前缀后按路径拆分
			String tmp = fileName.substring(7);
			String[] str = tmp.split("/");

			if (str.length != 1) {
				if (str[0].equals("static.provider.example")) {
					String rename = str[str.length - 1];
				} else {
					String rename = str[str.length - 2] + ".jpg";
				}
			}

		}
		// Values are put as the DTO returns them; when JSONObject is built from a map, null values
		// are left out of the resulting JSON.
		map.put("height", family.getHeight());
		map.put("gender", family.getGender());
		map.put("birthday", family.getBirthday());
		map.put("weight", family.getWeight());
		map.put("waistline", family.getWaistline());
		map.put("hipline", family.getHipline());
		map.put("phone", family.getPhone());

		JSONObject object = new JSONObject(map);
		String infoJson = object.toString();
		UserSetting.showLog("user2String", "infoJson=" + infoJson);
		return infoJson;
	}

	/**
	 * Fetches the member's families on a new thread, copies the first family's avatar, name and
	 * due date into the given DTO, stores it locally and sends 9002 with the server msg.
	 */
	public static void getMemberInfo(final Context context, final Handler handler, final FamilyDTO family) {
		try {
			MyThread.startNewThread(new Runnable() {
				public void run() {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("memberId", MySharedPreferencesUtil.getMemberId(context));
					param.put("clientKey", MySharedPreferencesUtil.getCilenKey(context));
					UserSetting.showLog("LoadServiceJsonUtil", "getMemberInfo:: param::memberId=" + param.get("memberId"));
					String resultStr = WebServiceUtils.callDotNetWS("GetFamiliesByMemberId", param);

					if (resultStr != null) {
						UserSetting.showLog("LoadServiceJsonUtil", "getMemberInfo::" + resultStr);

						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {
								JSONObject info_temp = temp.getJSONObject("data");
								JSONArray array = info_temp.getJSONArray("families");
								// An empty families array makes getJSONObject(0) throw a
								// JSONException, which is caught below, so the handler gets no
								// message.
								JSONObject info = array.getJSONObject(0);// 优先取第一个数据

								// The server id is saved as the current family id before the DTO
								// is updated, so later SetFamily calls can use it.
								MySharedPreferencesUtil.setFamilyId(context, info.getInt("id"));
								FamilyIfc ifc = new FamilyIfcImpl(context);
								family.setAvatar(info.getString("avatar"));
								family.setName(info.getString("name"));
								family.setDue_time(info.getString("due_date"));
								MySharedPreferencesUtil.setUserName(context, family.getName());
								// The row is matched by family id, and the stored user name is
								// refreshed from the same reply.
								ifc.updateByFamilyID(family);

								sendMsg(handler, 9002, msg);
							}

						} catch (OutOfMemoryError e) {
							// Out-of-memory while parsing only triggers a garbage collection
							// request; as with a null reply or a non-zero err_code, no message
							// reaches the handler.
							e.printStackTrace();
							System.gc();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the dataJson request body for one fetal heart record's details; unlike Sync, the
	 * member id and client key use snake_case keys inside the JSON.
	 */
	public static String detailRequestJson(Context context, String fetal_heart_id) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", MySharedPreferencesUtil.getMemberId(context));
		map.put("client_key", MySharedPreferencesUtil.getCilenKey(context));
		map.put("fetal_heart_id", fetal_heart_id);
		JSONObject object = new JSONObject(map);
		String infoJson = object.toString();
		return infoJson;
	}

	/**
	 * Parses the sleep_detail array of a detail reply and bulk inserts every entry not flagged as
	 * deleted, stamping each with the stored body time.
	 */
	private static void setDetail(JSONObject data, Context context) {
		HeartDetailIfc detailIfc = new HeartDetailIfcImpl(context);

		List<FetalHeartDetailDTO> detailList = new ArrayList<FetalHeartDetailDTO>();

		try {
			JSONArray detailArray = data.getJSONArray("sleep_detail");
			for (int i = 0; i < detailArray.length(); i++) {
				JSONObject object = detailArray.getJSONObject(i);
				boolean isDeleted = object.getBoolean("is_deleted");

				// Deleted entries are only skipped; unlike setData, no local record is removed for
				// them.
				if (isDeleted) {
					continue;// 如果数据已经被服务器删除，继续遍历下条数据
				} else {

					FetalHeartDetailDTO dto = new FetalHeartDetailDTO();
					dto.setFetal_heart_id(object.getString("fetal_heart_id"));
					dto.setDetail_id(object.getString("detail_id"));
					dto.setHr(object.getInt("hr"));
					dto.setCreated_date(object.getString("created_date"));
					dto.setRecord_date(object.getString("record_date"));
					dto.setUpdated_date(object.getString("updated_date"));
					dto.setIs_deleted(0);
					dto.setTimestamp(MySharedPreferencesUtil.getBodyTime(context));

					detailList.add(dto);
				}
			}
			System.out.println("插入胎动详情 开始....");
			// The insert runs once after the loop, so a JSONException in any entry means none of
			// the entries are inserted.
			detailIfc.insert(detailList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads and stores the detail points of one fetal heart record on a new thread, reporting
	 * 2 on success, 994 with msg on a server error, and 993 for every other failure.
	 */
	public static void GetFetalDetailByFetalId(final Context context, final Handler handler, final String fetal_heart_id) {
		try {
			MyThread.startNewThread(new Runnable() {
				public void run() {
					HashMap<String, Object> param = new HashMap<String, Object>();
					// The whole request goes as one JSON string under dataJson instead of separate
					// parameters.
					param.put("dataJson", detailRequestJson(context, fetal_heart_id));

					String resultStr = WebServiceUtils.callDotNetWS("GetFetalDetailByFetalId", param);

					if (resultStr != null) {
						UserSetting.showLog("LoadServiceJsonUtil", "GetFetalDetailByFetalId::" + resultStr);

						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {

								JSONObject jsonObj = temp.getJSONObject("data");
								setDetail(jsonObj, context);
								sendMsg(handler, 2, msg);

							} else {
								sendMsg(handler, 994, msg);
							}

						} catch (OutOfMemoryError e) {
							System.gc();
							// Out-of-memory is reported with the same 993 code as a missing reply
							// or a parse error, so the caller cannot tell them apart.
							sendMsg(handler, 993, null);

						} catch (Exception e) {
							sendMsg(handler, 993, null);

						}

					} else {
						sendMsg(handler, 993, null);

					}

				}
			});
		} catch (Exception e1) {
			sendMsg(handler, 993, null);
		}

	}

	/**
	 * Builds the dataJson for IsUpHtml from the app id and the time of the last successful page
	 * check.
	 */
	public static String htmlCheckJson(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_id", AppConstant.APPID);
		map.put("date", MySharedPreferencesUtil.getFirstLoadHtmlTime(context));
		JSONObject object = new JSONObject(map);
		String infoJson = object.toString();
		return infoJson;
	}

	/**
	 * Asks the server for help page links on a new thread and stores the URLs for known page
	 * names; sends 998 with msg on success and nothing on failure.
	 */
	public static void IsUpHtml(final Context context, final Handler handler) {
		try {
			MyThread.startNewThread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("dataJson", htmlCheckJson(context));
					String resultStr = WebServiceUtils.callDotNetWS("IsUpHtml", param);
					UserSetting.showLog("IsUpHtml", "param::" + param.toString());
					if (resultStr != null) {
						UserSetting.showLog("IsUpHtml", "IsUpHtml2::" + resultStr);

						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {

								// The check time is stored before the list is read, so it is kept
								// even if reading the list then throws.
								MySharedPreferencesUtil.setFirstLoadHtmlTime(context, MyDateUtil.getDateFormatToString(null));
								JSONObject obj_tmp = temp.getJSONObject("data");

								JSONArray array = obj_tmp.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {

									JSONObject obj = array.getJSONObject(i);
									Log.e("to see the objectname", obj.getString("name") + "");
									// Names are matched exactly, and only faq, repository,
									// usermanual and usermanual_en are kept; any other name is
									// ignored and an existing stored URL stays until the server
									// sends that name again.
									if (obj.getString("name").equals("faq")) {
										MySharedPreferencesUtil.setFaq(context, obj.getString("url"));
									} else if(obj.getString("name").equals("repository")){
										MySharedPreferencesUtil.setRepository(context, obj.getString("url"));
									} else if (obj.getString("name").equals("usermanual")) {
										Log.e("usermannual............", obj.getString("url") + "");
										MySharedPreferencesUtil.setUsermanual(context, obj.getString("url"));
									} else if (obj.getString("name").equals("usermanual_en")) {
										Log.e("usermannual_en............", obj.getString("url") + "");
										MySharedPreferencesUtil.setUsermanual_en(context, obj.getString("url"));
									}
								}

								sendMsg(handler, 998, msg);
							}

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the dataJson for GetFetalWeekly with the member id, client key, day number and
	 * language code.
	 */
	public static String weeklyRequestJson(Context context, int day) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("member_id", MySharedPreferencesUtil.getMemberId(context));
		map.put("client_key", MySharedPreferencesUtil.getCilenKey(context));
		map.put("day", day);
		// LANGUAGE_CN is sent as "cn". Every other value is sent as "en".
		if (UserSetting.getLanguage(context) == UserSetting.LANGUAGE_CN) {
			map.put("language", "cn");
		} else {
			map.put("language", "en");
		}
		JSONObject object = new JSONObject(map);
		String infoJson = object.toString();
		return infoJson;
	}

	/**
	 * Fetches the weekly fetal content for a day on a new thread, stores it locally under nowDate
	 * and sends 999 with the filled WeeklyDTO; failures send nothing.
	 */
	public static void GetFetalWeekly(final Context context, final Handler handler, final int day, final String nowDate) {
		try {
			MyThread.startNewThread(new Runnable() {
				public void run() {
					int tempDay = day;
					// Day 0 is sent as day 1; every other value, including negatives, is sent
					// unchanged.
					if (day == 0) {
						tempDay = day + 1;
					}
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("dataJson", weeklyRequestJson(context, tempDay));

					String resultStr = WebServiceUtils.callDotNetWS("GetFetalWeekly", param);

					UserSetting.showLog("GetFetalWeekly", "param::day=" + tempDay);
					if (resultStr != null) {
						UserSetting.showLog("GetFetalWeekly", "resultStr::" + resultStr);

						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							temp.getString("msg");

							if (err_code == 0) {

								JSONObject jsonObj = temp.getJSONObject("data");
								JSONObject week = jsonObj.getJSONObject("weekly");

								WeeklyIfc weekIfc = new WeekIfcImpl(context);
								WeeklyDTO weekly = new WeeklyDTO();
								// The DTO is keyed by the caller's nowDate rather than a date from
								// the reply.
								weekly.setDate(nowDate);
								weekly.setWeight(week.getInt("weight"));
								weekly.setHeight(week.getInt("height"));
								weekly.setImg_url(week.getString("img_url"));
								weekly.setDiet(week.getString("diet"));
								weekly.setRemark(week.getString("remark"));

								JSONObject care = jsonObj.getJSONObject("antenatal_care");

								weekly.setTime(care.getInt("time"));
								weekly.setWeek(care.getInt("week"));
								weekly.setCareMark(care.getString("remark"));
								L.e("GetFetalWeekly", "开始插入数据库");
								// When the app language differs from the one last stored, the
								// weekly table is cleared first, so the table holds content in one
								// language only; the new language is saved so this happens once
								// per change.
								if (UserSetting.getLanguage(context) != MySharedPreferencesUtil.getNowLanguage(context)) {
									MySharedPreferencesUtil.setNowLanguage(context, UserSetting.getLanguage(context));
									weekIfc.deleteTable();
								}
								weekIfc.insert(weekly);
								sendMsg(handler, 999, weekly);

							}

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads an image to PHOTO_DIR unless a bitmap with the same file name is already there,
	 * using the last URL path segment as the file name.
	 */
	private static void loadImg(Context context, String picURL) {
		try {

			String[] str = picURL.split("/");
			String rename;
			if (str.length == 1) {
				// 直接就是文件名字的
				rename = picURL;
			} else {
				rename = str[str.length - 1];

			}
			// The cache check is by file name only, so two URLs ending in the same name share one
			// stored file.
			Bitmap stored = MyBitmapUtil.getAvatarBitmap(context, rename);
			if (stored == null) {
				URL url = new URL(picURL);
				InputStream is = url.openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				saveFile(bitmap, rename);
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap to PHOTO_DIR under fileName, replacing any existing file with that name.
	 */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = MyBitmapUtil.PHOTO_DIR;
		// mkdir creates only the last directory level; if the parent does not exist the directory
		// is not created and opening the output stream throws.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(MyBitmapUtil.PHOTO_DIR + "/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
	}

}
