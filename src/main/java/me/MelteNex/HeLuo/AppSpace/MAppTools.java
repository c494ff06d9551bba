/*
 * Holds one shared address record (place name, longitude, latitude) for 未知地; Init fills it, and
 * InputDlg copies it into its fields when the user switches the province to the last entry.
 */
package me.MelteNex.HeLuo.AppSpace;

/**
 * App-wide helpers: the address that 未知地 (unknown birthplace) stands for.
 */
public class MAppTools
{
	public static class TAddress
	{
		public String cAddress;	// 地名
		public float  fLong;	// 经度
		public float  fLat;		// 纬度
	}

	public static TAddress g_unkAddr = new TAddress();

	/**
	 * Resets 未知地 to Beijing time's meridian; main then overrides it from the saved settings.
	 */
	public static void Init()
	{
		g_unkAddr.cAddress = "未知地";
		g_unkAddr.fLong = 120.0f;
		g_unkAddr.fLat = 30.0f;
	}
}
