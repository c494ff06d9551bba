/*
 * Registration screen that shows either the serial from main.m_chkSoft or a registered marker,
 * lets the user copy the serial and paste in a registration number, and checks what is entered. A
 * 15-digit code is stored in Fregcode, checked by ChkNumA, ChkNumB and ChkNumC in that order, and
 * only written with WriteRegCode if all three pass. The caller gets result 0 on close or when
 * already registered, 104 with the "reg" flag after a submission, and 11666 once the storage
 * permission is granted.
 */
package me.MelteNex.HeLuo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public class SoftRegDlg extends Activity implements View.OnClickListener {
	private Button  	BtoOk, BtoPaste, BtoCopy, BtoClose;
	private EditText	EdtReg, EdtSer;
	private	TextView	TxtSoftReg;
	/**
	 * Registered state: it starts from the caller's "reg" extra and is set true only after all
	 * three checks pass.
	 */
	private boolean		m_bFlag;

	// 创建或开启时调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.softreg);
	    setTitle( R.string.AppVerName );
	    
	    Intent it = getIntent();
	    // 已注册标志
	    m_bFlag = it.getBooleanExtra( "reg", false );
	    
		BtoOk = (Button)findViewById(R.id.BtoRegOk);
		BtoClose = (Button)findViewById(R.id.BtoRegClose);
		EdtSer = (EditText)findViewById(R.id.EdtSerNum);
		EdtReg = (EditText)findViewById(R.id.EdtRegNum);
		BtoCopy = (Button)findViewById(R.id.BtoSerCopy);
		BtoPaste = (Button)findViewById(R.id.BtoRegPaste);
		
		BtoOk.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);
		BtoPaste.setOnClickListener(this);

		// 已经注册了
		if ( m_bFlag ) {
			EdtSer.setText( "已注册" );
			EdtReg.setText("已注册");
		} else {
			EdtSer.setText( main.m_chkSoft.Fsoftsn );
			EdtReg.setText("");
		}
		
		TxtSoftReg = (TextView)findViewById( R.id.TxtSoftReg );
		ShowText( R.raw.softreg, TxtSoftReg );
		
		UiSetTextSize();
		
		// 申请存储权限
		if ( !CheckPhonePremssion() ) {
			EdtSer.setText( "请打开需要的权限！" );
		}
    }
    
    private void ShowText( int id, TextView txt ) {
        try ( InputStream InpStream = getResources().openRawResource( id ) ) {
        	int iLen = InpStream.available();
        	iLen += 10;		// 安全起见
        	byte[] b = new byte[ iLen ];
        	while ( --iLen >= 0 )
        		b[iLen] = 0;

        	InpStream.read( b );
        	String tmpStr = new String( b );
        	// Windows 需要把 回车换行变为换行 
        	tmpStr = tmpStr.replace( "\r", "" );
        	txt.setText( tmpStr );
        } catch (Exception e) {
        	txt.setText( "文件丢失，无法读取！" );
        }
    }
    
    @Override
    public void onClick( View v ) {
    	if ( v == BtoClose ) {
    		// Gives result 0 with no data, so the caller learns nothing about registration.
    		setResult( 0, null );
    		finish();
    	}
    	if ( v == BtoCopy ) {
    		ClipboardManager cmb = (ClipboardManager) 
    				getSystemService( Context.CLIPBOARD_SERVICE );
    		// Copies whatever the serial field shows, which can also be the registered marker or
    		// the permission prompt.
    		cmb.setText(EdtSer.getText().toString());
    		Toast.makeText( this, "系列号复制完成！", Toast.LENGTH_LONG ).show();
    	}
    	if ( v == BtoPaste ) {
    		ClipboardManager cmb = (ClipboardManager) 
				getSystemService( Context.CLIPBOARD_SERVICE );
    		// 剪贴板为空时不粘贴
    		CharSequence clip = cmb.getText();
    		if ( clip != null ) {
    			EdtReg.setText( clip.toString() );
    		}
    	}
    	if ( v == BtoOk ) {
    		if ( m_bFlag ) {
	    		setResult( 0, null );
    			finish();
    			return;
    		}
    		
    		String sz = EdtReg.getText().toString().trim();
    		// Exactly 15 characters after trimming; for example, a 14-digit entry is rejected
    		// here, and "1234567890abcde" passes this test but fails the digit loop.
    		if ( sz.length() != 15 ) {
    			Toast.makeText( this, "请输入注册号。", Toast.LENGTH_LONG ).show();
    			return ;
    		}
    		
    		// 检测数字串
    		for ( int i = 0; i < sz.length(); i ++ ) {
    			// Only the ASCII characters '0' to '9' count as digits, so letters, spaces inside
    			// the code or full-width digits are refused.
    			boolean b = ( sz.charAt( i ) >= '0' ) && 
    					( sz.charAt( i ) <= '9' );
    			if ( !b ) {
    				Toast.makeText( SoftRegDlg.this, "请输入数字。", Toast.LENGTH_LONG ).show();
    				return ;
    			}
    		}
    		
    		// Assigned before the checks, which take no arguments, and it stays assigned even when
    		// they fail.
    		main.m_chkSoft.Fregcode = sz;
    		
    		// 检测输入的注册号是否正确
    		if ( main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC() ) {
    			main.m_chkSoft.WriteRegCode( sz );
    			m_bFlag = true;
    		}

    		// Result 104 comes back on both success and failure, so the caller must read the "reg"
    		// extra to tell them apart.
    		Intent it = getIntent();
    		it.putExtra( "reg", m_bFlag );
		    setResult( 104, it );
    		finish();
    	}
    }
    
    private void UiSetTextSize() {
    	SharedPreferences sp_cfg	= getSharedPreferences( "xa_heluo",0 );
    	// 5 表示默认大小
    	int size = sp_cfg.getInt( "uisize", 5 );
    	if ( size == 5 )
    		return;

    	TextView tTmp = (TextView)findViewById( R.id.TextViewXiLieHao );
    	tTmp.setTextSize( size );
    	tTmp = (TextView)findViewById( R.id.TextViewZhuCeHao );
    	tTmp.setTextSize( size );
    	
    	BtoOk.setTextSize( size );
    	BtoClose.setTextSize( size );
    	EdtSer.setTextSize( size );
    	EdtReg.setTextSize( size );
    	BtoCopy.setTextSize( size );
    	BtoPaste.setTextSize( size );
    }
    
	/**
	 * Returns true when write-storage permission is already granted; otherwise it starts an
	 * asynchronous request with code 1314 and returns false at once, before the user answers.
	 */
	private boolean CheckPhonePremssion() {
		boolean bRet = true;
		// Android 6.0需要动态获取危险权限
		if ( ContextCompat.checkSelfPermission( this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE ) 
				!= PackageManager.PERMISSION_GRANTED ) {
			// 没有权限的时候申请权限
			String[] permissions = new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			ActivityCompat.requestPermissions( this, permissions, 1314 );
			bRet = false;
		}
		return bRet;
	}
	
    // 请求权限返回后的接口
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions,
    				int[] grantResults ) {
    	switch ( requestCode ) {
    	case 1314:
    		// An empty result array, which Android gives when the request is interrupted, counts
    		// as denied.
    		boolean bOpenFlag = grantResults.length > 0
    				&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
    		if ( !bOpenFlag ) {
    			Toast.makeText( this, "没有开启存储权限，将影响软件注册！",
    					Toast.LENGTH_LONG ).show();
    		} else {
    			Toast.makeText( this, "已经开启存储权限，请重启软件！",
    					Toast.LENGTH_LONG ).show();

	    		// Returns the original intent with result 11666 and closes, as the message asks
	    		// for a restart.
	    		setResult( 11666, getIntent() );
    			finish();
    		}
    		break;
    	}
    }
}
