/*
 * Keeps a single static progress dialog that each show or getDialog call replaces, so dismiss and
 * setMsg act only on the most recent one. getDialog builds it without showing it. dismiss2Msg
 * needs an earlier show, updates the text and then dismisses after one second for a resource id or
 * two for a string. Its Handler binds to the calling thread's Looper.
 */
package com.garberia.community.util;

import android.content.Context;
import android.os.Handler;

import com.garberia.fetalheart.util.dialog.MyProgressBarDialog;

/**
* @description   使用这个工具类，设置一个进度条，内置一个dialog
*/
public class MyProgressBarDialogUtil {

	public static MyProgressBarDialog dialog ;
	
	public static void show(Context context,int msg)
	{
		dialog = new MyProgressBarDialog(context);
		dialog.setMsg(msg);
		dialog.show();
	}
	public static void show(Context context)
	{
		dialog = new MyProgressBarDialog(context);
		dialog.show();
	}
	
	public static MyProgressBarDialog getDialog(Context context,String msg)
	{
		dialog = new MyProgressBarDialog(context);
		dialog.setMsg(msg);
		return dialog;
	}
	
	public static void dismiss()
	{
		if(dialog != null)
			dialog.dismiss();
	}
	
	public static void setMsg(int msg)//更改文字
	{
		if(dialog != null)
			dialog.setMsg(msg);
	}
	public static void dismiss2Msg(int msg) //延时关闭 ,并且提示
	{
		dialog.setMsg(msg);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dialog.dismiss();
				
			}
		}, 1000);
	}
	
	public static void dismiss2Msg(String msg) //延时关闭 ,并且提示
	{
		dialog.setMsg(msg);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dialog.dismiss();
				
			}
		}, 2000);
	}
	
}
