package me.MelteNex.HeLuo;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * STAND-IN for the registration check. The code's verification is not part of this project, so
 * this copy stays unregistered: ChkNumA/B/C refuse every code, and no key is made. Only the
 * serial shown to the user and the storage of an entered code are real.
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
	 * Makes the serial from the device's id and reads the stored code from the file path.
	 */
	public void Create(String path)
	{
		m_sFile = path;
		String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Fsoftsn = "";
		if (id != null && id.length() > 0)
			Fsoftsn = String.format("%012d", (id.hashCode() & 0x7fffffffL) * 997L % 1000000000000L);
		try
		{
			FileInputStream in = new FileInputStream(path);
			byte[] b = new byte[64];
			int n = in.read(b);
			in.close();
			if (n > 0) Fregcode = new String(b, 0, n).trim();
		}
		catch (Exception e) {}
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
