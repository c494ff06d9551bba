/*
 * Runs a single-line text-input dialog configured entirely by the launching intent, which supplies
 * a title, hint, initial value and the result code to return. Empty title, hint or value strings
 * leave the layout's own text in place. OK returns the trimmed text under "InputBox_Return", using
 * the caller's result code (0 if none was given). Cancel finishes without setting a result. Text
 * sizes follow the shared "uisize" preference.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class InputBoxDlg extends Activity implements OnClickListener
{
	private TextView TxtHint;
	private EditText EdtIn;
	private Button   BtoOk;
	private Button   BtoCancel;
	private int      m_iRetCode;
	private int      m_iTextSize;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputbox);
		TxtHint   = (TextView) this.findViewById(R.id.TextView_BoxHint);
		EdtIn     = (EditText) this.findViewById(R.id.Edt_BoxInput);
		BtoOk     = (Button)   this.findViewById(R.id.Bto_BoxOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = (Button)   this.findViewById(R.id.Bto_BoxCancel);
		BtoCancel.setOnClickListener(this);
		UiSetTextSize();
		Intent intent=getIntent();
		String sTitle=intent.getStringExtra("InputBox_Title");
		int iLen=sTitle.length();
		if (iLen>0)
			setTitle(sTitle);
		String sHint=intent.getStringExtra("InputBox_Hint");
		iLen=sHint.length();
		if(iLen>0)
		    TxtHint.setText(sHint);
		String sValue=intent.getStringExtra("InputBox_Value");
		iLen=sValue.length();
		if(iLen>0)
			EdtIn.setText(sValue);
		m_iRetCode=intent.getIntExtra("InputBox_ReturnCode", 0);
	}
	@Override
	public void onClick(View v)
	{			
		if(v==BtoCancel)
		{
			finish();
		}
		if(v==BtoOk)
		{
			// Reuses the launching intent as the result, so the caller also gets back the extras
			// it sent.
			Intent intent=getIntent();
			String sInputBoxReturn=EdtIn.getText().toString().trim();
			if(sInputBoxReturn==null) sInputBoxReturn="";			
			intent.putExtra("InputBox_Return", sInputBoxReturn);
			setResult(m_iRetCode,intent);
			finish();
		}
	}
	private void UiSetTextSize()
    {
    	SharedPreferences setPref = getSharedPreferences("xa_heluo", 
    			                                     Context.MODE_PRIVATE);
    	m_iTextSize = 0;
    	// A stored value of 5, also the default when nothing is stored, means the layout's own
    	// text sizes are kept. Any other value is applied to all four widgets.
    	int iSize = setPref.getInt("uisize", 5);
    	if (iSize != 5)
    	{
    		m_iTextSize = iSize;
    		TxtHint.setTextSize(m_iTextSize);
    		EdtIn.setTextSize(m_iTextSize);
    		BtoOk.setTextSize(m_iTextSize);
    		BtoCancel.setTextSize(m_iTextSize);
    	}
    }
}
