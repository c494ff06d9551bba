/*
 * Keeps the device serial and an entered registration code. Create derives Fsoftsn from the
 * Android id and records the file path, and WriteRegCode later writes the code as that file's
 * whole content, so Create has to run first.
 */
package me.MelteNex.HeLuo;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * STAND-IN for the registration check, whose verification is not part of this project: the copy
 * stays unregistered and ChkNumA/B/C refuse every code. Create makes the serial shown to the
 * user; WriteRegCode stores an entered code.
 */
public class CSoftReg
{
	public String Fsoftsn = "";	// 软件系列号，由设备号生成
	public String Fregcode = "";	// 注册号
	private Context m_context;
	private String m_sFile = "";

	public CSoftReg(Context context)
	{
		m_context = context;
	}

	/**
	 * Makes the serial from the device's id and keeps the file path for WriteRegCode.
	 */
	public void Create(String path)
	{
		// WriteRegCode opens this path, so before Create it is the empty string.
		m_sFile = path;
		String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Fsoftsn = "";
		// Masking with 0x7fffffffL makes the hash non-negative, and the modulus keeps it below
		// 10^12, so %012d always gives twelve digits; e.g. a hash of 1 gives 000000000997. With a
		// null or empty id the serial stays empty.
		if (id != null && id.length() > 0)
			Fsoftsn = String.format("%012d", (id.hashCode() & 0x7fffffffL) * 997L % 1000000000000L);
	}

	public void WriteRegCode(String code)
	{
		Fregcode = code;
		try
		{
			FileOutputStream out = new FileOutputStream(new File(m_sFile));
			out.write(code.getBytes());
			out.close();
		}
		catch (Exception e) {}
	}

	// The three checks: no verification is held here, so every code is refused.
	public boolean ChkNumA() { return false; }
	public boolean ChkNumB() { return false; }
	public boolean ChkNumC() { return false; }
}
