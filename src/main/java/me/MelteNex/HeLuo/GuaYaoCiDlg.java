/*
 * Shows a hexagram's judgment and line texts, read from the string-array resource id100. Choosing
 * a palace fills the second spinner with that palace's eight Gua64 names, and choosing one of
 * those copies it into the text field. The search button matches the field against Gua64, derives
 * the six yin/yang lines, and formats the matching resource entries into TxtShow. Text size comes
 * from shared preferences.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class GuaYaoCiDlg extends Activity implements View.OnClickListener
{
	private Spinner SpnGong;
	private Spinner SpnGua;
	private EditText EdtGua;
	private Button BtoSearch;
	private Button BtoClose;
	private TextView TxtShow;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Same order as the Gua64 groups, so spinner position p selects Gua64 entries p*8 to
		// p*8+7.
		String[] gongNames={ "乾", "兑", "离", "震", "巽", "坎", "艮", "坤" };
		super.onCreate(savedInstanceState);
        setContentView(R.layout.guayaoci);
		SpnGong=(Spinner)findViewById(R.id.SpnGongCi);
        SpnGua=(Spinner)findViewById(R.id.SpnGuaCi);
        EdtGua=(EditText)findViewById(R.id.EdtGuaIn);
        BtoSearch=(Button)findViewById(R.id.BtoSearchCi);
        BtoClose=(Button)findViewById(R.id.BtoCloseCi);
        TxtShow=(TextView)findViewById(R.id.TxtShowCi);
        BtoSearch.setOnClickListener(this);
        BtoClose.setOnClickListener(this);
        TxtShow.setText("");
        ArrayAdapter<String> gongAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        gongAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for(int i=0;i<8;i++)
			gongAdapter.add(String.format("%s宫", gongNames[i]));
		SpnGong.setAdapter(gongAdapter);
		SpnGong.setSelection(0);
		// Must run after the findViewById calls above, since it sets sizes on those fields.
		UiSetTextSize();
		SpnGong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				ArrayAdapter<String> guaAdapter=new ArrayAdapter<String>(GuaYaoCiDlg.this, android.R.layout.simple_spinner_item);
				guaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for(int i=0;i<8;i++)
					guaAdapter.add(Global.Gua64[position*8+i]);
				SpnGua.setAdapter(guaAdapter);
				SpnGua.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		SpnGua.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String tmp=(String) SpnGua.getItemAtPosition(SpnGua.getSelectedItemPosition());
				EdtGua.setText(tmp);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		if(v==BtoClose)
			finish();
		if(v==BtoSearch)
			GetYaoCi();
	}
	private boolean GetYaoCi()
	{
		String[] xiangNames={ "天", "泽", "火", "雷", "风", "水", "山", "地" };
        String[] yaoPosNames={ "初", "二", "三", "四", "五", "上" };
        char ch[]=new char[4];
        String InGua=EdtGua.getText().toString().trim();
        int pos=-1,entry,xhgua;
        String yim,guayao;
        String yaoCode="";
        String result;
        // Only a minimum length is checked here; the Gua64 search below rejects any other unknown
        // name.
        if(InGua.length()<3)
        {
			Toast.makeText(this,"卦名字数在3至4个！",Toast.LENGTH_LONG).show();
			return false;
		}
		for(int i=0;i<64;i++)
		{
			if(Global.Gua64[i].compareTo(InGua)==0)
			{
				pos=i;break;
			}
		}
        if(pos==-1)
        {
			Toast.makeText(this,"卦名输错了，比如“天山遯”！这样就是对的！",Toast.LENGTH_LONG).show();
			return false;
        }
        // xhgua is the place within the palace. Place 0 is the doubled trigram, such as "乾为天", so
        // its last char is repeated to give "天天". Other names already start with the upper and
        // lower images, so "天山遯" gives "天山".
        xhgua=pos%8;
        if(xhgua==0)
        {
			InGua=InGua.substring(InGua.length()-1,InGua.length());
			InGua=InGua+InGua;
		}
		else
			InGua=InGua.substring(0,2);
		// 由上下卦的象名得到六爻阴阳串('1'阳,'2'阴)
		for(int j=1;j<=2;j++)
		{
			for(int i=0;i<8;i++)
			{
				if(InGua.substring(j-1,j).compareTo(xiangNames[i])==0)
				{
					Global.G_MakeGua((short)i, ch);
					// trim drops the '\0' that G_MakeGua writes in ch[3]. Example: "天山" gives
					// "111" then "122", so yaoCode is "111122", with the top line first.
					yaoCode+=String.valueOf(ch).trim();
					break;
				}
			}
		}
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.id100, android.R.layout.simple_spinner_item);
		// Each hexagram has seven resource entries, its judgment followed by its six lines, so
		// each palace takes 56. Example: pos 9 (泽水困) gives entry 56+7 = 63.
		entry=((pos/8)*56)+(xhgua)*7;
		result="※"+Global.Gua64[(pos/8)*8+xhgua]+":";
		yim=(String)adapter.getItem(entry);
		// The judgment entry is split at its first 't' and its first 'x' into three lines.
		int x0=yim.indexOf('t');
		int x1=yim.indexOf('x');
		result+=yim.substring(0,x0)+"\n"+yim.substring(x0+1,x1)+"\n";
		result+=yim.substring(x1+1,yim.length())+"\n\n";
		for(int i=5;i>=0;i--)
		{
			// A yang line is called 九 and a yin line 六. The bottom and top lines put the place
			// name first, as in 初九 or 上六; the others put it second, as in 九二.
			if(yaoCode.charAt(i)-'0'==1)
				yim="九";
			else
				yim="六";
			if(i!=5 && i!=0)
				guayao=String.format("%s%s", yim,yaoPosNames[5-i]);
			else
				guayao=String.format("%s%s", yaoPosNames[5-i],yim);
			// i 5 (bottom line) reads entry+1, i 0 (top line) reads entry+6.
			yim=(String)adapter.getItem((entry+6)-i);
			x1=yim.indexOf('x');
			result+="★"+guayao+":"+yim.substring(0,x1)+"\n"+yim.substring(x1+1,yim.length())+"\n\n";
		}
		// Only pos 0 (乾为天) and pos 56 (坤为地) get the extra 用九 or 用六 text, which is held here as
		// literals.
		if((pos/8==0 && pos%8==0) || (pos/8==7 && pos%8==0))
		{
			if(pos/8==0)
				yim="用九：见群龙无首，吉。x象曰：用九，天德不可为首也。";
			else
				yim="用六：利永贞。x象曰：用六永贞，以大终也。";
			x1=yim.indexOf('x');
			result+="★"+yim.substring(0,x1)+"\n"+yim.substring(x1+1,yim.length());
		}
		result+="\n\n";
		TxtShow.setText(result);
		return true;
	}
	private void UiSetTextSize()
    {
		// A stored value of 5 means keep the layout's own sizes; any other value is applied to the
		// six views below.
		int size=getSharedPreferences(Global.PreName, Activity.MODE_PRIVATE).getInt("uisize", 5);
		if(size==5)
			return;
    	TextView TmpTv=null;
    	TmpTv=(TextView)findViewById(R.id.TextViewGuaGong);
    	TmpTv.setTextSize(size);
    	TmpTv=(TextView)findViewById(R.id.TextViewGuaName);
    	TmpTv.setTextSize(size);
    	BtoClose.setTextSize(size);
        BtoSearch.setTextSize(size);
		EdtGua.setTextSize(size);
    	TxtShow.setTextSize(size);
    }
}
