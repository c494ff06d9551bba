/*
 * Wraps one SQLite file, and Create must succeed before anything else: while m_db is null, every
 * other method fails and sets the NO_CARD message. AddData and ReadData map TRecordData to columns
 * one-to-one, turning char arrays into trimmed strings and booleans into 0/1. UpdateRemark changes
 * only the remark column, and CloseBase drops the handle so that later calls fail without
 * throwing.
 */
package me.MelteNex.HeLuo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 命例档案库：一个 SQLite 文件，一行一个保存的命例。编号 id 从 1 起自增，
 * 与 main 按 1..记录数 排出的编号一致。出错时返回值表示失败，原因在 g_sInfo。
 */
public class MRecordBase
{
	private static final String TABLE = "record";
	private static final String NO_CARD = "没有存储卡，无法保存和读取档案！";

	public String g_sInfo = "";
	private String m_dbFile;
	/**
	 * Null until Create succeeds, and null again after CloseBase.
	 */
	private SQLiteDatabase m_db = null;

	public MRecordBase(String dbFile, Context context)
	{
		m_dbFile = dbFile;
	}

	/**
	 * 打开档案库（bCreate 为 true 时不存在就新建）并建表，成功返回 0。
	 */
	public int Create(boolean bCreate)
	{
		// An empty path is reported as a missing storage card (1); a failure to open is 2.
		if (m_dbFile == null || m_dbFile.length() == 0)
		{
			g_sInfo = NO_CARD;
			return 1;
		}
		try
		{
			int flags = SQLiteDatabase.OPEN_READWRITE;
			// Without bCreate, a missing file makes openDatabase throw, which is handled below.
			if (bCreate) flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
			m_db = SQLiteDatabase.openDatabase(m_dbFile, null, flags);
			// IF NOT EXISTS lets every open run this; AUTOINCREMENT keeps ids of deleted rows from
			// being reused.
			m_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " year INTEGER, month INTEGER, day INTEGER, hour INTEGER, minute INTEGER,"
				+ " sheng INTEGER, shi INTEGER, diname TEXT, weidu REAL, jingdu REAL,"
				+ " nlorgl INTEGER, nlrun INTEGER, sex INTEGER,"
				+ " class TEXT, remark TEXT, remarkname TEXT,"
				+ " addr0 INTEGER, addr1 INTEGER, addr2 INTEGER, addr3 INTEGER, addr4 INTEGER)");
		}
		catch (SQLiteException e)
		{
			g_sInfo = "无法打开档案库：" + e.getMessage();
			// If the table step fails after the open, the handle is closed and the object returns
			// to the null state.
			CloseBase();
			return 2;
		}
		return 0;
	}

	public int GetRecordCount()
	{
		if (m_db == null) return 0;
		// Counts rows, not the largest id.
		return (int) DatabaseUtils.queryNumEntries(m_db, TABLE);
	}

	/**
	 * 保存一个命例，返回新编号，失败返回 -1。
	 */
	public int AddData(TRecordData data)
	{
		if (m_db == null)
		{
			g_sInfo = NO_CARD;
			return -1;
		}
		TMlInfo m = data.ming;
		ContentValues cv = new ContentValues();
		cv.put("name", CharToStr(m.name));
		String[] dateCol = { "year", "month", "day", "hour", "minute" };
		for (int i = 0; i < 5; i++) cv.put(dateCol[i], m.date[i]);
		cv.put("sheng", m.sheng);
		cv.put("shi", m.shi);
		cv.put("diname", CharToStr(m.diname));
		cv.put("weidu", m.weidu);
		cv.put("jingdu", m.jingdu);
		cv.put("nlorgl", m.nlorgl ? 1 : 0);
		cv.put("nlrun", m.nlrun ? 1 : 0);
		cv.put("sex", m.sex ? 1 : 0);
		cv.put("class", data.sClass);
		cv.put("remark", data.sRemark);
		cv.put("remarkname", data.sRemarkName);
		for (int i = 0; i < 5; i++) cv.put("addr" + i, data.iAddress[i]);
		// insert signals failure by returning -1 rather than throwing.
		long id = m_db.insert(TABLE, null, cv);
		if (id == -1)
		{
			g_sInfo = "保存档案失败！";
			return -1;
		}
		return (int) id;
	}

	/**
	 * 读出编号为 id 的命例到 data。
	 */
	public boolean ReadData(int id, TRecordData data)
	{
		if (m_db == null)
		{
			g_sInfo = NO_CARD;
			return false;
		}
		Cursor c = m_db.query(TABLE, null, "id=?", new String[] { String.valueOf(id) },
			null, null, null);
		try
		{
			if (c.moveToFirst() == false)
			{
				g_sInfo = String.format("没有编号为%d的档案！", id);
				return false;
			}
			TMlInfo m = data.ming;
			StrToChar(c.getString(c.getColumnIndexOrThrow("name")), m.name);
			String[] dateCol = { "year", "month", "day", "hour", "minute" };
			for (int i = 0; i < 5; i++) m.date[i] = c.getShort(c.getColumnIndexOrThrow(dateCol[i]));
			m.sheng = c.getShort(c.getColumnIndexOrThrow("sheng"));
			m.shi = c.getShort(c.getColumnIndexOrThrow("shi"));
			StrToChar(c.getString(c.getColumnIndexOrThrow("diname")), m.diname);
			m.weidu = c.getFloat(c.getColumnIndexOrThrow("weidu"));
			m.jingdu = c.getFloat(c.getColumnIndexOrThrow("jingdu"));
			m.nlorgl = c.getInt(c.getColumnIndexOrThrow("nlorgl")) != 0;
			m.nlrun = c.getInt(c.getColumnIndexOrThrow("nlrun")) != 0;
			m.sex = c.getInt(c.getColumnIndexOrThrow("sex")) != 0;
			data.sClass = c.getString(c.getColumnIndexOrThrow("class"));
			data.sRemark = c.getString(c.getColumnIndexOrThrow("remark"));
			data.sRemarkName = c.getString(c.getColumnIndexOrThrow("remarkname"));
			for (int i = 0; i < 5; i++) data.iAddress[i] = c.getInt(c.getColumnIndexOrThrow("addr" + i));
			// On a missing row this is never reached and data is left untouched.
			data.iId = id;
			return true;
		}
		finally
		{
			// Closes the cursor on both returns and when a column lookup throws.
			c.close();
		}
	}

	/**
	 * 改写编号为 id 的命例的评语。
	 */
	public boolean UpdateRemark(int id, String sRemark)
	{
		if (m_db == null)
		{
			g_sInfo = NO_CARD;
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("remark", sRemark);
		// update returns the number of changed rows, so 0 means no such id.
		if (m_db.update(TABLE, cv, "id=?", new String[] { String.valueOf(id) }) < 1)
		{
			g_sInfo = String.format("没有编号为%d的档案！", id);
			return false;
		}
		return true;
	}

	public void CloseBase()
	{
		if (m_db != null) m_db.close();
		m_db = null;
	}

	// 取到第一个 '\0' 为止
	private static String CharToStr(char[] s)
	{
		// e.g. {'A','B','\0','x'} gives "AB"; with no '\0', the whole array is trimmed.
		String str = String.valueOf(s);
		int p = str.indexOf('\0');
		if (p >= 0) str = str.substring(0, p);
		return str.trim();
	}

	private static void StrToChar(String str, char[] dst)
	{
		Global.ZeroCharArray(dst);
		if (str == null) return;
		// Copies at most dst.length - 1 chars so the last stays zero; a null column leaves dst as
		// ZeroCharArray left it.
		int len = Math.min(str.length(), dst.length - 1);
		str.getChars(0, len, dst, 0);
	}
}
