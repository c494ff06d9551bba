/*
 * Settings screen that loads the saved values from the "xa_heluo" preferences into six option
 * spinners, two font-size spinners and a menu-height field, then writes them back when the set
 * button is pressed. onCreate fills every adapter before it applies the stored positions, because
 * setSelection indexes into those adapters. Font sizes are stored as sizes, not positions, so
 * loading and saving apply matching offsets. UiSetTextSize applies the stored UI size to the
 * labels, buttons and the height field. A valid menu height also goes straight to
 * Global.MyMenuHei, while the other values are only saved, and the success message asks for a new
 * chart to see the change.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener{
	/**
	 * Each of these six spinners saves its selected position, so the order of the add calls below
	 * fixes what each stored integer means; reordering items changes how values already saved are
	 * read.
	 */
	private Spinner     SpnDate, SpnZiShi, SpnLi, SpnRiGua, SpnShiGua, SpnRiGuaJiaoJie;
	private	Spinner		SpnFontSize, SpnUiFontSize;
	private Button 		BtoCancel, BtoSet;
	private TextView	TxtMenuHei;
	private EditText	EdtMenuHei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.set);
	    
	    SpnDate = (Spinner)findViewById(R.id.SpnDate) ;
	    SpnZiShi = (Spinner)findViewById(R.id.SpnZiShi) ;
	    SpnLi = (Spinner)findViewById(R.id.SpnBaZiDaYun) ;
	    SpnRiGua = (Spinner)findViewById(R.id.SpnRiGua) ;
	    SpnShiGua = (Spinner)findViewById(R.id.SpnShiGua) ;
	    SpnRiGuaJiaoJie = (Spinner)findViewById(R.id.SpnRiGuaJiaoJie);

		BtoSet = (Button)findViewById(R.id.BtoSet);
		BtoCancel = (Button)findViewById(R.id.BtoCancel);
		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		
		//日期
 	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("使用北京时间");
		adapter.add("使用真太阳时");
		adapter.add("使用地方时");
		SpnDate.setAdapter(adapter);

		//子时
 	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("明日明时");
		adapter.add("明日今时");
		adapter.add("今日明时");
		adapter.add("今日今时");
		SpnZiShi.setAdapter(adapter);

		//八字大运
 	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("公历精算");
		adapter.add("农历精算");
		adapter.add("公历简算");
		adapter.add("农历简算");
		SpnLi.setAdapter(adapter);
		
		//日卦交接计算
 	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("计算到时分");
		adapter.add("计算到日");
		SpnRiGuaJiaoJie.setAdapter(adapter);

		//日卦
 	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("六日一变");
		adapter.add("五日一变");
		SpnRiGua.setAdapter(adapter);
		
		//时卦计算方式
 	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("阴阳时分");
		adapter.add("同流年月");
		SpnShiGua.setAdapter(adapter);
		
		//大排盘的字模大小
		SpnFontSize = (Spinner)findViewById(R.id.SpnFontSize) ;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 6号字体 --> 150号字体
		for( int i = 6; i <= 150; i ++ ){
			adapter.add( String.format( "%d号", i ) );
		}
		SpnFontSize.setAdapter( adapter );
		
		//ui的字模大小
		SpnUiFontSize = (Spinner)findViewById(R.id.SpnUiFontSize) ;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 默认，然后 6号字体 --> 150号字体
		adapter.add("默认");
		for( int i = 6; i <= 150; i ++ ){
			adapter.add( String.format( "%d号", i ) );
		}
		SpnUiFontSize.setAdapter( adapter );

		SharedPreferences sp_cfg	=getSharedPreferences( "xa_heluo",0 );
		// The fallback 5 maps to position 0, the default entry, so a first run shows the default
		// UI size.
		SpnUiFontSize.setSelection( sp_cfg.getInt( "uisize", 5 ) - 5 );
		// The stored size minus 6 gives the position, with Global.G_DefFontSize used when nothing
		// has been saved yet.
		SpnFontSize.setSelection( sp_cfg.getInt( "fontsize", Global.G_DefFontSize ) - 6 );
		SpnDate.setSelection( sp_cfg.getInt( "idate", 0 ) );
		SpnZiShi.setSelection( sp_cfg.getInt( "ziShi", 0 ) );
		SpnLi.setSelection( sp_cfg.getInt( "yunDate", 0 ) );
		SpnRiGuaJiaoJie.setSelection( sp_cfg.getInt( "riGuaCalc", 0 ) );
		SpnRiGua.setSelection( sp_cfg.getInt( "riGua", 0 ) );
		SpnShiGua.setSelection( sp_cfg.getInt( "shiGua", 0 ) );
		
		//导航栏高度
		EdtMenuHei = (EditText)findViewById( R.id.EdtMenuHei );
		TxtMenuHei = (TextView)findViewById( R.id.TextViewMenuHei );
		// Shown as plain decimal text, so onClick can parse the edited value back with
		// Integer.parseInt.
		EdtMenuHei.setText( String.format( "%d", 
				sp_cfg.getInt( "menuHei",Global.G_DefMenuHei ) ) );

		// Called last because it resizes views held in members that are only assigned above,
		// including EdtMenuHei and TxtMenuHei.
		UiSetTextSize();
    }
    
    @Override
    public void onClick(View v) {
    	// Cancel only closes the screen, so nothing edited here is written.
    	if ( v == BtoCancel ) {
    		finish();
    	}
    	if ( v == BtoSet ) {
    		SharedPreferences sp = getSharedPreferences( "xa_heluo", 0 );
    		SharedPreferences.Editor  spe = sp.edit();
    		
    		// These reverse the load offsets: UI position p is saved as p + 5 and chart font
    		// position p as p + 6, so position 0 of the chart spinner saves 6.
    		spe.putInt( "uisize", SpnUiFontSize.getSelectedItemPosition() + 5 );
    		spe.putInt( "fontsize", SpnFontSize.getSelectedItemPosition() + 6 );
	    	spe.putInt( "idate", SpnDate.getSelectedItemPosition() );
	    	spe.putInt( "ziShi", SpnZiShi.getSelectedItemPosition() );
	    	spe.putInt( "yunDate", SpnLi.getSelectedItemPosition() );
	    	spe.putInt( "riGuaCalc", SpnRiGuaJiaoJie.getSelectedItemPosition() );
	    	spe.putInt( "riGua", SpnRiGua.getSelectedItemPosition() );
	    	spe.putInt( "shiGua", SpnShiGua.getSelectedItemPosition() );

	    	// The height is checked after the spinner values are put but before commit, so an
	    	// invalid height returns and saves nothing at all, and the screen stays open for
	    	// correction.
	    	String hei = EdtMenuHei.getText().toString().trim();
	    	if ( hei.length() < 1 ) {
	    		Toast.makeText( SetDlg.this, "导航栏高度，数字在 30-400之间！！",
	    				Toast.LENGTH_LONG ).show();
	    		return ;
	    	}
	    	int mhei;
	    	// Text that is not a number becomes 0, which fails the range test and shows the same
	    	// message as an empty field; for example "abc" gives 0 and is rejected, while "30" and
	    	// "400" are accepted.
	    	try { mhei = Integer.parseInt( hei ); } catch ( NumberFormatException e ) { mhei = 0; }
	    	if ( mhei < 30 || mhei > 400 ) {
	    		Toast.makeText( SetDlg.this, "导航栏高度，数字在 30-400之间！！",
	    				Toast.LENGTH_LONG ).show();
	    		return ;
	    	}
	    	spe.putInt( "menuHei", mhei );
	    	// The global is updated in memory right away, alongside the stored copy.
	    	Global.MyMenuHei = mhei;
	    	
	    	// commit writes synchronously, so the values are stored before the message is shown
	    	// and the screen closes.
	    	spe.commit();
	    	String msg = "已经保存软件设置，请重新排盘才能看到改变！";
	    	Toast.makeText( SetDlg.this, msg, Toast.LENGTH_LONG ).show();
	    	finish();
    	}
    }
    
    /**
     * Reads the saved uisize rather than the spinner, so a change only shows the next time a
     * screen opens; 5 keeps the layout's own sizes, and any other value is passed to setTextSize,
     * which takes scaled pixels.
     */
    private void UiSetTextSize() {
    	SharedPreferences sp_cfg	=getSharedPreferences( "xa_heluo",0 );
    	// 5 表示默认大小
    	int size = sp_cfg.getInt( "uisize", 5 );
    	if ( size == 5 )
    		return;
    	
    	TextView txtTmp;
    	
    	txtTmp = (TextView)findViewById( R.id.TextViewPanFont );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewUiFont );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewZiShi );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewBaZiDaYun );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewRiGuaJiaoJie );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewRiGua );
    	txtTmp.setTextSize( size );
    	txtTmp = (TextView)findViewById( R.id.TextViewShiGua );
    	txtTmp.setTextSize( size );
    	
    	BtoSet.setTextSize( size );
    	BtoCancel.setTextSize( size );
    	
    	EdtMenuHei.setTextSize( size );
    	TxtMenuHei.setTextSize( size );
    }
}
