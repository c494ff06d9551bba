/*
 * Shows either the hexagram explanation or one fortune text chosen from a spinner, with both texts
 * taken from main.m_heLuo. The caller passes the starting spinner position as "selItem", and on
 * close the last shown position is returned the same way with result code main.Ret_AutoDec, so the
 * next opening can start there.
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

// 显示卦象解释及运势文字
public class ShowDecDlg extends Activity implements View.OnClickListener {
	private Spinner	SpnSel;
	private Button	BtoShow, BtoClose;
	private TextView TxtShow;
	
	private int m_selItem;		// 选择的第几项
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.showdec);
	    
	    Intent it = getIntent();
	    m_selItem = it.getIntExtra("selItem", 0);

	    // 找到显示控件，设置相关回调函数
	    SpnSel = (Spinner)findViewById( R.id.SpnSelDec ) ;
	    BtoShow = (Button)findViewById( R.id.BtoDec ) ;
	    BtoClose = (Button)findViewById( R.id.BtoRetDec ) ;
	    TxtShow = (TextView)findViewById( R.id.TxtShowDec ) ;
		BtoShow.setOnClickListener( this );
		BtoClose.setOnClickListener( this );

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("卦像解释");
		// Position 0 is the explanation entry and LiuNianStringArray appends the rest, so any
		// position n of 1 or more is passed straight to MakeYunText.
		main.m_heLuo.LiuNianStringArray( adapter );
		SpnSel.setAdapter(adapter);

		// Selected before ShowDecText runs, so the first text shown matches the passed item.
		SpnSel.setSelection( m_selItem );
		
		TxtShow.setText( "" );
		
		UiSetTextSize();
		
		ShowDecText();
    }
    
    @Override
    public void onClick(View v) {
    	if ( v == BtoClose ) {
    		Intent it = getIntent();
    		// m_selItem only changes in ShowDecText, so a spinner change that is not followed by
    		// the show button is not returned.
    		it.putExtra( "selItem", m_selItem );
    		setResult( main.Ret_AutoDec, it );
    		finish();
    	}
    	if ( v == BtoShow ) {
    		ShowDecText();
    	}
    }
    
    /**
     * Reads the spinner position into m_selItem, then shows g_sMerge for position 0 or the
     * MakeYunText result for that position otherwise.
     */
    private void ShowDecText() {
		String sz = null;
		m_selItem = SpnSel.getSelectedItemPosition();
		if ( m_selItem == 0 ) {
			sz = main.m_heLuo.g_sMerge;
		} else {
			sz = main.m_heLuo.MakeYunText(m_selItem);
		}

		TxtShow.setText( sz );
    }
    
    private void UiSetTextSize() {
    	SharedPreferences sp_cfg = getSharedPreferences( "xa_heluo",0 );
    	// 5 表示默认大小
    	int size = sp_cfg.getInt( "uisize", 5 );
    	if ( size == 5 )
    		return;
    	BtoShow.setTextSize( size );
    	BtoClose.setTextSize( size );
    	
    	TxtShow.setTextSize( size );
    }
}
