package com.sellevia.com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

/**
 * 广播工具类
 *
 */
public class BroadcastUtils {

	/**
	 * 注册广播接收者
	 * 
	 * @param ctx
	 * @param mBroadcastReceiver
	 * @param action
	 */
	public static void registerBroatcastReceiver(Context ctx,
			BroadcastReceiver mBroadcastReceiver, String action) {
		// Delivery stays inside this app's process. The receiver gets only intents whose action
		// equals action.
		IntentFilter i = new IntentFilter();
		i.addAction(action);
		LocalBroadcastManager.getInstance(ctx.getApplicationContext())
				.registerReceiver(mBroadcastReceiver, i);
	}
	/***
	 * 注册多个广播接收者
	 * @param ctx Context
	 * @param mBroadcastReceiver BroadcastReceiver
	 * @param actionList List<String>集合注册的广播集合
	 */
	public static void registerBroadcastReceivers(Context ctx,BroadcastReceiver mBroadcastReceiver,List<String>actionList){
		// An empty actionList gives a filter with no actions, so the receiver matches nothing.
		IntentFilter i=new IntentFilter();
		for (String action : actionList) {
			i.addAction(action);
		}
		LocalBroadcastManager.getInstance(ctx.getApplicationContext()).registerReceiver(mBroadcastReceiver, i);
	}

	/**
	 * 销毁广播接收者
	 * 
	 * @param ctx
	 * @param mBroadcastReceiver
	 */
	public static void unRegisterBroadcastReceiver(Context ctx,
			BroadcastReceiver mBroadcastReceiver) {
		// Removes the receiver from every filter it was registered with, whichever register method
		// was used.
		LocalBroadcastManager.getInstance(ctx.getApplicationContext())
				.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 发送广播
	 * 
	 * @param ctx
	 * @param action
	 */
	public static void sendBroadcastReceicer(Context ctx, String action) {
		// The intent carries only the action, with no extras.
		Intent intent = new Intent();
		intent.setAction(action);
		LocalBroadcastManager.getInstance(ctx.getApplicationContext())
				.sendBroadcast(intent);
	}

	/**
	 * 发送带参数的广播
	 * 
	 * @param ctx
	 * @param action
	 * @param key
	 * @param value
	 */
	public static void sendBroadcastReceiver(Context ctx, String action,
			String key, String value) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(ctx.getApplicationContext())
				.sendBroadcast(intent);
	}
	
	/**
	 * 发送多个参数的广播
	 * @param ctx
	 * @param action
	 * @param key
	 * @param value
	 */
	public static void sendBroadcastReceiverEnhance(Context ctx,String action,String []key,String[]value){
		Intent intent=new Intent();
		intent.setAction(action);
		// value must be at least as long as key, or this throws ArrayIndexOutOfBoundsException.
		// Extra values are ignored, and a repeated key keeps the later value.
		for (int i = 0; i < key.length; i++) {
			intent.putExtra(key[i], value[i]);
		}
		LocalBroadcastManager.getInstance(ctx
				.getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * 发送带参数的广播
	 * 
	 * @param ctx
	 * @param action
	 * @param key
	 * @param value
	 */
	public static void sendBroadcastReceiver(Context ctx, String action,
			String key, Serializable value) {
		// The static type of value picks the overload, so a String argument goes to the String
		// version.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(ctx.getApplicationContext())
				.sendBroadcast(intent);
	}
}
