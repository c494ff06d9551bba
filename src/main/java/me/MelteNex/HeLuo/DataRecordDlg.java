/*
 * Lists saved cases from main.g_dataId, highest id first, reading each one through main.g_record
 * and skipping any that fail to read. m_ids runs parallel to the shown rows, so a tapped position
 * maps back to its record id, which is returned as selId with main.Ret_PaiData. The id passed in
 * as LastId is starred and scrolled into view.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

// 命例：列出已保存的档案，点选一个返回给主界面排盘
public class DataRecordDlg extends Activity implements View.OnClickListener
{
	private TextView TxtInfo;
	private ListView LstData;
	private Button BtoClose;
	/**
	 * Holds the record id for each shown row, at the same index as the adapter's strings. Only ids
	 * that read successfully are added, so it can be shorter than g_dataId.
	 */
	private ArrayList<Integer> m_ids = new ArrayList<Integer>();
	private int m_iTextSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datarecord);
		setTitle("命例");
		TxtInfo = (TextView)findViewById(R.id.TxtDataInfo);
		LstData = (ListView)findViewById(R.id.LstData);
		BtoClose = (Button)findViewById(R.id.BtoDataClose);
		BtoClose.setOnClickListener(this);
		UiSetTextSize();

		int lastId = getIntent().getIntExtra("LastId", -1);
		// Sorting this copy leaves main's list in its own order.
		ArrayList<Integer> ids = new ArrayList<Integer>(main.g_dataId);
		// 新的在前
		Collections.sort(ids, Collections.reverseOrder());

		ArrayList<String> rows = new ArrayList<String>();
		// One TRecordData is reused for every read; each row's text is built before the next read
		// overwrites it.
		TRecordData rd = new TRecordData();
		int lastPos = 0;
		for (int id : ids)
		{
			if (main.g_record.ReadData(id, rd) == false) continue;
			short[] d = rd.ming.date;
			// 公元前的年份显示时减一
			int year = d[0] <= 0 ? d[0] - 1 : d[0];
			String s = String.format("%s%d. %s  %s%d年%d月%d日%d时%d分  [%s]",
				id == lastId ? "★" : "", id, String.valueOf(rd.ming.name).trim(),
				rd.ming.nlorgl ? "农历" : "", year, d[1], d[2], d[3], d[4], rd.sClass);
			// lastPos is taken before the add, so it is the row index the starred id gets; if
			// LastId is -1 or not found, it stays 0, the top row.
			if (id == lastId) lastPos = m_ids.size();
			rows.add(s);
			m_ids.add(id);
		}
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_list_item_1,
			rows.toArray(new String[0]));
		// m_iTextSize was set by UiSetTextSize earlier in onCreate; 0 keeps the layout's size.
		adapter.g_iTextSize = m_iTextSize;
		LstData.setAdapter(adapter);
		if (m_ids.size() == 0) TxtInfo.setText("还没有保存的命例！");
		else
		{
			TxtInfo.setText(String.format("共%d个命例，点选一个排盘：", m_ids.size()));
			LstData.setSelection(lastPos);
		}

		LstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = getIntent();
				it.putExtra("selId", (int)m_ids.get(position));
				setResult(main.Ret_PaiData, it);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoClose) finish();
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
		// 5为默认字号，不做修改
		int size = settings.getInt("uisize", 5);
		if (size == 5) return;
		m_iTextSize = size;
		TxtInfo.setTextSize(size);
		BtoClose.setTextSize(size);
	}
}
