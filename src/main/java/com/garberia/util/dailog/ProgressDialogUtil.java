/*
 * Shows a progress dialog with a fixed message or a caller-given message and closes it later. The
 * current dialog lives in one static field, and every show overload overwrites it. The int
 * constants are message codes meant for Handler-driven loading flows, and nothing in this class
 * reads them. close dismisses only the most recently shown dialog, so showing twice without
 * closing loses the reference to the first one.
 */
package com.garberia.util.dailog;

import android.content.Context;

import com.garberia.fetalheart.util.dialog.MyProgressBarDialog;

/**
 * 处理数据显示的对话框
 * 
 */
public class ProgressDialogUtil {
	public static MyProgressBarDialog progressDialog;
	/** 显示数据加载的对话框 */
	public static final int SHOWDIALOG = 0x001;
	/** 处理数据 */
	public static final int DOWORK = 0x002;
	/** 把对话框关闭了的同时再执行一个回调函数 */
	public static final int CALLBACK = 0x0003;
	/** 关闭对话框 */
	public static final int CLOSEIALOG = 0x0004;
	/** 完成网络请求数据以后的 回调函数,在回调函数里面更新ui数据 */
	public static final int DONETWORK_CALLBACK = 0x005;
	/** 设置ui数据,无网络数据处理的时候,按钮点击的时候需要现在handler上 */
	public static final int SETDATA = 0x006;

	/**
	 * 显示 处理数据显示的对话框 项目所用
	 */
	public static void show(Context con) {
		progressDialog = new MyProgressBarDialog(con);
		progressDialog.setMsg("加载中...");
		// 显示　＂加载中...＂的对话框
		if (!progressDialog.isShowing() ) {
			progressDialog.show();
		}
	}
	
	public static void show2(Context con) {
		progressDialog = new MyProgressBarDialog(con);
		progressDialog.setMsg("正在定位....");
		// 显示　＂正在定位....＂的对话框
		if (!progressDialog.isShowing() ) {
			progressDialog.show();
		}
	}

	/**
	 * 显示 处理数据显示的对话框
	 * 
	 * @return handle
	 */
	public static MyProgressBarDialog show(Context con, String doWhat) {
		progressDialog = new MyProgressBarDialog(con);
		progressDialog.setMsg(doWhat);
		// 显示　doWhat 的对话框
		if (!progressDialog.isShowing() ) {
			progressDialog.show();
		}
		// Returns the same instance stored in progressDialog, so the caller can update or dismiss
		// it directly.
		return progressDialog;
	}

	/**
	 * 显示 处理数据显示的对话框
	 * 
	 * @return handle
	 */
	public static MyProgressBarDialog show(Context con, int stringid) {
		progressDialog = new MyProgressBarDialog(con);
		// 获取数据资源文件
		String doWhat = con.getResources().getString(stringid);

		progressDialog.setMsg(doWhat);
		// 显示　doWhat 的对话框
		if (!progressDialog.isShowing() ){
			progressDialog.show();
		}
		return progressDialog;
	}

	/**
	 * 处理数据完毕之后,将对话框关闭
	 */
	public static void close() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
