/*
 * Lets the user pick the date and time for a yearly chart and has the shared main.m_heLuo object
 * compute it. onCreate converts the current chart's Julian value to year, month, day, hour and
 * minute, fills five spinners covering 111 years from the loaded Gregorian year, and preselects
 * that date. The Pai button reads the spinners back into m_iLiuDate through GetInputData, then
 * RunLiuPanel computes; the activity finishes with Ret_LiuPan only on success. UiSetTextSize must
 * run before the adapters are built, because they copy m_iTextSize.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Date;

public class LiuNianPanDlg extends Activity implements View.OnClickListener {

	/**
	 * Yearly chart of the current subject, used here only for its Julian date.
	 */
	private MXianLiuPan m_xianLiu;
    private Button BtoCancel;
    private Button BtoNow;
    private Button BtoPai;
	private Spinner SpnD;
	private Spinner SpnH;
        private Spinner SpnM;
        private Spinner SpnMinute;
        private Spinner SpnY;
        private short[] m_iLiuDate = new short[5];  // 流年干支排盘时间  年月日时分
        private short [] m_gDate = new short [5]; // 装入公历 年月日时分
        private int m_iTextSize = 0; // 用户设置的全局UI文本大小，为0表示系统缺省

        @Override
        public void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);

        	this.setContentView(R.layout.liunianpan);

        	// Requires main.m_heLuo to already hold a computed chart; its yearly date is written
        	// into m_iLiuDate.
        	this.m_xianLiu = main.m_heLuo.m_xianLiu; // 当前已经排好的测算对象的流年（小运）盘
        	
        	// 当前测算类型已经排好盘，显示对应的流年干支
        	main.m_heLuo.m_yiConn.Julian2Cal(m_xianLiu.Get_LiuJulian(), m_iLiuDate);
        	
        	// 显示按钮
        	this.BtoPai = (Button) this.findViewById(R.id.BtoPaiLiu);
        	this.BtoPai.setOnClickListener(this);
        	
        	this.BtoCancel = (Button) this.findViewById(R.id.BtoCancelLiu);
        	this.BtoCancel.setOnClickListener(this);
        	
        	this.BtoNow = (Button) this.findViewById(R.id.BtoNow2);
        	this.BtoNow.setOnClickListener(this);
        	
        	this.SpnY = (Spinner) this.findViewById(R.id.SpnY2);
        	this.SpnM = (Spinner) this.findViewById(R.id.SpnM2);
        	this.SpnD = (Spinner) this.findViewById(R.id.SpnD2);
        	this.SpnH = (Spinner) this.findViewById(R.id.SpnH2);
        	this.SpnMinute = (Spinner) this.findViewById(R.id.SpnMinute2);
        	
        	// Must come before the adapter setup below, because each adapter copies m_iTextSize
        	// when it is created.
        	UiSetTextSize();
        	
        	// 流年年份从装入的公历年起，共111年
        	String[] strYear = new String[111];
        	String[] strMonth = new String[12];
        	String[] strDay = new String[31];
        	String[] strHour = new String[24];
        	String[] strMinute = new String[60];
        	
        	// 获取公历时间
        	main.m_heLuo.Get_GongLi(m_gDate);
        	
        	
        	// One loop fills all five lists; each list is written only while i is below its
        	// length.
        	for (int i = 0; i <= 110; i++){
        		int y = m_gDate[0] + i;
        		// Skips year 0 in the labels: with a start year of -2, i=1 gives -1 shown as "-2年"
        		// and i=2 gives 0 shown as "-1年"; GetInputData reverses this shift.
        		if (y <= 0) y = y - 1;
        		strYear[i] = String.format("%d年", y);
        		if (i < 12)
        			strMonth[i] = String.format("%d月", i + 1);
        		if (i < 31)
        			strDay[i] = String.format("%d日", i + 1);
        		if (i < 24){
        			// 显示24小时的时，同时显示两小时对应的地支名称
        			strHour[i] = String.format("%d时", i);
        			int hTemp = i;
        			// Odd hours are rounded up to the next even hour so each two-hour block shares
        			// one index: 23 and 0 give dz=1, 1 and 2 give dz=2, 3 and 4 give dz=3.
        			if ((hTemp%2) == 1)
        				hTemp = (hTemp + 1)%24;
        			int dz = ((hTemp/2) + 1)%12; // dz对应的就是地支序号 0-11
        			strHour[i] = strHour[i] + Global.DiZhi[dz];
        		}
        		if (i < 60)
        			strMinute[i] = String.format("%d分", i);
        	}
        	
        	// year
        	MySpinnerAdapter adapterY = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strYear);
        	adapterY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 更新当前Spinner的文本大小，然后创建下拉列表菜单
        	adapterY.g_iTextSize = this.m_iTextSize;
        	this.SpnY.setAdapter(adapterY);
        	
        	// month
        	MySpinnerAdapter adapterM = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strMonth);
        	adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 更新当前Spinner的文本大小，然后创建下拉列表菜单
        	adapterM.g_iTextSize = this.m_iTextSize;
        	this.SpnM.setAdapter(adapterM);    
        	
        	// day
        	MySpinnerAdapter adapterD = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strDay);
        	adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 更新当前Spinner的文本大小，然后创建下拉列表菜单
        	adapterD.g_iTextSize = this.m_iTextSize;
        	this.SpnD.setAdapter(adapterD);
        	
        	// hour
        	MySpinnerAdapter adapterH = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strHour);
        	adapterH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 更新当前Spinner的文本大小，然后创建下拉列表菜单
        	adapterH.g_iTextSize = this.m_iTextSize;
        	this.SpnH.setAdapter(adapterH);
        	
        	// minute
        	MySpinnerAdapter adapterMinute = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strMinute);
        	adapterMinute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 更新当前Spinner的文本大小，然后创建下拉列表菜单
        	adapterMinute.g_iTextSize = this.m_iTextSize;
        	this.SpnMinute.setAdapter(adapterMinute);
        	
        	// 当前盘流年的时间
        	int y = this.m_iLiuDate[0] - this.m_gDate[0];
        	if (y < 0) y = 0;
        	if (y > 110) y = 110;
        	this.SpnY.setSelection(y);
        	// Month and day are 1-based in m_iLiuDate, hour and minute 0-based, matching list
        	// positions; the day list always has 31 entries whatever the month.
        	this.SpnM.setSelection(this.m_iLiuDate[1] - 1);
        	this.SpnD.setSelection(this.m_iLiuDate[2] - 1);
        	this.SpnH.setSelection(this.m_iLiuDate[3]);
        	this.SpnMinute.setSelection(this.m_iLiuDate[4]);

        }

            // 处理用户点击按钮
            @Override
            public void onClick(View v) {
                if (v == this.BtoCancel) {
                	// 取消排盘，直接退出
                    setResult(0, getIntent());
                    finish();
				}
                
				if (v == this.BtoPai) {
					// 开始排盘
					if (this.GetInputData() == true){
						// If the computation fails the dialog stays open so the user can change
						// the date.
						if (this.RunLiuPanel() == true){
							setResult(main.Ret_LiuPan, getIntent());
							finish();
						}
					}
				}
				
				// 现在
                if (v == this.BtoNow) {
                	Date today = new Date();
                	
                	int iYear = today.getYear() + 1900;
                	// 公元前年份没有0年，故得增加1
                	if (iYear < 0) iYear = iYear + 1;

        			// Same clamping as in onCreate; month, day, hour and minute come straight from
        			// Date, whose month is already 0-based and whose day is 1-based.
        			int y = iYear  - m_gDate[0];
                	if (y < 0) y = 0;
                	if (y > 110) y = 110;

                	this.SpnY.setSelection(y);
                	this.SpnM.setSelection(today.getMonth());
                	this.SpnD.setSelection(today.getDate()-1);
                	this.SpnH.setSelection(today.getHours());
                	this.SpnMinute.setSelection(today.getMinutes());
                }
            }

            // 填充流年测算时间
            private boolean GetInputData() {
            	int iYear;
            	int iTemp;
            	// spinner
            	String strTemp = this.SpnY.getSelectedItem().toString();
            	// Takes the number in front of 年 in the label, e.g. "1990年" gives 1990; the
            	// position alone is not enough because the list starts at a variable year.
            	strTemp = strTemp.substring(0, strTemp.indexOf("年"));
            	
            	iYear = 2023; // 解析失败时的缺省年份
            	try {
            		iYear =Integer.parseInt(strTemp);
				} catch (NumberFormatException e) {
				}
            	
            	// Undoes the label shift, so "-1年" becomes 0 internally.
            	if (iYear < 0)
            		iYear = iYear + 1;
            	
            	this.m_iLiuDate[0] = (short)iYear;
            	
            	// month
            	iTemp = this.SpnM.getSelectedItemPosition();
            	this.m_iLiuDate[1] = (short)(iTemp + 1);
            	
            	// day
            	iTemp = this.SpnD.getSelectedItemPosition();
            	this.m_iLiuDate[2] = (short)(iTemp + 1);
            	
            	// hour
            	iTemp = this.SpnH.getSelectedItemPosition();
            	this.m_iLiuDate[3] = (short)(iTemp);
            	
            	// minute
            	iTemp = this.SpnMinute.getSelectedItemPosition();
            	this.m_iLiuDate[4] = (short)(iTemp);
            	
            	// Always returns true, so onClick always goes on to RunLiuPanel.
            	return true;
            }

 // 排流年盘
        private boolean RunLiuPanel() {
        	// Run_LiuNian reads all five fields of m_iLiuDate; on failure the message left in
        	// g_sErr is shown to the user.
        	boolean bReturn = main.m_heLuo.Run_LiuNian(m_iLiuDate);
    		if (bReturn != true) {
    			Toast.makeText(LiuNianPanDlg.this, main.m_heLuo.g_sErr, Toast.LENGTH_LONG).show();
    			// 出错，清除排盘状态
    			main.m_heLuo.g_iPan = 0;
    		}
        	return bReturn;
		}
        
		/**
		 * Reads the global size preference; the default 5 becomes 0 so the spinner adapters keep
		 * system sizes, while any other value is applied to the three buttons and passed on to the
		 * adapters.
		 */
		private void UiSetTextSize() {
        	SharedPreferences setting = getSharedPreferences("xa_heluo", 0); 
        	this.m_iTextSize = 0;
            this.m_iTextSize = setting.getInt("uisize", 5);
            if (this.m_iTextSize == 5){
            	this.m_iTextSize = 0;
            	return;
            }
            this.BtoNow.setTextSize(this.m_iTextSize);
            this.BtoPai.setTextSize(this.m_iTextSize);
            this.BtoCancel.setTextSize(this.m_iTextSize);
            
		}
  
}
