/*
 * These are plain public static fields with no locking or checks. Each master.initConfig call
 * overwrites all of them, and tests assign single ids directly to make a slot fail, as AdTest does
 * with gdt_banner_id.
 */
package com.belvevo.util;

/**
 * The app ids, the position ids and the weights (0..100) of each ad slot, as master.initConfig
 * stores them for the banner, interstitial (cp) and splash (sp) managers.
 */
public class AdkeyIds
{
	public static String bd_appid = "";
	public static String gdt_appid = "";
	public static String tt_appid = "";

	/**
	 * The four banner candidates share one slot. After AdTest's setup their weights are gdt 1, gdt
	 * native 99 and tt 0, which is 100 in all, and that test shows a zero-weight candidate is
	 * never tried.
	 */
	public static String bd_banner_id = "";
	public static int bd_banner_weight = 0;
	public static String gdt_banner_id = "";
	public static int gdt_banner_weight = 0;
	public static String gdt_native_id = "";
	public static int gdt_native_weight = 0;
	public static String tt_banner_id = "";
	public static int tt_banner_weight = 0;

	public static String bd_cp_id = "";
	public static int bd_cp_weight = 0;
	public static String gdt_cp_id = "";
	public static int gdt_cp_weight = 0;
	public static String tt_cp_id = "";
	public static int tt_cp_weight = 0;

	public static String bd_sp_id = "";
	public static int bd_sp_weight = 0;
	public static String gdt_sp_id = "";
	public static int gdt_sp_weight = 0;
	public static String tt_sp_id = "";
	public static int tt_sp_weight = 0;
}
