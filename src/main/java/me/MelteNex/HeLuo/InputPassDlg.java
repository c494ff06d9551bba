/*
 * Asks for the startup password and reports the outcome to the launching activity through the
 * result code. onCreate wires both buttons to onClick and applies the stored text size. onClick
 * compares the trimmed entry with the "chpass" preference in the "xa_heluo" store and finishes
 * with Ret_PassWord_Ok or Ret_PassWord_Error.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputPassDlg extends Activity implements View.OnClickListener {

    private Button BtoCancel;
    private Button BtoOk;
    private EditText EdtPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.inputpass);

    	this.EdtPass = (EditText) this.findViewById(R.id.EdtPassIn);
    	this.BtoOk = (Button) this.findViewById(R.id.BtoOkPass);
    	this.BtoCancel = (Button) this.findViewById(R.id.BtoCancelPass);
    	this.BtoOk.setOnClickListener(this);
    	this.BtoCancel.setOnClickListener(this);
    	this.EdtPass.setText("");
        UiSetTextSize();
    }

	@Override
	public void onClick(View v) {
        if (v == this.BtoCancel) {
        	// 取消
        	this.setResult(main.Ret_PassWord_Error, getIntent());
        	this.finish();
        }
        if (v == this.BtoOk) {
        	// 确定
        	SharedPreferences setting = getSharedPreferences("xa_heluo", 0);
        	String strPass;
        	strPass = this.EdtPass.getText().toString().trim();
        	// Exact, case-sensitive match against the saved password; a built-in default applies
        	// when none has been saved.
        	if (setting.getString("chpass", "12").compareTo(strPass) == 0) {
        		// 启动密码输入正确
        		this.setResult(main.Ret_PassWord_Ok, getIntent());
        	} else {
        		Toast.makeText(InputPassDlg.this, "启动密码错误！", Toast.LENGTH_SHORT).show();
        		this.setResult(main.Ret_PassWord_Error, getIntent());
        	}
        	this.finish();
        }		
	}

    // 设置本对话框文本大小
	private void UiSetTextSize() {
        SharedPreferences setting = getSharedPreferences("xa_heluo", 0);
        int iTextSize = setting.getInt("uisize", 5);
        // A stored size of 5 leaves the layout's own text sizes in place.
        if (iTextSize == 5)
        	return;
        TextView labelTextView = (TextView) findViewById(R.id.TextViewPassWord);
		labelTextView.setTextSize(iTextSize); 
		this.BtoOk.setTextSize(iTextSize);
		this.EdtPass.setTextSize(iTextSize);
        this.BtoCancel.setTextSize(iTextSize);
	}
	
}
