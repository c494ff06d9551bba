/*
 * Converts between the short[5] date form and noon-based Julian days, and builds weekday, day
 * pillar, month jie and lunar conversions on that pair. IncDay, ChkDate and the jieqi lookups all
 * round-trip through Cal2Julian and Julian2Cal. Jieqi times are truncated to whole minutes before
 * their Julian value is returned, so they compare evenly with minute-precision dates. Holds no
 * state beyond a constant table.
 */
package me.MelteNex.HeLuo;

import com.nlf.calendar.LunarYear;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

/**
 * 日期计算：儒略日、公农历互换、节气、干支、时间校正。
 * 日期均为 short[5] {年,月,日,时,分}，北京时间；1582-10-15 之前按儒略历（与 lunar 库一致）。
 * 节气与农历月交给 cn.6tail lunar 库计算。
 */
public class MYiDateEx {
	private static final String[] HZ = {"〇","一","二","三","四","五","六","七","八","九","十"};

	// 公历日期时间 -> 儒略日（含日内小数）
	public double Cal2Julian(short[] d)
	{
		int y = d[0], m = d[1], b = 0;
		// From 1582-10-15 on, the Gregorian correction b applies; earlier dates use the Julian
		// calendar.
		boolean greg = y * 10000L + m * 100 + d[2] >= 15821015L;
		// January and February count as months 13 and 14 of the previous year.
		if (m <= 2) { y--; m += 12; }
		if (greg) { int a = (int)Math.floor(y / 100.0); b = 2 - a + (int)Math.floor(a / 4.0); }
		// e.g. 2000-01-01 12:00 gives 2451544.5 + 720/1440 = 2451545.0.
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d[2] + b - 1524.5
				+ (d[3] * 60 + d[4]) / 1440.0;
	}

	// 儒略日 -> 公历日期，截到整分（加极小量防浮点误差）
	public void Julian2Cal(double jd, short[] d)
	{
		// Adding 0.5 moves to midnight-based days; t counts whole minutes. e.g. 2451545.0 gives z
		// = 2451545 and mi = 720, 12:00.
		long t = (long)Math.floor((jd + 0.5) * 1440.0 + 1e-4);
		long z = Math.floorDiv(t, 1440L);
		int mi = (int)(t - z * 1440L);
		long a = z;
		// 2299161 is the day that Cal2Julian's 1582-10-15 cutoff maps to, so the Gregorian step
		// matches it.
		if (z >= 2299161L) {
			long al = (long)Math.floor((z - 1867216.25) / 36524.25);
			a = z + 1 + al - Math.floorDiv(al, 4L);
		}
		long b = a + 1524;
		long c = (long)Math.floor((b - 122.1) / 365.25);
		long dd = (long)Math.floor(365.25 * c);
		long e = (long)Math.floor((b - dd) / 30.6001);
		int day = (int)(b - dd - (long)Math.floor(30.6001 * e));
		int mon = (int)(e < 14 ? e - 1 : e - 13);
		d[0] = (short)(mon > 2 ? c - 4716 : c - 4715);
		d[1] = (short)mon;
		d[2] = (short)day;
		d[3] = (short)(mi / 60);
		d[4] = (short)(mi % 60);
	}

	// 是否存在此日期时间（年份限 1 到 9999，lunar 库的范围）
	public boolean ChkDate(short[] d)
	{
		if (d[0] < 1 || d[0] > 9999 || d[1] < 1 || d[1] > 12 || d[2] < 1 || d[2] > 31 || d[3] < 0 || d[3] > 23 || d[4] < 0 || d[4] > 59)
			return false;
		short[] t = new short[5];
		Julian2Cal(Cal2Julian(d), t);
		// Impossible days convert to another date, e.g. 2023-02-30 comes back as 2023-03-02, so
		// the comparison fails.
		return t[0] == d[0] && t[1] == d[1] && t[2] == d[2];
	}

	// 下一天，时分不变
	public void IncDay(short[] d)
	{
		Julian2Cal(Cal2Julian(d) + 1, d);
	}

	private long JDN(short[] d)
	{
		// +0.5 turns the noon-based value into the civil day number.
		return (long)Math.floor(Cal2Julian(d) + 0.5);
	}

	// 星期，0 = 星期日
	public int GetWeek(short[] d)
	{
		// e.g. 2000-01-01: (2451545 + 1) mod 7 = 6, Saturday.
		return (int)Math.floorMod(JDN(d) + 1, 7L);
	}

	// 日干支，甲子 = 1 … 癸亥 = 0
	public int GetRiZhu(short[] d)
	{
		// e.g. 2000-01-01: (2451545 - 10) mod 60 = 55, gan 5 戊, zhi 7 午.
		return (int)Math.floorMod(JDN(d) - 10, 60L);
	}

	// 由天干(1=甲..0=癸)、地支(1=子..0=亥)得干支序号
	public short EncGanZhi(int gan, int zhi)
	{
		// 6*gan ≡ 6*index and 5*zhi ≡ 5*index (mod 60) when gan = index%10 and zhi = index%12, so
		// the result is the index; e.g. gan 5, zhi 7 gives 55.
		return (short)Math.floorMod(6 * gan - 5 * zhi, 60);
	}

	// 某年节气表（LunarYear：0 为上年大雪，1 上年冬至，2 小寒 … 25 冬至 … 30 次年惊蛰）
	private List<Double> JieQiList(int year)
	{
		return LunarYear.fromYear(year).getJieQiJulianDays();
	}

	// 表中第 k 项填入 d（截到整分），返回其儒略日
	private double JieQi(List<Double> list, int k, short[] d)
	{
		Julian2Cal(list.get(k), d);
		return Cal2Julian(d);
	}

	// 公历 year 年第 n 个节(bJie=true：1 小寒 … 12 大雪)或中气(1 大寒 … 12 冬至)
	public void GetJieQiDate(int year, int n, boolean bJie, short[] d)
	{
		// Jie n sits at entry 2n and its qi at 2n+1; e.g. 小寒 (1) is entry 2, 大雪 (12) is entry 24.
		JieQi(JieQiList(year), bJie ? 2 * n : 2 * n + 1, d);
	}

	// 返回月建地支(子=1 … 亥=0)，out[0] 本月节，out[1] 其中气，out[2] 下一节
	public int GetYue_SanJieQi(short[] d, short[][] out)
	{
		double jd = Cal2Julian(d);
		List<Double> list = JieQiList(d[0]);
		int k = 0;
		// Keeps the last jie at or before d among entries 2..28; before that year's 小寒, k stays 0,
		// the previous 大雪.
		for (int i = 2; i <= 28; i += 2)
			if (JieQi(list, i, out[0]) <= jd) k = i;
		JieQi(list, k, out[0]);
		JieQi(list, k + 1, out[1]);
		JieQi(list, k + 2, out[2]);
		// e.g. k = 4 (立春) gives 3, 寅; k = 0 or 24 gives 1, 子.
		return (k / 2 + 1) % 12;
	}

	// 公历 -> 农历（时分照抄），返回是否闰月
	public boolean Gong_Nong(short[] gong, short[] nong)
	{
		// Converted at 12:00; the time is copied unchanged.
		Lunar l = Solar.fromYmdHms(gong[0], gong[1], gong[2], 12, 0, 0).getLunar();
		nong[0] = (short)l.getYear();
		nong[1] = (short)Math.abs(l.getMonth());
		nong[2] = (short)l.getDay();
		nong[3] = gong[3];
		nong[4] = gong[4];
		// The library marks a leap month with a negative month, hence the abs above and this test.
		return l.getMonth() < 0;
	}

	// 农历 -> 公历，日期不存在时返回 false 并在 err 中给出原因
	public boolean Nong_Gong(short[] nong, short[] gong, boolean leap, StringBuffer err)
	{
		err.setLength(0);
		int y = nong[0], m = nong[1], d = nong[2];
		String sm = (leap ? "闰" : "") + (m == 1 ? "正" : NumToHz(m)) + "月";
		if (y < 1 || y > 9999) {
			err.append("农历年份在1到9999之间");
			return false;
		}
		if (m < 1 || m > 12 || nong[3] < 0 || nong[3] > 23 || nong[4] < 0 || nong[4] > 59) {
			err.append("农历日期错误");
			return false;
		}
		// A negative month asks for the leap month; null means the year has none.
		LunarMonth lm = LunarYear.fromYear(y).getMonth(leap ? -m : m);
		if (lm == null) {
			err.append(String.format("农历%d年没有%s", y, sm));
			return false;
		}
		if (d < 1 || d > lm.getDayCount()) {
			err.append(String.format("农历%d年%s只有%d天", y, sm, lm.getDayCount()));
			return false;
		}
		Solar s = Lunar.fromYmd(y, leap ? -m : m, d).getSolar();
		gong[0] = (short)s.getYear();
		gong[1] = (short)s.getMonth();
		gong[2] = (short)s.getDay();
		gong[3] = nong[3];
		gong[4] = nong[4];
		return true;
	}

	// 时间校正：mode 1 真太阳时，2 地方平太阳时（东经 120 度为准，每度 4 分钟）
	public void DateConvert(double longitude, short[] d, int mode)
	{
		double jd = Cal2Julian(d);
		// Minutes relative to 120°E; e.g. longitude 116.4 gives -14.4.
		double min = (longitude - 120.0) * 4.0;
		if (mode == 1) {
			// 均时差（近似公式），以世界时计
			double n = jd - 8 / 24.0 - 2451545.0;
			double L = Math.toRadians(280.460 + 0.9856474 * n);
			double g = Math.toRadians(357.528 + 0.9856003 * n);
			double lam = L + Math.toRadians(1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
			double eps = Math.toRadians(23.439 - 0.0000004 * n);
			double alpha = Math.atan2(Math.cos(eps) * Math.sin(lam), Math.cos(lam));
			// e is the equation of time in degrees, wrapped into -180..180, then counted at 4
			// minutes per degree.
			double e = Math.toDegrees(L - alpha) % 360.0;
			if (e > 180) e -= 360;
			if (e < -180) e += 360;
			min += e * 4.0;
		}
		// The total correction is rounded to whole minutes before it is added.
		Julian2Cal(jd + Math.round(min) / 1440.0, d);
	}

	// 数字转汉字：百以内按读法(十一、二十)，年份逐位(一九八四)
	public String NumToHz(int n)
	{
		if (n < 0) return "前" + NumToHz(-n);
		if (n <= 10) return HZ[n];
		// e.g. 15 gives 十五, 20 二十, 32 三十二.
		if (n < 100) return (n >= 20 ? HZ[n / 10] : "") + "十" + (n % 10 == 0 ? "" : HZ[n % 10]);
		String s = "";
		// e.g. 2000 gives 二〇〇〇.
		for (; n > 0; n /= 10) s = HZ[n % 10] + s;
		return s;
	}

	// x 四舍五入保留 n 位小数
	public double Round(double x, int n)
	{
		double p = Math.pow(10, n);
		// Rounds halves upward; e.g. Round(-1.25, 1) = floor(-12.5 + 0.5) / 10 = -1.2.
		return Math.floor(x * p + 0.5) / p;
	}
}
