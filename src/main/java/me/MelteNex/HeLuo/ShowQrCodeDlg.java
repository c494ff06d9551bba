/*
 * Shows a fixed layout whose only button closes the activity, and sets that button's text to the
 * saved "uisize" unless it is the default value 5.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ShowQrCodeDlg extends Activity implements View.OnClickListener {
	private Button BtoClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.showqrcode);
	    
		BtoClose = (Button)findViewById(R.id.BtoQrClose);
		BtoClose.setOnClickListener(this);
		
		UiSetTextSize();
    }
    
    @Override
    public void onClick(View v) {
    	if ( v == BtoClose ) {
    		finish();
    	}
    }
    
    private void UiSetTextSize() {
    	SharedPreferences sp_cfg	=getSharedPreferences( "xa_heluo",0 );
    	// 5 表示默认大小
    	int size = sp_cfg.getInt( "uisize", 5 );
    	if ( size == 5 )
    		return ;
    	
    	BtoClose.setTextSize( size );
    }
}
