/*
 * Edits the remark text of the current chart. onCreate loads the whole remark file from app
 * storage into the edit box. Save writes the box back to that file and, when the chart has a saved
 * record id, also updates that record's remark through main.g_record. A failed file write returns
 * before the record update; a failed record update shows main.g_record.g_sInfo and keeps the
 * screen open. Close finishes without writing anything.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 评语：编辑当前命例的评语，存回评语文件；已保存的命例同时存进档案
public class PingYu extends Activity implements View.OnClickListener
{
	private EditText EdtPing;
	private Button BtoSave, BtoClose;
	/**
	 * The record id the caller passes in the mingId extra; onClick uses it to decide whether the
	 * archive record is updated as well.
	 */
	private int m_mingId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingyu);
		setTitle("评语");
		EdtPing = (EditText)findViewById(R.id.EdtPingYu);
		BtoSave = (Button)findViewById(R.id.BtoPingSave);
		BtoClose = (Button)findViewById(R.id.BtoPingClose);
		BtoSave.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		UiSetTextSize();

		// -1 表示新排的盘还没有保存
		m_mingId = getIntent().getIntExtra("mingId", -1);
		File f = new File(getFilesDir(), Global.PingPath);
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			// The buffer is sized to the full file length so readFully reads it in one call; a
			// missing or unreadable file goes to the catch and the box starts empty.
			byte[] buf = new byte[(int)f.length()];
			in.readFully(buf);
			in.close();
			EdtPing.setText(new String(buf, "UTF-8"));
		}
		catch (IOException e)
		{
			EdtPing.setText("");
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoSave)
		{
			String s = EdtPing.getText().toString();
			try
			{
				FileOutputStream out = new FileOutputStream(new File(getFilesDir(), Global.PingPath));
				out.write(s.getBytes("UTF-8"));
				out.close();
			}
			catch (IOException e)
			{
				Toast.makeText(this, "评语文件写入失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// Only ids above zero count as saved records; for a new chart (-1) the file write
			// alone is reported as saved.
			if (m_mingId > 0 && main.g_record.UpdateRemark(m_mingId, s) == false)
			{
				Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(this, "评语已保存！", Toast.LENGTH_SHORT).show();
			finish();
		}
		if (v == BtoClose) finish();
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
		// 5为默认字号，不做修改
		int size = settings.getInt("uisize", 5);
		if (size == 5) return;
		EdtPing.setTextSize(size);
		BtoSave.setTextSize(size);
		BtoClose.setTextSize(size);
	}
}
