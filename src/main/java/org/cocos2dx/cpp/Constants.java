/*
 * These are the key strings that the setup run by AppActivity.jniSetJsonStrAndInitAdmaster places
 * into AdkeyIds; for example, AdTest expects AdkeyIds.gdt_sp_id to equal skey_gdt_sp afterwards.
 * Each name pairs a network prefix with a slot in the same way as the AdkeyIds fields.
 */
package org.cocos2dx.cpp;

/**
 * The ad and analytics keys of this build. Placeholders: put the keys of the app's own accounts
 * here.
 */
public class Constants {
	public static final String skey_umeng_appid = "umeng-appkey";

	public static final String skey_gdt_appid = "gdt-appid";
	public static final String skey_bd_appid = "bd-appid";
	public static final String skey_tt_appid = "tt-appid";

	public static final String skey_gdt_banner = "gdt-banner";
	public static final String skey_gdt_native = "gdt-native";
	public static final String skey_bd_banner = "bd-banner";
	public static final String skey_tt_banner = "tt-banner";

	public static final String skey_gdt_cp = "gdt-cp";
	public static final String skey_bd_cp = "bd-cp";
	public static final String skey_tt_cp = "tt-cp";

	public static final String skey_gdt_sp = "gdt-sp";
	public static final String skey_bd_sp = "bd-sp";
	public static final String skey_tt_sp = "tt-sp";
}
