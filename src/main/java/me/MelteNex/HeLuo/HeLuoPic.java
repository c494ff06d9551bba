/*
 * Draws and handles touch on the main chart screen. It has a five-cell menu bar across the top, a
 * splash image with a caption until a chart exists, the chart itself (drawn by main.m_heLuo), and
 * a small lock toggle under the menu bar. onDraw first scales the shared Global sizes and caches
 * font sizes, and onTouchEvent later hit-tests against that same geometry. Touches on a menu cell
 * open other screens, and horizontal swipes flip between two chart pages. While locked, every
 * touch only shows a toast.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class HeLuoPic extends View
{
	private static final String MyMenuName[] = { "分析", "新建", "评语", "命例",
		"菜单" };
	
	/**
	 * Index of the menu cell hit on the last finger-up, or -1 when the touch was outside the menu
	 * bar.
	 */
	public int			m_menuId = -1;
	private int			m_wid, m_hei;
	private int			m_iFont, m_iFontBk;
	private boolean		m_bFont;
	private Bitmap 		m_bkBmp;
	private Rect 		m_bkRect		= new Rect();
	private Rect		m_rect			= new Rect();
	private Rect    	m_rectTwo       = new Rect();
	private float		m_fDownX;
	private Context 	m_content;
	private boolean  	m_bBack;
	/**
	 * Static, so the scaling in onDraw runs once per process rather than once per view instance.
	 */
	public static boolean m_calSize = true;
	private Rect m_rcLock=new Rect();
	private boolean m_bLock=false;
	float m_x,m_y;
	public HeLuoPic(Context context)
	{
		super(context);
		m_content=context;
		m_bFont = false;
		m_iFont = 18;
		Resources res = m_content.getResources();  // resource object
		m_bkBmp = ((BitmapDrawable)res.getDrawable(R.drawable.yi)).getBitmap();
		//图片大小
       	m_bkRect.left=1;
       	// Source rectangle for drawing the background bitmap, covering the whole image except its
       	// first row and column.
       	m_bkRect.right=m_bkBmp.getWidth();
       	m_bkRect.top=1;
		m_bkRect.bottom=m_bkBmp.getHeight();
		m_bBack = true;
		setLongClickable(true);
		setFocusable(true);  
		setFocusableInTouchMode(true);  
	}

	/**
	 * Finds m_iFont by raising the size from 1 until the sample text reaches one menu cell's
	 * width, or its height plus 6 reaches the menu height, then steps back one size. It finds
	 * m_iFontBk by raising that size until a longer string reaches the full view width. Both are
	 * cached through m_bFont, so they depend on the width and menu height at the first draw.
	 */
	private void GetMyMenuFont(Canvas canvas, Paint paint)
	{
		Rect rect = new Rect();
		String str = "中国家";
		int len = str.length();
		int maxWid = m_wid / MyMenuName.length;
		m_iFont = 1;
		while (true)
		{
			paint.setTextSize(m_iFont);
			paint.getTextBounds(str, 0, len, rect);
			if (rect.width() >= maxWid)
				break;
			if (rect.height() + 6 >= Global.MyMenuHei)
				break;
			m_iFont++;
		}
		--m_iFont;
		// 背影字
		// 求用多大的字能使一行能放得下
		str = "国家探索人生命运　弘扬易学文化国家";
		len = str.length();
		maxWid = m_wid;
		m_iFontBk = 1;
		while (true)
		{
			paint.setTextSize(m_iFontBk);
			paint.getTextBounds(str, 0, len, rect);
			if (rect.width() >= maxWid)
				break;
			m_iFontBk++;
		}
		m_bFont = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		Rect rect = new Rect();
		RectF rcF = new RectF();
		m_wid = getWidth();
		m_hei = getHeight();
		//pan类里存高宽
		main.m_heLuo.m_scrWid = m_wid;
		main.m_heLuo.m_scrHei = m_hei;
		// Scales the defaults by the view size relative to 480 by 725. For example, a 720 by 1450
		// view gives rateW 1.5 and rateH 2.0, so the default font is 1.5 times G_DefFontSizeInit.
		// A saved "menuHei" preference overrides the scaled menu height.
		if(m_calSize){
			SharedPreferences setPref = m_content.getSharedPreferences(
					"xa_heluo", Context.MODE_PRIVATE);
			float oldW = 1.0f * 480;
			float newW = 1.0f * m_wid;
			float oldH = 1.0f * 725;
			float newH = 1.0f * m_hei;
			float rateW = newW / oldW;
			float rateH = newH / oldH;
			Global.G_DefFontSize = (int) (rateW * Global.G_DefFontSizeInit);
			Global.G_DefMenuHei = (int) (rateH * Global.G_DefMenuHeiInit);
			Global.MyMenuHei = setPref.getInt("menuHei",Global.G_DefMenuHei);
			Global.BkColor = 0xffffffff;
			m_calSize = false;
			if(main.m_heLuo != null)
				main.m_heLuo.m_xianLiu.UiInit();
		}
		// 先画大块的
		paint.setAntiAlias(true);
		paint.setColor(Global.BkColor);
		paint.setStyle(Style.FILL);
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(Global.BkColor);
		canvas.drawRect(0, 0, m_wid, Global.MyMenuHei, paint); // 背景

		Typeface MyFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		paint.setStyle(Style.FILL); // //画笔的风格
		paint.setTypeface(MyFont); // 字体设置

		int nTempLen=m_hei/8;
		m_rect.bottom = m_hei/2+nTempLen/2;
		m_rect.top = m_rect.bottom-nTempLen;
		m_rect.right = m_wid;
		m_rect.left = m_rect.right - m_wid / 6;
		m_rectTwo.bottom=m_rect.bottom;
		m_rectTwo.top=m_rect.top;
		m_rectTwo.left=1;
		m_rectTwo.right=m_rectTwo.left+m_wid/6;

		// 每个字占的排列最大位置
		if (m_bFont == false)
		{
			GetMyMenuFont(canvas, paint);
		}
		paint.setTextSize(m_iFont);
		for (int i = 0; i < MyMenuName.length; i++)
		{
			// Each cell is m_wid/5 wide. The label is centred horizontally in it and vertically
			// within the menu height, with corner radius one sixth of the cell width.
			int  nLeft = (m_wid / MyMenuName.length) * i;
			int  nBottom = Global.MyMenuHei;
			int  nTop = 0;
			rcF.left = nLeft;
			rcF.top = nTop;
			rcF.right = nLeft + m_wid / MyMenuName.length;
			rcF.bottom = nBottom;
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			float nRx = (m_wid / MyMenuName.length) / 6;
			float nRy = nRx;
			canvas.drawRoundRect(rcF, nRx, nRy, paint); // 画圆角边框
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(128, 128, 128));
			String sztemp = MyMenuName[i];
			int nLen = sztemp.length();
			paint.getTextBounds(sztemp, 0, nLen, rect);
			nLeft = (m_wid / MyMenuName.length - rect.width()) / 2
				+ (m_wid / MyMenuName.length) * i;
			nBottom = rect.height()
				+ (Global.MyMenuHei - rect.height()) / 2;
			canvas.drawText(MyMenuName[i], nLeft, nBottom, paint);
		}

		// The splash square is a quarter of the view width and centred, and the caption sits 10
		// pixels below it.
		if (m_bBack)
		{
			Rect rcT=new Rect();
			// 画背景字
			paint.setTextSize(m_iFontBk);
			paint.setColor(0xffff0000);
			Typeface fontB = Typeface
					.create(Typeface.DEFAULT, Typeface.BOLD);
			paint.setTypeface(fontB);
			String lstr = "探索人生命运　弘扬易学文化";
			paint.getTextBounds(lstr, 0, lstr.length(), rect);
			//图片放大
			int nBW=m_wid/4;
			int nBH=nBW;
			rcT.left=(m_wid-nBW)/2;
			rcT.right=rcT.left+nBW;
			rcT.top=(m_hei-nBH)/2;
			rcT.bottom=rcT.top+nBH;
			canvas.drawBitmap(m_bkBmp, m_bkRect, rcT, paint);
			canvas.drawText(lstr, (m_wid - rect.width()) / 2, rcT.bottom + 10 + rect.height(),
					paint);// 画背景字
		}
		// Once a chart is drawn, the splash is switched off. The invalidate call requests another
		// draw, so redrawing continues while m_panFlag stays true.
		if (main.m_heLuo != null&&main.m_panFlag==true)
		{
			main.m_heLuo.Draw_PanShi(canvas, paint, m_wid, m_hei);
			m_bBack=false;
			invalidate();
		}
		//锁屏
		int nW=m_wid/20;
		int nH=m_hei/20;
		m_rcLock.right=m_wid;
		m_rcLock.left=m_rcLock.right-nW;
		m_rcLock.top=Global.MyMenuHei+Global.MyMenuHei/2;
		m_rcLock.bottom=m_rcLock.top+nH;
		rect.right=m_rcLock.right;
		rect.left=rect.right-m_rcLock.width()/2;
		rect.top=m_rcLock.top+m_rcLock.height()/4;
		rect.bottom=rect.top+m_rcLock.height()/2;
		float nWide=paint.getStrokeWidth();
		if (m_bLock==false)
		{
			paint.setColor(Color.rgb(0, 128, 0));
		}
		else
		{
			paint.setColor(Color.RED);
			paint.setStrokeWidth(m_iFont/10);
		}
		paint.setStyle(Style.STROKE);
		canvas.drawRect(rect, paint);
		paint.setStyle(Style.FILL);
		canvas.drawLine(rect.left, rect.top+rect.height()/2, rect.right, rect.top+rect.height()/2, paint);//横线
		canvas.drawLine(rect.left+rect.width()/2, rect.top, rect.left+rect.width()/2, rect.bottom, paint);//竖线
		paint.setStrokeWidth(nWide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x=event.getX();
		float y=event.getY();
		m_x=x;
		m_y=y;
		Boolean bIsUp=false;
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			bIsUp=true;
		}
		else
			bIsUp=false;
		// Only a finger-up inside the lock box toggles the lock. The tap that unlocks then falls
		// through to the menu handling below.
		if ( m_x >m_rcLock.left&& m_x <m_rcLock.right&& m_y >m_rcLock.top&& m_y <m_rcLock.bottom&&bIsUp)
		{
			m_bLock=!m_bLock;
			String szTip="";
			if (m_bLock)
				szTip="锁定屏幕！";
			else
				szTip="屏幕可点击！";
			Toast.makeText(m_content, szTip, Toast.LENGTH_SHORT).show();
			invalidate();
		}
		// While locked, every event returns here, so swipes, menu and chart clicks are skipped.
		if (m_bLock)
		{
				String sErr="请先解锁屏幕！";
				Toast.makeText(m_content, sErr, Toast.LENGTH_SHORT).show();
				return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			m_fDownX = m_x;
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// A horizontal move of more than 50 pixels in either direction counts as a swipe. It
			// alternates g_iPanPage between 0 and 1, for example 1 + 1 = 2, and 2 % 2 = 0.
			boolean bSwipe = false;
			if (main.m_panFlag)
			{
				if (m_x - m_fDownX < -50)
					bSwipe = true;
				if (m_x - m_fDownX > 50)
					bSwipe = false;
				if (bSwipe == false)
				{
					if (m_x - m_fDownX > 50)
						bSwipe = true;
				}
				if (bSwipe)
				{
					main.m_heLuo.g_iPanPage++;
					main.m_heLuo.g_iPanPage = main.m_heLuo.g_iPanPage % 2;
					this.invalidate();
					return super.onTouchEvent(event);
				}
			}
		}
		if (bIsUp)
		{
			// For example, with m_wid 480 each cell is 96 wide, so x = 200 selects cell 2.
			if ((y < 0) || (y > Global.MyMenuHei))
				m_menuId = -1;
			else
				m_menuId = (int) (x / (m_wid / MyMenuName.length));

			switch (m_menuId)
			{
			// Request codes 100, 101 and 20000 identify the results this activity's host receives
			// back.
			case 0:
				((Activity) m_content).setContentView(main.layoutMain);
				break;
			case 1:
			{
				Intent inputbox = new Intent(m_content, InputDlg.class);
				((Activity) m_content).startActivityForResult(inputbox, 100);
				break;
			}
			case 2:
			{
				if (main.m_panFlag)
				{
					Intent pingyu = new Intent(m_content, PingYu.class);
					pingyu.putExtra("mingId", main.GetMingId());
					m_content.startActivity(pingyu);
				} else
					Toast.makeText(m_content, "请先排一个正确的河洛盘！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 3:
			{
				Intent dataList = new Intent(m_content,
					DataRecordDlg.class);
				dataList.putExtra("LastId", main.GetLastId());
				((Activity) m_content).startActivityForResult(dataList,
					101);
				break;
			}
			case 4:
			{
				Intent menu = new Intent(m_content, CusMenuDlg.class);
				((Activity) m_content).startActivityForResult(menu, 20000);
				break;
			}
			default:
				break;
			}
			this.invalidate();
		}
		if (main.m_heLuo != null && main.m_panFlag)
		{
			if (bIsUp)
			{
				// Shifts y so the chart's click test receives coordinates measured from below the
				// menu bar. A result of 0 from Click_LiuShi triggers LiuNianPan.
				float fY = m_y - Global.MyMenuHei;
				if (main.m_heLuo.g_iPanPage == 1)
				{
					int lsPos = main.m_heLuo.m_xianLiu.Click_LiuShi((int) m_x,
						(int) fY);
					if (lsPos == 0)
						LiuNianPan();
					this.invalidate();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Converts the Julian value from m_xianLiu into five calendar fields and stops if the first
	 * field lies outside -4712 to 9999. If any of the three m_chkSoft checks fails, the first
	 * field is replaced by 1999. If Run_LiuNian fails, its g_sErr is shown and g_iPan is reset to
	 * 0.
	 */
	private void LiuNianPan()
	{
		MHeLuoPan lpan = main.m_heLuo;
		String sErr = "";
		short sLstJd[] = new short[5];		
		lpan.m_yiConn.Julian2Cal(lpan.m_xianLiu.Get_LiuJulian(), sLstJd);
		if (sLstJd[0] < -4712 || sLstJd[0] > 9999)
		{
			return;
		}
		if (main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB()
			&& main.m_chkSoft.ChkNumC())
		{
		} else
		{
			sLstJd[0] = 1999;
		}
		if (lpan.Run_LiuNian(sLstJd) == false)
		{
			sErr = lpan.g_sErr;
			Toast.makeText((Activity) m_content, sErr, Toast.LENGTH_LONG).show();
			lpan.g_iPan = 0;
		}
	}
}
