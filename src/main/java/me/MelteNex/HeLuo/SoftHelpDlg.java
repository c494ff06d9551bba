/*
 * Help screen that shows the app version name, a help text read from a raw resource, and buttons
 * that open a web page, open the QR code screen, or close. The share button is hidden at creation.
 * ShareApkFile builds a system chooser intent that sends the installed package file. UiSetTextSize
 * applies the saved UI size to the labels and buttons when it is not the default.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

public class SoftHelpDlg extends Activity implements View.OnClickListener {
	private	Button	BtoHome, BtoCode, BtoShare, BtoClose;
	private TextView	TxtSoft;
	private	TextView	TxtHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.softhelp);
	    
		BtoClose = (Button)findViewById(R.id.BtoHelpOk);
	    TxtHelp = (TextView)findViewById( R.id.TxtHelp ) ;
		BtoClose.setOnClickListener(this);
		
		TxtSoft = (TextView)findViewById( R.id.TextViewSoft );
		String softVer = getResources().getString( R.string.AppVerName )
				+ " 安卓版";
		TxtSoft.setText( softVer );
		
		BtoShare = (Button)findViewById( R.id.BtoShare );
		// Hidden but still looked up, because UiSetTextSize resizes it along with the other
		// buttons.
		BtoShare.setVisibility( View.GONE );
		BtoCode = (Button)findViewById( R.id.BtoQrCode );
		BtoCode.setOnClickListener( this );
		BtoHome = (Button)findViewById( R.id.BtoHome );
		BtoHome.setOnClickListener( this );

		ShowText( R.raw.help, TxtHelp );

		UiSetTextSize();
    }
    
    @Override
    public void onClick(View v) {
    	if ( v == BtoHome ) {
    		Intent it;
    		it = new Intent();
    		it.setData(Uri.parse("http://www.heluo-soft.example/DownAnd/And.html"));
    		it.setAction(Intent.ACTION_VIEW);
    		// ACTION_VIEW with the page address lets the system choose which app opens it.
    		startActivity( it );
    	}
    	if ( v == BtoCode ) {
    		startActivity( new Intent( this, ShowQrCodeDlg.class ) );
    	}
    	if ( v == BtoClose ) {
    		finish();
    	}
    }
    
    // 分享安装包文件
    private boolean ShareApkFile( String PackageName ) {
    	// Returns true once the package is found and the chooser has been started; an unknown
    	// package name makes getPackageInfo throw NameNotFoundException and leaves false.
    	boolean ret = false;
		PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo( PackageName, 0);
            String pathApk = packageInfo.applicationInfo.sourceDir; // app安装路径
            File dirFile = new File( pathApk );
    		Intent share = new Intent();
    		share.setAction(Intent.ACTION_SEND);//设置分享行为 
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            	share.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            	try {
					share.putExtra(Intent.EXTRA_STREAM,
							FileProvider.getUriForFile( this,
									PackageName + ".fileProvider",
									dirFile ) );
				} catch ( IllegalArgumentException e ) {
					e.printStackTrace();
				}
            } else {
				share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile( dirFile ) );//采用流的方式传输文件
            }
    		share.setType( "application/vnd.android.package-archive" );//设置分享内容的类型
    		// Sets the NEW_TASK flag on the share intent, which then goes inside the chooser
    		// intent.
    		share.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    		startActivity(Intent.createChooser(share, "Share to..."));//目标应用选择对话框的标题 
    		ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }
	
	private void ShowText( int id, TextView txt ) {
        try ( InputStream InpStream = getResources().openRawResource( id ) ) {
        	// The buffer is sized from available() plus 10 spare bytes and filled by a single
        	// read, and new String decodes it with the platform default charset.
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
        	// Any failure, such as a missing resource, shows this fixed message in place of the
        	// text.
        	txt.setText( "文件丢失，无法读取！" );
        }
	}
	
    private void UiSetTextSize() {
    	SharedPreferences sp_cfg	=getSharedPreferences( "xa_heluo",0 );
    	// 5 表示默认大小
    	int size = sp_cfg.getInt( "uisize", 5 );
    	if ( size == 5 )
    		return;
    	
    	TextView tTmp = (TextView)findViewById( R.id.TextViewShow1 );
    	tTmp.setTextSize( size );
    	tTmp = (TextView)findViewById( R.id.TextViewShow2 );
    	tTmp.setTextSize( size );
    	BtoClose.setTextSize( size );
    	TxtHelp.setTextSize( size );
    	BtoHome.setTextSize( size );
    	BtoCode.setTextSize( size );
    	BtoShare.setTextSize( size );
    	TxtSoft.setTextSize( size );
    }
}
