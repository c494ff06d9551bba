/*
 * Edits the shared main.g_data.ming in place: onCreate copies its fields into the widgets, and OK
 * writes them all back before returning. Stored years that are 0 or less are shown one lower, and
 * OK undoes that shift. The province listener fills place and coordinates from MAppTools.g_unkAddr
 * only when the user actually changes to the last entry.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import me.MelteNex.HeLuo.AppSpace.MAppTools;

/**
 * 新建命主：显示并修改 main.g_data.ming。确定时写回并返回 main.Ret_Pai，由 main 排盘；
 * 取消不设结果。日期是否存在由 MHeLuoPan.Run 检查。
 */
public class InputDlg extends Activity implements OnClickListener
{
	private EditText EdtName, EdtYear, EdtPlace, EdtLong, EdtLat;
	private Spinner  SpnSex, SpnCalendar, SpnMonth, SpnDay, SpnHour, SpnMinute, SpnProvince;
	private CheckBox ChkRun;
	private Button   BtoOk, BtoCancel;
	private int      m_iTextSize = 0;	// 用户设置的全局UI文本大小，为0表示系统缺省
	private int      m_iProvince;		// 当前省份序号，只有改选为未知地时才填入未知地的地址

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputdlg);

		EdtName     = (EditText) findViewById(R.id.EdtName);
		EdtYear     = (EditText) findViewById(R.id.EdtYear);
		EdtPlace    = (EditText) findViewById(R.id.EdtPlace);
		EdtLong     = (EditText) findViewById(R.id.EdtLong);
		EdtLat      = (EditText) findViewById(R.id.EdtLat);
		SpnSex      = (Spinner) findViewById(R.id.SpnSex);
		SpnCalendar = (Spinner) findViewById(R.id.SpnCalendar);
		SpnMonth    = (Spinner) findViewById(R.id.SpnMonth);
		SpnDay      = (Spinner) findViewById(R.id.SpnDay);
		SpnHour     = (Spinner) findViewById(R.id.SpnHour);
		SpnMinute   = (Spinner) findViewById(R.id.SpnMinute);
		SpnProvince = (Spinner) findViewById(R.id.SpnProvince);
		ChkRun      = (CheckBox) findViewById(R.id.ChkRun);
		BtoOk       = (Button) findViewById(R.id.BtoInputOk);
		BtoCancel   = (Button) findViewById(R.id.BtoInputCancel);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		// 须在建立适配器之前，适配器要取 m_iTextSize
		UiSetTextSize();

		String[] strMonth = new String[12];
		String[] strDay = new String[31];
		String[] strHour = new String[24];
		String[] strMinute = new String[60];
		for (int i = 0; i < 60; i++)
		{
			if (i < 12) strMonth[i] = String.format("%d月", i + 1);
			if (i < 31) strDay[i] = String.format("%d日", i + 1);
			if (i < 24)
			{
				// 同 LiuNianPanDlg：单数时归入下一个双数时，附上地支名
				int hTemp = i;
				if ((hTemp % 2) == 1) hTemp = (hTemp + 1) % 24;
				// e.g. i = 13 rounds to 14 and picks DiZhi[(7+1)%12] = DiZhi[8]; 23 wraps to 0 and
				// picks DiZhi[1], the same as 0.
				strHour[i] = String.format("%d时", i) + Global.DiZhi[((hTemp / 2) + 1) % 12];
			}
			strMinute[i] = String.format("%d分", i);
		}
		SetAdapter(SpnSex, new String[] {"男", "女"});
		SetAdapter(SpnCalendar, new String[] {"公历", "农历"});
		SetAdapter(SpnMonth, strMonth);
		SetAdapter(SpnDay, strDay);
		SetAdapter(SpnHour, strHour);
		SetAdapter(SpnMinute, strMinute);
		SetAdapter(SpnProvince, Global.StrProvince);

		// 显示当前命主资料
		TMlInfo ming = main.g_data.ming;
		EdtName.setText(String.valueOf(ming.name).trim());
		SpnSex.setSelection(ming.sex ? 0 : 1);
		SpnCalendar.setSelection(ming.nlorgl ? 1 : 0);
		// The leap box is ticked only for a lunar date.
		ChkRun.setChecked(ming.nlorgl && ming.nlrun);
		ShowDate(ming.date);
		// Set before the listener is attached, so the first selection event sees position ==
		// m_iProvince and keeps the saved place.
		m_iProvince = ming.sheng;
		SpnProvince.setSelection(ming.sheng);
		EdtPlace.setText(String.valueOf(ming.diname).trim());
		EdtLong.setText(String.valueOf(ming.jingdu));
		EdtLat.setText(String.valueOf(ming.weidu));

		SpnProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// 改选为未知地时，填入未知地的地名和经纬度；初始化时的选择事件不改动
				if (position != m_iProvince && position == Global.StrProvince.length - 1)
				{
					EdtPlace.setText(MAppTools.g_unkAddr.cAddress);
					EdtLong.setText(String.valueOf(MAppTools.g_unkAddr.fLong));
					EdtLat.setText(String.valueOf(MAppTools.g_unkAddr.fLat));
				}
				// Updated after the check, so each later pick is compared with the previous one.
				m_iProvince = position;
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void SetAdapter(Spinner spn, String[] items)
	{
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		spn.setAdapter(adapter);
	}

	// 年份 <= 0 时显示少一年（无0年）
	private void ShowDate(short[] date)
	{
		int iYear = date[0];
		// e.g. a stored 0 shows as -1, and a stored -5 as -6.
		if (iYear <= 0) iYear--;
		EdtYear.setText(String.valueOf(iYear));
		// Month and day spinners sit at value - 1, while hour and minute positions equal their
		// values.
		SpnMonth.setSelection(date[1] - 1);
		SpnDay.setSelection(date[2] - 1);
		SpnHour.setSelection(date[3]);
		SpnMinute.setSelection(date[4]);
	}

	@Override
	public void onClick(View v)
	{
		// 取消：不设结果，main 收到 RESULT_CANCELED
		if (v == BtoCancel)
		{
			finish();
		}
		if (v == BtoOk)
		{
			TMlInfo ming = main.g_data.ming;

			// Cleared first, so a shorter new name leaves no tail of the old one.
			Global.ZeroCharArray(ming.name);
			String s = Global.CorrectStr(EdtName.getText().toString(), 10);
			s.getChars(0, s.length(), ming.name, 0);

			ming.sex = SpnSex.getSelectedItemPosition() == 0;
			ming.nlorgl = SpnCalendar.getSelectedItemPosition() == 1;
			ming.nlrun = ming.nlorgl && ChkRun.isChecked();

			// 输入的负年份少显示了一年，还原
			int iYear = ming.date[0] <= 0 ? ming.date[0] - 1 : ming.date[0];
			iYear = Global.StrToIntDef(EdtYear.getText().toString().trim(), iYear);
			// A typed -1 is stored as 0 and -6 as -5; a typed 0 stays 0 and shows as -1 next time.
			if (iYear < 0) iYear++;
			ming.date[0] = (short)iYear;
			ming.date[1] = (short)(SpnMonth.getSelectedItemPosition() + 1);
			ming.date[2] = (short)(SpnDay.getSelectedItemPosition() + 1);
			ming.date[3] = (short)SpnHour.getSelectedItemPosition();
			ming.date[4] = (short)SpnMinute.getSelectedItemPosition();

			ming.sheng = (short)SpnProvince.getSelectedItemPosition();
			Global.ZeroCharArray(ming.diname);
			s = EdtPlace.getText().toString().trim();
			// Leaves at least one trailing zero char, the same limit MRecordBase.StrToChar keeps.
			if (s.length() > ming.diname.length - 1) s = s.substring(0, ming.diname.length - 1);
			s.getChars(0, s.length(), ming.diname, 0);
			// The current value is passed as the fallback for text that cannot be used.
			ming.jingdu = Global.StrToFloatDef(EdtLong.getText().toString().trim(), ming.jingdu);
			ming.weidu = Global.StrToFloatDef(EdtLat.getText().toString().trim(), ming.weidu);

			setResult(main.Ret_Pai, getIntent());
			finish();
		}
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
		// Reset first, so the default size leaves the adapters at the layout size.
		m_iTextSize = 0;
		//5为默认字号，不做修改
		int size = settings.getInt("uisize", 5);
		if (size == 5) return;
		m_iTextSize = size;

		EdtName.setTextSize(size);
		EdtYear.setTextSize(size);
		EdtPlace.setTextSize(size);
		EdtLong.setTextSize(size);
		EdtLat.setTextSize(size);
		ChkRun.setTextSize(size);
		BtoOk.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
