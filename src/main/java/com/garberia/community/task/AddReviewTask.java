/*
 * Posts a reply to a thread, optionally with an uploaded picture, and passes the completed reply
 * to the handler. doInBack first uploads the images in Bimp.tempSelectBitmap through the
 * UploadPhoto web service and puts the result in mPic. The picture's name goes into the AddReview
 * request, and the Pic is attached to the Review. After the request it fills in the new id, the
 * current family member's id, name and avatar, and a creation time. onSucceed then sends the
 * Review as message 6009 or shows the error.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Pic;
import com.garberia.community.entity.Review;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.pictures.util.Bimp;
import com.garberia.community.util.BitmapUtil;
import com.garberia.community.util.StreamUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.web.AddReview;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.others.OMEToast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @描述：发表评论
 * 
 * 
 */
public class AddReviewTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = "";
	private Handler handler;
	/**
	 * Picture name sent with the reply; stays null when nothing is selected or no upload succeeds.
	 */
	private String pics;
	private Review mReview;
	private Pic mPic;

	

	public AddReviewTask(Context cxt, Review mReview, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.mReview = mReview;
	}

	@Override
	protected void doInBack() throws Exception {
		if(Bimp.tempSelectBitmap.size()>0){
			int size=Bimp.tempSelectBitmap.size();
			List<String> photoPathStrings=new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				photoPathStrings.add(Bimp.tempSelectBitmap.get(i).getImagePath());
			}
			uploadPhoto(photoPathStrings);
			// Only a successful upload sets mPic; when several images succeed, it holds the last
			// one.
			if(mPic!=null){
				
				pics=mPic.getName();
				List<Pic> picList= new ArrayList<Pic>();
				picList.add(mPic);
				mReview.setPics(picList);
			}
		}
		
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setAddReview(mReview.getThread_id(), mReview.getContent(), pics);
		AddReview mAddReview = new AddReview(ctx, "AddReview", mDataJson.getParam(), handler);
		succeeded = mAddReview.getIsSucced();
        mReview.setId(mAddReview.getId());
		FamilyIfc mFamilyIfcImpl = new FamilyIfcImpl(ctx);
		FamilyDTO family = mFamilyIfcImpl.CheckFamily(
				MySharedPreferencesUtil.getMemberId(ctx),
				MySharedPreferencesUtil.getFamilyId(ctx));
		mReview.setMember_id(family.getMemberID());
		mReview.setUser_name(family.getName());
		mReview.setUser_avatar(family.getAvatar());
		mReview.setCreated_date(MyDateUtil.getDateFormatToString(null));
		error = mAddReview.GetError();
		Log.e("....没权限", error + "");
	}

	@Override
	protected void onSucceed() {
		if (succeeded && handler!=null) {
			sendMsg(handler, 6009, mReview);
		} else if (error != null) {
			OMEToast.show(ctx, error);
		}

	}

		/**
		 * Each file gets one upload attempt, compressed or raw as chosen by the size loop, and a
		 * success is recorded in mPic.
		 */
		private List<String> uploadPhoto(List<String> photoPathStrings) {
			List<String> photoList = new ArrayList<String>();
			for (int i = 0; i < photoPathStrings.size(); i++) {
				try {
					FileInputStream in = new FileInputStream(
							photoPathStrings.get(i));
					try {
						byte[] buffer = null;
						int threshold = 30000;
						// 文件较大时按采样率压缩，否则逐步降低阈值，最后读原图
						for (int j = 11; j > 0; j--) {

							// The check uses available()/100, and each miss lowers the threshold
							// to (j-2)*300*(j-2). Example: a 2,000,000-byte file gives 20000,
							// which is not above 30000, so the threshold falls to 24300 at j=11
							// and to 19200 at j=10. At j=9, 20000 exceeds it and sample size 9 is
							// used. Only j=2 reaches the raw read.
							if (in.available() / 100 > threshold) {
								buffer = StreamUtil.read(BitmapUtil
										.compressInSampleSize(in, j));
							} else {
								threshold = (j - 2) * 300 * (j - 2);
								if (j != 2) {
									continue;
								}
								buffer = StreamUtil.read(in);
							}
							byte[] encoded = Base64.encode(buffer, Base64.DEFAULT);

							HashMap<String, Object> photoParams = new HashMap<String, Object>();
							// 调用.net的方法
							photoParams.put("memberId",
									MySharedPreferencesUtil.getMemberId(ctx));
							photoParams.put("clientKey",
									MySharedPreferencesUtil.getCilenKey(ctx));
							photoParams.put("photoStream", new String(encoded));

							String result = WebServiceUtils.callDotNetWS(
									"UploadPhoto", photoParams);

							if (result != null) {
								JSONObject resultJson = new JSONObject(result);
								int ret = resultJson.getInt("ret");
								if (ret == 0) {
									mPic = new Pic();
									JSONObject data = resultJson
											.getJSONObject("data");
									mPic.setUrl(data.getString("url"));
									mPic.setName(data.getString("name"));
									in.close();
									// break leaves the size loop after a successful upload, so the
									// next file is processed.
									break;
								}
		
							}
							// Reached when the service returns null or a non-zero ret, which ends
							// the method without trying later files.
							return photoList;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			return photoList;

		}

}
