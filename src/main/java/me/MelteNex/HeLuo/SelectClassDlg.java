/*
 * Lets the user pick the class name a chart is archived under. The spinner lists a default class
 * first, then every distinct sClass found in the records whose ids main.g_dataId holds. New opens
 * InputBoxDlg to add a name. OK puts the selected name in Select_Class_Name on the launching
 * intent and finishes with main.Ret_Select_Class; Cancel finishes without setting a result.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

// 保存档案时选择分类：已有的分类加一个默认分类，也可以新建一个
public class SelectClassDlg extends Activity implements View.OnClickListener
{
	private static final String DefClass = "默认分类";
	private TextView TxtHint;
	private Spinner SpnClass;
	private Button BtoNew, BtoOk, BtoCancel;
	private ArrayAdapter<String> m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectclass);
		setTitle("保存档案");
		TxtHint = (TextView)findViewById(R.id.TxtClassHint);
		SpnClass = (Spinner)findViewById(R.id.SpnClass);
		BtoNew = (Button)findViewById(R.id.BtoNewClass);
		BtoOk = (Button)findViewById(R.id.BtoClassOk);
		BtoCancel = (Button)findViewById(R.id.BtoClassCancel);
		BtoNew.setOnClickListener(this);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		m_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_adapter.add(DefClass);
		// 已保存档案里用过的分类
		TRecordData rd = new TRecordData();
		// One TRecordData is reused for every read. Records that fail to read or have no class are
		// skipped, and getPosition keeps each name once, so two records with the same class add
		// one entry.
		for (int id : main.g_dataId)
		{
			if (main.g_record.ReadData(id, rd) == false || rd.sClass == null) continue;
			if (m_adapter.getPosition(rd.sClass) < 0) m_adapter.add(rd.sClass);
		}
		SpnClass.setAdapter(m_adapter);
		// Position 0 is always the default class, so OK with no other choice returns it.
		SpnClass.setSelection(0);
		UiSetTextSize();
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoNew)
		{
			Intent it = new Intent(this, InputBoxDlg.class);
			it.putExtra("InputBox_Title", "新分类");
			it.putExtra("InputBox_Hint", "输入新分类的名称：");
			it.putExtra("InputBox_Value", "");
			it.putExtra("InputBox_ReturnCode", main.Ret_EditClass);
			startActivityForResult(it, main.Ret_EditClass);
		}
		if (v == BtoOk)
		{
			Intent it = getIntent();
			it.putExtra("Select_Class_Name", (String)SpnClass.getSelectedItem());
			setResult(main.Ret_Select_Class, it);
			finish();
		}
		if (v == BtoCancel) finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a result carrying the input box's own code is used; any other code leaves the list
		// as it is.
		if (resultCode != main.Ret_EditClass) return;
		String s = data.getStringExtra("InputBox_Return");
		if (s == null || s.length() == 0) return;
		// 去掉不能用的字符，最长20字
		s = Global.CorrectStr(s, 20);
		// CorrectStr can strip a name down to nothing, so emptiness is checked again after it.
		if (s.length() == 0) return;
		if (m_adapter.getPosition(s) < 0) m_adapter.add(s);
		// A name already in the list is not added twice, but it is still selected.
		SpnClass.setSelection(m_adapter.getPosition(s));
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
		// 5为默认字号，不做修改
		int size = settings.getInt("uisize", 5);
		if (size == 5) return;
		TxtHint.setTextSize(size);
		BtoNew.setTextSize(size);
		BtoOk.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
