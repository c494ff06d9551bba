/*
 * Spinners are preset from the caller's ganzhi extra. Find scans for matching moments into m_dates
 * and rebuilds the list, and a tap records m_iSel, which OK uses to return that date. Each Find
 * clears the list and the selection, so OK only accepts a pick from the latest results. m_ziShi,
 * read once from the settings, steers how 23:00 is counted in RiShiGz and in the duplicate check.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 反推：由年、月、日、时四柱找出1800-2100年间的公历日期和时间。四柱按 MHeLuoPan.GetGz 的算法
 * 求得（年从立春，月从节，日柱含子时设置，时按地支），列出的时间取时辰的正中（偶数点整）。
 * 选中一个后确定，返回 Ret_FanTui，附 "date"(short[5]) 和 "sex"。
 */
public class FanTuiDlg extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Spinner		SpnYear, SpnMonth, SpnDay, SpnHour, SpnSex;
	private Button		BtoFind, BtoOk, BtoCancel;
	private ListView	LstDate;
	private MYiDateEx	m_yiConn = new MYiDateEx();
	/**
	 * Each entry is its own short[5]; its index equals the row position in LstDate, which m_iSel
	 * refers to.
	 */
	private ArrayList<short[]> m_dates = new ArrayList<short[]>();	// 查到的日期
	private int			m_iSel = -1;		// 选中的日期序号，-1 为未选
	private int			m_ziShi = 0;		// 子时设置，同 SetDlg
	private int			m_iTextSize = 0;	// 用户设置的UI文本大小，0为缺省

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fantui);

		SpnYear = (Spinner)findViewById(R.id.SpnYearGz);
		SpnMonth = (Spinner)findViewById(R.id.SpnMonthGz);
		SpnDay = (Spinner)findViewById(R.id.SpnDayGz);
		SpnHour = (Spinner)findViewById(R.id.SpnHourGz);
		SpnSex = (Spinner)findViewById(R.id.SpnSexFt);
		LstDate = (ListView)findViewById(R.id.LstDateFt);
		BtoFind = (Button)findViewById(R.id.BtoFind);
		BtoOk = (Button)findViewById(R.id.BtoOkFt);
		BtoCancel = (Button)findViewById(R.id.BtoCancelFt);
		BtoFind.setOnClickListener(this);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		LstDate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		LstDate.setOnItemClickListener(this);

		UiSetTextSize();
		// Read before any search, because RiShiGz and the late-子 check in FindDate depend on it.
		m_ziShi = getSharedPreferences("xa_heluo", 0).getInt("ziShi", 0);

		// 60干支，序号 i 即干支序号（甲子 = 1 … 癸亥 = 0）
		String[] strGz = new String[60];
		// Position i pairs gan i%10 with zhi i%12, and EncGanZhi(i%10, i%12) = 6i - 5i = i mod 60,
		// so a spinner position compares directly with the values GetGz computes.
		for (int i = 0; i < 60; i++) strGz[i] = Global.TianGan[i % 10] + Global.DiZhi[i % 12];
		Spinner[] spn = { SpnYear, SpnMonth, SpnDay, SpnHour };
		short[] ganZhi = getIntent().getShortArrayExtra("ganzhi");
		for (int i = 0; i < 4; i++) {
			MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strGz);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.g_iTextSize = m_iTextSize;
			spn[i].setAdapter(adapter);
			// The caller must supply a four-element ganzhi extra; each value is used directly as a
			// spinner position.
			spn[i].setSelection(ganZhi[i]);
		}
		String[] strSex = { "男", "女" };
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strSex);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnSex.setAdapter(adapter);
		SpnSex.setSelection(getIntent().getBooleanExtra("sex", true) ? 0 : 1);
	}

	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			finish();
		}
		if (v == BtoFind) {
			FindDate();
		}
		if (v == BtoOk) {
			if (m_iSel < 0) {
				Toast.makeText(this, "请先查找并选择一个日期", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("date", m_dates.get(m_iSel));
			// Position 0 is 男, so true means male, the same mapping used when the sex extra was
			// shown.
			intent.putExtra("sex", SpnSex.getSelectedItemPosition() == 0);
			setResult(main.Ret_FanTui, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		m_iSel = position;
	}

	// 查找四柱相符的日期：年柱定年（每60年），月柱定该年的一个节段，在段内逐日逐时辰比对日柱、时柱，
	// 相符的再整体核对四柱
	private void FindDate() {
		short[] gz = new short[4];
		short[] tmp = new short[4];
		gz[0] = (short)SpnYear.getSelectedItemPosition();
		gz[1] = (short)SpnMonth.getSelectedItemPosition();
		gz[2] = (short)SpnDay.getSelectedItemPosition();
		gz[3] = (short)SpnHour.getSelectedItemPosition();
		m_dates.clear();
		m_iSel = -1;
		LstDate.clearChoices();

		// 月支对应的节：寅月立春(2) … 亥月立冬(11)，子月大雪(12)，丑月为次年的小寒(1)
		int zhi = gz[1] % 12;
		// Maps the month zhi (子=1 … 亥=0) to the jie number used by GetJieQiDate: 寅 (3) gives
		// (3+10)%12+1 = 2, 子 (1) gives 12, 丑 (2) gives 1.
		int n = (zhi + 10) % 12 + 1;
		// 1799年的丑月在1800年
		for (int y = 1799; y <= 2100; y++) {
			// Uses the same year formula as GetGz; e.g. 1984 gives (1984+897)%60 = 1, 甲子.
			if ((y + 897) % 60 != gz[0]) continue;
			short[] start = new short[5];
			short[] end = new short[5];
			// The 丑 segment runs from 小寒 to 立春 of y+1, the 子 segment from 大雪 of y to 小寒 of y+1,
			// and other months lie between two jie of year y.
			if (n == 1) {
				m_yiConn.GetJieQiDate(y + 1, 1, true, start);
				m_yiConn.GetJieQiDate(y + 1, 2, true, end);
			} else if (n == 12) {
				m_yiConn.GetJieQiDate(y, 12, true, start);
				m_yiConn.GetJieQiDate(y + 1, 1, true, end);
			} else {
				m_yiConn.GetJieQiDate(y, n, true, start);
				m_yiConn.GetJieQiDate(y, n + 1, true, end);
			}
			double jdStart = m_yiConn.Cal2Julian(start);
			double jdEnd = m_yiConn.Cal2Julian(end);
			// Starts at midnight of the jie's day, so probes before the jie are still visited and
			// clamped below.
			short[] day = { start[0], start[1], start[2], 0, 0 };
			while (m_yiConn.Cal2Julian(day) < jdEnd) {
				// 各时辰正中的偶数点，另加晚子时（23点半），它的日柱、时柱随子时设置
				for (int h = 0; h < 24; h++) {
					// One probe per 时辰 at its even hour, plus 23:30 for the late 子.
					if (h % 2 == 1 && h != 23) continue;
					short[] d = { day[0], day[1], day[2], (short)h, (short)(h == 23 ? 30 : 0) };
					double jd = m_yiConn.Cal2Julian(d);
					// 该时刻所在时辰（日柱、时柱不变）的前后长度：0点起于0点，23点只到24点
					double before = (h == 0) ? 0 : ((h == 23) ? 0.5 : 1) / 24.0;
					double after = ((h == 23) ? 0.5 : 1) / 24.0;
					// 时辰跨节的，时间收到节段以内：取节的时刻或下一节的前一分钟
					if (jd < jdStart) {
						// A 时辰 that straddles the jie is reported at the jie moment itself; e.g.
						// with a jie at 10:17, the 10:00 probe (09:00–11:00) becomes 10:17, while
						// the 08:00 probe, ending at 09:00, is skipped.
						if (jd + after <= jdStart) continue;
						d = start.clone();
					} else if (jd >= jdEnd) {
						if (jd - before >= jdEnd) continue;
						// Gives the minute before the next jie; e.g. a jie at 06:40 gives 06:39.
						m_yiConn.Julian2Cal(jdEnd - 1.0 / 1440 + 1.0 / 86400, d);
					}
					// The 1799 and 2100 segments can reach outside the range, so those times are
					// dropped here.
					if (d[0] < 1800 || d[0] > 2100) continue;
					// Day and hour pillars are checked first; the full GetGz, which builds jieqi
					// tables, runs only for a match.
					RiShiGz(d, tmp);
					if (tmp[2] != gz[2] || tmp[3] != gz[3]) continue;
					GetGz(d, tmp);
					// Year and month are recomputed from the actual, possibly clamped, time
					// instead of being taken from the segment.
					if (tmp[0] != gz[0] || tmp[1] != gz[1]) continue;
					// 明日明时、今日今时的晚子时与次日、当日0点四柱相同的，只列0点
					if (h == 23 && (m_ziShi == 0 || m_ziShi == 3)) {
						short[] e = { d[0], d[1], d[2], 0, 0 };
						if (m_ziShi == 0) m_yiConn.IncDay(e);
						GetGz(e, tmp);
						// The e[0] <= 2100 test keeps the 23:30 entry when its 0:00 twin falls
						// after 2100 and so is never listed.
						if (java.util.Arrays.equals(tmp, gz) && e[0] <= 2100) continue;
					}
					m_dates.add(d);
				}
				m_yiConn.IncDay(day);
			}
		}

		String[] str = new String[m_dates.size()];
		for (int i = 0; i < str.length; i++) {
			short[] d = m_dates.get(i);
			str[i] = String.format("%d年%d月%d日 %d时%d分", d[0], d[1], d[2], d[3], d[4]);
		}
		// Single-choice layout, so the tapped row shows as checked; m_iSel was reset above, so OK
		// needs a new pick.
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_list_item_single_choice, str);
		adapter.g_iTextSize = m_iTextSize;
		LstDate.setAdapter(adapter);
		if (str.length == 0)
			Toast.makeText(this, "1800-2100年间没有这样四柱的日期", Toast.LENGTH_LONG).show();
	}

	// 同 MHeLuoPan.GetGz 求四柱：年从立春，月从节
	private void GetGz(short[] d, short[] gz) {
		int i, j, k;
		short[] tJieDay = new short[5];
		short[][] juLi = new short[3][5];
		double fStartTime = m_yiConn.Cal2Julian(d);
		m_yiConn.GetJieQiDate(d[0], 2, true, tJieDay);
		double fJieTime = m_yiConn.Cal2Julian(tJieDay);
		i = tJieDay[0];
		if (fStartTime < fJieTime) i--;		// 立春之前
		// +6000 keeps the sum non-negative for negative years before %; e.g. 1984 gives 1, 甲子.
		gz[0] = (short)((i + 897 + 6000) % 60);
		j = m_yiConn.GetYue_SanJieQi(d, juLi);
		// Year gan 1..10 is folded to 1..5, and (i*2+1)%10 is the 寅-month gan; e.g. 甲 (1) gives 3,
		// 丙, so 甲's first month is 丙寅.
		i = gz[0] % 10; if (i == 0) i = 10;
		if (i > 5) i -= 5;
		i = (i * 2 + 1) % 10;
		j -= 3;		// 正月为寅月
		if (j < 0) j += 12;
		i = (i + j) % 10;
		k = (j + 3) % 12;
		gz[1] = m_yiConn.EncGanZhi((short)i, (short)k);
		RiShiGz(d, gz);
	}

	// 同 MHeLuoPan.GetGz 求日柱、时柱，23点按子时设置
	private void RiShiGz(short[] d, short[] gz) {
		int i, j, k;
		gz[2] = (short)m_yiConn.GetRiZhu(d);
		if (d[3] == 23 && m_ziShi < 2) gz[2] = (short)((gz[2] + 1) % 60);	// 23:00起算第二天
		// 癸 (0) is treated as 戊 (5) because both give (5*2-1)%10 = 9 for the 子 hour; e.g. 甲 (1)
		// gives 1, so 甲子 hour.
		i = gz[2] % 10; if (i == 0) i = 5;
		j = d[3];
		// Odd hours round up to the next even hour, 23 wrapping to 0; e.g. 13 becomes 14, j = 7,
		// zhi (7+1)%12 = 8, 未.
		if (j % 2 == 1) { j += 1; j = j % 24; }
		j = j / 2;
		i = (i * 2 - 1 + j) % 10;
		k = (j + 1) % 12;
		k = m_yiConn.EncGanZhi((short)i, (short)k);
		// A shift of 12 in the 60 cycle keeps the zhi and moves the gan by 2, giving the 子 hour of
		// the neighbouring day.
		if (d[3] == 23) {
			if (m_ziShi == 1) k = (k - 12 + 60) % 60;	// 明日今时
			if (m_ziShi == 2) k = (k + 12) % 60;		// 今日明时
		}
		gz[3] = (short)k;
	}

	/**
	 * Runs in onCreate before any adapter is built; the default 5 becomes 0 so adapters keep the
	 * layout size.
	 */
	private void UiSetTextSize() {
		SharedPreferences setting = getSharedPreferences("xa_heluo", 0);
		m_iTextSize = setting.getInt("uisize", 5);
		// 5 表示保持布局的字号
		if (m_iTextSize == 5) {
			m_iTextSize = 0;
			return;
		}
		BtoFind.setTextSize(m_iTextSize);
		BtoOk.setTextSize(m_iTextSize);
		BtoCancel.setTextSize(m_iTextSize);
	}
}
