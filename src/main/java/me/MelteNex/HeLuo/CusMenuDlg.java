/*
 * Shows eight menu buttons and hands the tapped one back to the caller as a result code, then
 * closes. Button i (0-based) returns main.Ret_Cus_Menu_One + i + 1, so the first button gives
 * Ret_Cus_Menu_One + 1.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * 菜单：八项按 main.MyOptionsMenu 的顺序，选第 n 项返回 main.Ret_Cus_Menu_One + n。
 */
public class CusMenuDlg extends Activity implements OnClickListener
{
	/**
	 * Kept in the same order as ids in onCreate; that order fixes the result code each button
	 * returns.
	 */
	private Button[] m_btoMenu = new Button[8];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cusmenu);

		// 参数设置, 保存档案, 流年盘, 周易卦爻, 反推, 软件注册, 帮助信息, 程序退出
		int[] ids = {R.id.BtoMenu1, R.id.BtoMenu2, R.id.BtoMenu3, R.id.BtoMenu4,
				R.id.BtoMenu5, R.id.BtoMenu6, R.id.BtoMenu7, R.id.BtoMenu8};
		for (int i = 0; i < 8; i++)
		{
			m_btoMenu[i] = (Button) findViewById(ids[i]);
			m_btoMenu[i].setOnClickListener(this);
		}
		UiSetTextSize();
	}

	@Override
	public void onClick(View v)
	{
		for (int i = 0; i < 8; i++)
		{
			if (v == m_btoMenu[i])
			{
				// The intent that started this dialog goes back unchanged as the result data.
				setResult(main.Ret_Cus_Menu_One + i + 1, getIntent());
				finish();
			}
		}
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
		//5为默认字号，不做修改
		int size = settings.getInt("uisize", 5);
		if (size == 5) return;
		for (int i = 0; i < 8; i++) m_btoMenu[i].setTextSize(size);
	}
}
