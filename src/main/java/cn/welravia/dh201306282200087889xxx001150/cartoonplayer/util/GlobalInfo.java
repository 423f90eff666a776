/*
 * Keeps the login, binding, chat-name and purchase flags in the private preferences file
 * "GlobalInfo", so they outlive the process. Every accessor opens that file by name and reads or
 * writes one key, most of them through the shared int get and set.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored login, binding and purchase flags. */
public class GlobalInfo {

	/**
	 * DialogsTest also opens this file by the name "GlobalInfo", so the name and the key strings
	 * must not change.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("GlobalInfo", Context.MODE_PRIVATE);
	}

	private static int get(Context context, String key) {
		// A key that was never stored reads as 0, so every int flag means "no" until something
		// sets it.
		return prefs(context).getInt(key, 0);
	}

	private static void set(Context context, String key, int value) {
		// commit() writes before it returns, so a read straight after, as DialogsTest does,
		// already sees the value.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getBindTianYi(Context context) {
		return get(context, "BindTianYi");
	}

	public static void setBindTianYi(Context context, int value) {
		set(context, "BindTianYi", value);
	}

	public static String getChatName(Context context) {
		// Returns null when no name was ever stored.
		return prefs(context).getString("ChatName", null);
	}

	public static void setChatName(Context context, String value) {
		prefs(context).edit().putString("ChatName", value).commit();
	}

	public static void setDialogClosed(Context context, int value) {
		set(context, "DialogClosed", value);
	}

	public static int getBuy(Context context) {
		return get(context, "Buy");
	}

	public static void setBuy(Context context, int value) {
		set(context, "Buy", value);
	}

	public static int getIsAllImg(Context context) {
		return get(context, "IsAllImg");
	}

	public static int getIsLogin(Context context) {
		return get(context, "IsLogin");
	}

	public static void setIsLogin(Context context, int value) {
		set(context, "IsLogin", value);
	}

	public static void setBindSina(Context context, int value) {
		set(context, "BindSina", value);
	}

	public static void setLoginNum(Context context, int value) {
		set(context, "LoginNum", value);
	}

	public static void setAuth(Context context, int value) {
		set(context, "Auth", value);
	}

	public static boolean getAcceptMsg(Context context) {
		// Defaults to true, so messages count as accepted until the key is stored as false.
		return prefs(context).getBoolean("AcceptMsg", true);
	}
}
