/*
 * Runs the main screen of the HeLuo chart app: onCreate builds the widgets, MyInit loads saved
 * settings, opens the record database and checks registration, and a password dialog is started at
 * once. Child dialogs report back through result codes, and onActivityResult uses them to run a
 * chart with m_heLuo, load or save a record, or close the activity. The current person's data
 * lives in the public static g_data, and m_panFlag gates saving, the liu nian chart and
 * explanations until a run succeeds. Remark text travels through PingYu.txt in internal storage:
 * it is written after each run or load and read back when saving. The person's address is written
 * to the "xa_heluo" preferences in onDestroy and read back by MyInit on the next start.
 */
package me.MelteNex.HeLuo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import me.MelteNex.HeLuo.AppSpace.MAppTools;

/**
 * The Ret_ constants are mostly result codes that dialogs hand back; onActivityResult switches on
 * the result code, not the request code, so the returned code alone picks the follow-up action.
 */
public class main extends Activity implements OnClickListener {

    // 从档案中选取的命主
    public final static int Ret_PaiData = 101;
    // 新排一个盘
    public final static int Ret_Pai = 100;
    // 反推的命主回来
    public final static int Ret_FanTui = 103;
    /**
     * Ret_PassWord_Ok is used only as the request code for the password dialog; Ret_PassWord_Error
     * coming back closes the activity.
     */
    public final static int Ret_PassWord_Ok = 801;
    public final static int Ret_PassWord_Error = 802;
    public final static int Ret_ClearFile = 810;
    public final static int Ret_EditClass = 1013;
    public final static int Ret_OtherYear = 1004;
    public final static int Ret_LiuPan = 1001;
    public final static int Ret_SearchData = 1000;

    //保存档案时选择分类
    public final static int Ret_Select_Class = 1005;

    //显示证词解释
    public final static int Ret_AutoDec = 105;

    public final static int Ret_RegOk = 104;
    /**
     * Ret_ExitApp, Ret_CloseActivity, Ret_ClearFile and Ret_PassWord_Error all end in finish()
     * when returned.
     */
    public final static int Ret_ExitApp = 11666;

    public final static int Ret_CloseActivity = 1010;
    public final static int Ret_RecordStyle = 1012;
    public final static int Ret_CustomAddress = 1014;

    public final static int Ret_RepeatRecord = 1015;

    //自定义菜单，返回值减去此数即为菜单项
    public final static int Ret_Cus_Menu_One = 20000;


    /**
     * Built in MyInit from reg.dat in the internal files folder; ChkNumA, ChkNumB and ChkNumC must
     * all pass for the app to count as registered, and they are checked again before each chart
     * run and before reverse lookup.
     */
    public static CSoftReg m_chkSoft;
    /**
     * True when all three checks passed at start, or when SoftRegDlg returns Ret_RegOk with "reg"
     * true; it is passed to SoftRegDlg as the current state.
     */
    public static boolean m_regFlag;

    /**
     * isOld is 0 for a freshly run chart that is not saved and 1 once the chart was loaded from or
     * saved to the database; id is the record number and is set to -1 after a new run.
     */
    private static TRecordMark m_mark = new TRecordMark();

    /**
     * Filled in MyInit by counting down from the record count, at most 300 entries; ids from
     * SaveRecord are appended at the end.
     */
    public static ArrayList<Integer> g_dataId = new ArrayList<Integer>();
    public static TRecordData g_data = new TRecordData();
    public static MRecordBase g_record = null;

    /**
     * Stays -1 until a record is successfully loaded through Ret_PaiData or saved.
     */
    private static int m_iLastId;
    public static int GetLastId() { return m_iLastId; }

    /**
     * Gives -1 after a new chart is run, since the Ret_Pai handling resets the id.
     */
    public static int GetMingId() { return m_mark.id; }

    // 是否已经排出一个正确的盘
    public static boolean m_panFlag;

    public static MHeLuoPan m_heLuo;
    /**
     * Explanation item passed to ShowDecDlg and taken back from its Ret_AutoDec result; PaiData
     * resets it to 1.
     */
    public static int m_selItem = 0;

    /**
     * Keeps the inflated button layout reachable after onCreate replaces the content view with the
     * chart view.
     */
    public static View layoutMain;

    private Spinner m_SpnAge;
    private Button m_btoCopy;
    private Button m_btoExplain;
    private Button m_btoHeLuoExplain;
    private Button m_btoPan;

    private TextView m_txtShow;
    private HeLuoPic m_view;

    // 干支信息临时互传的变量
    private short[] m_ganZhi = new short[4];
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime = 0;

    /**
     * Counts selection events so the first one, fired after the adapter and selection 0 are set,
     * is skipped.
     */
    private int m_iClickLiu = 0;

    // sd卡上的根目录路径
    public static String g_sdPath;

    /**
     * Order matters: the widgets are found while layoutMain is shown, sized by UiSetTextSize, then
     * the HeLuoPic view replaces it; MyInit needs m_SpnAge and m_iTextSize already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutMain = getLayoutInflater().inflate(R.layout.main, null);
        setContentView(layoutMain);

        m_btoPan = (Button)findViewById(R.id.BtoRetTu);
        m_btoPan.setText( "盘式 ");
        m_btoPan.setOnClickListener(this);

        m_btoExplain = (Button)findViewById(R.id.BtoOtherExplain);
        m_btoExplain.setText("更多 ");
        m_btoExplain.setOnClickListener(this);

        m_txtShow = (TextView)findViewById(R.id.TxtShowDecText);
        m_txtShow.setText("");

        m_btoCopy = (Button)findViewById(R.id.BtoCopyText);
        m_btoCopy.setOnClickListener(this);

        m_btoHeLuoExplain = (Button)findViewById(R.id.BtoHeLuoExplain);
        m_btoHeLuoExplain.setOnClickListener(this);

        m_SpnAge = (Spinner)findViewById(R.id.SpnLiuNianAge);

        UiSetTextSize();
        m_view =new HeLuoPic(this);
        setContentView(m_view);

        MyInit();
        // 启动密码：输入错误或取消时返回Ret_PassWord_Error，关闭程序
        startActivityForResult(new Intent(main.this, InputPassDlg.class), Ret_PassWord_Ok);

        // Attached after MyInit has set the adapter and selection 0.
        m_SpnAge.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                if(m_panFlag == true)
                {
                    if(m_heLuo != null)
                    {
                        if( m_iClickLiu > 0) //跳过初始化时触发的第一次选择事件
                        {
                            // Position 0 is the "1岁运" entry, so position 3 asks for age 4.
                            m_txtShow.setText(m_heLuo.MakeYunText(position + 1)); //从0开始的
                        }
                    }
                }
                m_iClickLiu ++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Parses "degrees minutes" text into decimal degrees; the separator is the first space, else
     * dot, else comma, and one found at index 0 counts as none. "120 30" gives 120.5, "-30 15"
     * gives -30.25, and "120.5" gives 120 degrees plus 5 minutes, about 120.083, because the part
     * after the dot is read as minutes.
     */
    private float TextToNumber(String s)
    {
        int pos = s.indexOf(" ");
        if(pos <= 0) pos = s.indexOf(".");
        if(pos <= 0) pos = s.indexOf(",");
        // With no separator, " 0" is appended and pos points at that space, so "118" parses as 118
        // degrees and 0 minutes.
        if(pos <= 0) { s = s + " 0"; pos = s.length() - 2;}

        String left = s.substring(0, pos).trim();
        int degrees = Global.StrToIntDef(left, 0);
        // The sign is split off so minutes add to the magnitude and the sign is put back at the
        // end.
        int sign = degrees >= 0 ? 1 : -1;
        degrees = sign*degrees;

        String right = s.substring(pos + 1, s.length()).trim();
        // Minutes wrap at 60, so 75 counts as 15.
        int minutes = Global.StrToIntDef(right, 0) % 60;

        return (degrees+minutes/60.0f) * sign;
    }

    /**
     * 初始化盘和基础数据
     */
    private void MyInit()
    {
        // The same preferences hold the address saved in onDestroy and the optional common
        // address.
        SharedPreferences settings = getSharedPreferences("xa_heluo", 0);

        MAppTools.Init();

        //检查一下存储权限
        ChkStoragPermission();

        // One entry per age from 1 to 108, index i-1 holding age i.
        final String[] aSpinnerList = new String[108];
        for(int i = 1; i <= 108; i ++) aSpinnerList[i-1] = String.format("%d岁运", i);
        MySpinnerAdapter adapter =
                new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, aSpinnerList);
        //下拉样式使用标准Android的
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 0 means the default size is kept; UiSetTextSize must have run before this.
        adapter.g_iTextSize = m_iTextSize;
        m_SpnAge.setAdapter(adapter);
        m_SpnAge.setSelection(0);

        m_heLuo = new MHeLuoPan(this);

        m_mark.isOld = 0;

        String sdState = Environment.getExternalStorageState();
        String sdDir = "";
        g_sdPath = "";
        // g_sdPath stays "" unless external storage is mounted.
        if(sdState.equals(Environment.MEDIA_MOUNTED))
        {
            g_sdPath = Environment.getExternalStorageDirectory().getPath() + "/";
            String path = Environment.getExternalStorageDirectory().getPath() + "/MelteNex/";
            File f = new File(path);
            // The folder is usable if it already exists or can be made.
            if(f.exists() == true || f.mkdirs() == true) sdDir = path;
        }

        // dbFile stays empty when external storage is not mounted or the MelteNex folder can neither
        // be found nor created.
        String dbFile = "";
        if(sdDir.length() != 0) dbFile = sdDir + String.format("%s.db", "HeLuo");
        g_record = new MRecordBase(dbFile, this);

        // A nonzero result from Create is only shown as a message from g_sInfo; startup carries
        // on.
        if(g_record.Create(true) != 0)
            Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();

        g_dataId.clear();
        int recodCount = g_record.GetRecordCount();
        // Ids run from the record count downward, capped at 300: a count of 5 gives 5,4,3,2,1, and
        // a count of 1000 gives 1000 down to 701.
        for(int i = 0; i < 300; i ++)
        {
            if(recodCount < 1) break;
            g_dataId.add(recodCount);
            recodCount--;
        }

        g_data.ming.ZeroData();
        // Default person: current date from Global.GetNow, both calendar flags false, sex true,
        // name "某人".
        Global.GetNow(g_data.ming.date);

        g_data.ming.nlorgl = false;

        g_data.ming.nlrun = false;
        g_data.ming.sex = true;
        // getChars copies into the existing char arrays, so name and diname must be at least as
        // long as the text or getChars throws IndexOutOfBoundsException.
        int len = "某人".length();
        "某人".getChars(0, len, g_data.ming.name, 0);

        String diName = settings.getString("addr_name", "未知地");
        int nameLen = diName.length();
        diName.getChars(0, nameLen, g_data.ming.diname, 0);
        g_data.ming.sheng = (short)settings.getInt("addr_province", 34);
        g_data.ming.shi = (short)settings.getInt("addr_city", 0);
        g_data.ming.jingdu = settings.getFloat("addr_long", 120.0f);
        g_data.ming.weidu = settings.getFloat("addr_lat", 30.0f);
        // A saved common address takes priority; its coordinates are stored as text and parsed by
        // TextToNumber.
        if(settings.contains("commAddr_name"))
        {
            MAppTools.g_unkAddr.cAddress = settings.getString("commAddr_name", "未知地");
            String longText =  settings.getString("commAddr_long", "120 0");
            MAppTools.g_unkAddr.fLong = TextToNumber(longText);
            String latText =  settings.getString("commAddr_lat", "30 0");
            MAppTools.g_unkAddr.fLat = TextToNumber(latText);
        }
        else
        {
            // Without one, the person's address is copied only while the province is still 34, the
            // default used when none was saved; otherwise g_unkAddr keeps its prior values.
            if(g_data.ming.sheng == 34)
            {
                MAppTools.g_unkAddr.cAddress = String.valueOf(g_data.ming.diname).trim();
                MAppTools.g_unkAddr.fLong = g_data.ming.jingdu;
                MAppTools.g_unkAddr.fLat = g_data.ming.weidu;
            }
        }

        // All five iAddress slots start at -1.
        for(int i = 0; i < 5; i ++) g_data.iAddress[i] = -1;
        m_iLastId = -1;

        //注册信息保存在reg.dat
        m_chkSoft = new CSoftReg(this);
        //使用内部files文件夹路径
        String filePath = this.getFilesDir().getAbsolutePath() + "/";
        String regName = filePath + "reg.dat";
        m_chkSoft.Create(regName);
        // An empty serial only triggers the warning; startup continues.
        if(m_chkSoft.Fsoftsn.length() == 0)
        {
            Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
        }
        if(m_chkSoft.ChkNumA() == true && m_chkSoft.ChkNumB() == true && m_chkSoft.ChkNumC() == true)
        {
            setTitle("玄奥河洛理数2.1");
            m_regFlag = true;
        }
        else
        {
            m_regFlag = false;
            setTitle("玄奥河洛理数2.1未注册！");

            String inf = getResources().getString(R.string.Id_StartInfo);
            Toast.makeText(this, inf, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs menu items 1 to 8; any other number does nothing. onActivityResult calls it when a
     * dialog returns Ret_Cus_Menu_One plus an item number.
     */
    public void MyOptionsMenu(int iStandardItem)
    {
        Intent intent;
        switch(iStandardItem)
        {
            case 1:  //参数设置
                intent = new Intent(main.this, SetDlg.class);
                startActivity(intent);
                this.m_view.invalidate();
                break;
            // Saving needs a successful run and an unsaved chart; SelectClassDlg returns
            // Ret_Select_Class with the chosen class, which triggers SaveRecord.
            case 2:  //保存档案，先排盘，再保存
                if(m_panFlag == false) {
                    Toast.makeText(this, "请先点“新建”排一个正确的八字盘才能保存！", Toast.LENGTH_LONG).show();
                }
                else if(m_mark.isOld != 0)
                {
                    Toast.makeText(this, "这是已经保存过的案例，无需再保存，可以点“新建”再起一个新的案例！", Toast.LENGTH_LONG).show();
                } else
                {
                    final Intent entryIntent = new Intent(main.this, SelectClassDlg.class);
                    startActivityForResult(entryIntent, Ret_Select_Class);
                }
                break;
            case 3:  //流年盘
                if(m_panFlag == false) {
                    Toast.makeText(this, "请先点“新建”排一个本命盘！", Toast.LENGTH_LONG).show();
                } else
                {
                    intent = new Intent(main.this, LiuNianPanDlg.class);
                    startActivityForResult(intent, Ret_LiuPan);
                }
                break;
            case 4:  //周易卦爻
                intent = new Intent(main.this, GuaYaoCiDlg.class);
                startActivity(intent);
                break;

            // Reverse lookup passes m_ganZhi and sex; its Ret_FanTui result leads to input of a
            // new chart.
            case 5:  //反推
                if(m_chkSoft.ChkNumA() == true && m_chkSoft.ChkNumB() == true && m_chkSoft.ChkNumC() == true)
                {
                    intent = new Intent(main.this, FanTuiDlg.class);
                    intent.putExtra("ganzhi", m_ganZhi);
                    intent.putExtra("sex", g_data.ming.sex);
                    startActivityForResult(intent, Ret_FanTui);
                }
                else Toast.makeText(main.this, "请先注册！", Toast.LENGTH_SHORT).show();
                break;

            case 6:  //软件注册
                intent = new Intent(main.this, SoftRegDlg.class);
                intent.putExtra("reg", m_regFlag);
                startActivityForResult(intent, Ret_RegOk);

                break;

            case 7:  //帮助信息
                intent = new Intent(main.this, SoftHelpDlg.class);
                startActivity(intent);
                break;
            case 8:  //程序退出
                finish();
                break;
        }
    }

    /**
     * Cases that read data assume the dialog returned an Intent; none of them checks for null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Ret_Select_Class:  //选好分类后保存档案
                g_data.sClass = data.getStringExtra("Select_Class_Name");
                SaveRecord();
                break;
            case Ret_PaiData:  //从档案中选取的命主
                // ReadData fills g_data from the record; m_iLastId moves only on success.
                m_mark.id = data.getIntExtra("selId", 0);
                if(g_record.ReadData(m_mark.id, g_data) == true)
                {
                    PaiData();
                    m_iLastId = m_mark.id;
                }
                else
                {
                    Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
                    m_panFlag = false;
                }
                break;
            case Ret_AutoDec:
                m_selItem = data.getIntExtra("selItem", 0);
                break;
            case Ret_Pai:  //输入完资料，排盘
                //未注册时年份固定为1999
                if(m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false || m_chkSoft.ChkNumC() == false)
                    g_data.ming.date[0] = 1999;

                // Cleared first so a failed Run leaves no chart marked valid.
                m_panFlag = false;
                if(m_heLuo.Run(g_data.ming) == false) Toast.makeText(this, m_heLuo.g_sErr, Toast.LENGTH_LONG).show();
                else
                {
                    m_panFlag = true;
                    m_txtShow.setText(m_heLuo.g_sMerge);
                    // m_ganZhi is refreshed for reverse lookup, then the first liu nian is
                    // computed, the chart is marked new with id -1, and the remark file is reset
                    // to the prompt so a later save starts from it.
                    m_heLuo.LetGanZhi(m_ganZhi);
                    One_LiuPan();
                    m_mark.isOld = 0;
                    m_mark.id = -1;
                    WriteRemarkFile("写上你的评语：");
                }
                break;
            case Ret_FanTui:  //反推
                // The returned date must hold at least five values; calendar flags and location
                // are reset to province 0, city 0, 120 and 30 before InputDlg collects the rest
                // and returns Ret_Pai.
                short[] date = data.getShortArrayExtra("date");
                g_data.ming.sex = data.getBooleanExtra("sex", true);
                for(int i = 0; i < 5; i ++) g_data.ming.date[i] = date[i];
                g_data.ming.nlorgl = false;
                g_data.ming.nlrun = false;
                g_data.ming.sheng = 0;
                g_data.ming.shi = 0;
                g_data.ming.jingdu = 120.0f;
                g_data.ming.weidu = 30.0f;

                final Intent inputIntent = new Intent(main.this, InputDlg.class);
                startActivityForResult(inputIntent, Ret_Pai);
                break;

            case Ret_ClearFile:
                finish();
                break;
            case Ret_LiuPan:  //流年盘返回
                m_view.invalidate();
                break;

            default: break;

            case Ret_CloseActivity:
                finish();
                break;

            case Ret_PassWord_Error:
                finish();
                break;

            case Ret_RegOk:
                // Only a true flag changes the title; a false one leaves it as it was.
                m_regFlag = data.getBooleanExtra("reg", false);
                if(m_regFlag == true)
                {
                    setTitle("玄奥河洛理数2.1");
                }
                break;
            case Ret_ExitApp:
                finish();
        }

        // Runs after the switch for every result: 20003 gives id 3 and opens the liu nian chart,
        // while codes outside 20001 to 20008 are ignored.
        int id = resultCode - Ret_Cus_Menu_One;
        if(id >= 1 && id <= 8) {
            MyOptionsMenu(id);
        }

    }

    /**
     * Overwrites PingYu.txt in the internal files folder; returns true only if open, write, flush
     * and close all succeed, and an IOException just yields false.
     */
    private boolean WriteRemarkFile(String sWrt)
    {
        boolean retVal = false;
        String filePath = this.getFilesDir().getAbsolutePath() + "/PingYu.txt" ;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(filePath);
            out.write(sWrt.getBytes());
            out.flush();
            out.close();
            retVal = true;

        } catch (IOException e) {
        }


        return retVal;
    }

    /**
     * Turns the Julian day from m_xianLiu.Get_LiuJulian into a five-value date with Julian2Cal,
     * runs Run_LiuNian on it and resets g_iPanPage to 0; it is called only after a successful Run.
     */
    private void One_LiuPan()
    {
        short[] date = new short[5];
        m_heLuo.m_yiConn.Julian2Cal(m_heLuo.m_xianLiu.Get_LiuJulian(), date);
        m_heLuo.Run_LiuNian(date);
        m_heLuo.g_iPanPage = 0;
    }
    /**
     * Shows a chart loaded from the database: it is marked saved, its stored remark goes into
     * PingYu.txt, and after a successful Run the text, m_selItem and m_ganZhi are updated before a
     * redraw and the first liu nian.
     */
    private void PaiData() {
        //把档案的评语写到手机文件
        m_mark.isOld = 1;
        WriteRemarkFile(g_data.sRemark);

        //未注册时年份固定为1999
        if(m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false || m_chkSoft.ChkNumC() == false)
            g_data.ming.date[0] = 1999;

        m_panFlag = false;
        boolean retVal = m_heLuo.Run(g_data.ming);
        if(retVal == false) Toast.makeText(this, m_heLuo.g_sErr, Toast.LENGTH_LONG).show();
        else
        {
            m_panFlag = true;
            m_txtShow.setText(m_heLuo.g_sMerge);
            m_selItem = 1;
            m_heLuo.LetGanZhi(m_ganZhi);
            m_view.invalidate();
            One_LiuPan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag means no chart counts as valid once the activity is gone.
        m_panFlag = false;
        g_record.CloseBase();

        SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
        SharedPreferences.Editor et = settings.edit();
        // MyInit reads these keys on the next start, so the last person's place becomes the
        // default; trim also strips any '\0' padding of the char array, since it removes every
        // leading and trailing char at or below a space.
        et.putString("addr_name", String.valueOf(g_data.ming.diname).trim());
        et.putInt("addr_province", g_data.ming.sheng);
        et.putInt("addr_city", g_data.ming.shi);
        et.putFloat("addr_long", g_data.ming.jingdu);
        et.putFloat("addr_lat", g_data.ming.weidu);

        // commit writes synchronously before onDestroy returns.
        et.commit();
    }

    /**
     * Reads PingYu.txt as UTF-8 and adds "\n" after every line, so a file holding "abc" comes back
     * as "abc\n"; a missing file or another exception returns whatever was read so far, "" if
     * nothing.
     */
    public String ReadRemarkFile()
    {
        String txt = "";
        String filePath = this.getFilesDir().getAbsolutePath() + "/PingYu.txt";

        try
        {
            FileInputStream is = new FileInputStream(filePath);
            InputStreamReader inputreader;
            inputreader = new InputStreamReader(is, "UTF-8");

            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            while(true)
            {
                line = buffreader.readLine();
                if (line != null) txt = txt + line + "\n";
                if(line == null) break;
            }
            buffreader.close();
            return txt;
        }
        catch(FileNotFoundException e)
        {
            return txt;
        }
        catch(Exception e1) {}

        return txt;
    }

    private int m_iTextSize = 0;
    /**
     * Size 5 is the default and leaves the widgets and m_iTextSize at 0; it must run after the
     * five widgets are found.
     */
    private void UiSetTextSize()
    {
        SharedPreferences settings = getSharedPreferences("xa_heluo", 0);
        m_iTextSize = 0;

        //5为默认字号，不做修改
        int size = settings.getInt("uisize", 5);
        if(size == 5) return;
        m_iTextSize = size;

        m_btoPan.setTextSize(size);
        m_btoExplain.setTextSize(size);
        m_btoCopy.setTextSize(size);
        m_txtShow.setTextSize(size);
        m_btoHeLuoExplain.setTextSize(size);
    }

    /**
     * Separate ifs, each matching one button by identity.
     */
    public void onClick(View v) {
        if (v == m_btoPan)
        {
            // Brings the chart view back as the content.
            setContentView(m_view);
        }
        if ( v == m_btoHeLuoExplain)
        {
            if( m_panFlag == true) m_txtShow.setText(m_heLuo.g_sMerge);
        }
        if (v == m_btoExplain)
        {
            if(m_panFlag == true)
            {
                final Intent entryIntent = new Intent(main.this, ShowDecDlg.class);
                // m_selItem goes to ShowDecDlg and returns with Ret_AutoDec.
                entryIntent.putExtra("selItem", m_selItem);
                startActivityForResult(entryIntent, Ret_AutoDec);

            }
            else
            {
                Toast.makeText(this, "请先排一个正确的河洛盘！", Toast.LENGTH_SHORT).show();
            }
        }
        //复制河洛理数文本内容
        if(v == m_btoCopy)
        {
            // Copies the whole shown text through android.text.ClipboardManager.
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String s = m_txtShow.getText().toString();
            clip.setText(s);
            Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){


            // A second press within 3000 ms exits; otherwise the hint is shown and the time
            // recorded.
            if(System.currentTimeMillis() - mExitTime > 3000){
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }

            // Returning true consumes the key, so the first press never closes the activity.
            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    //保存当前档案到数据库
    private void SaveRecord()
    {
        // The remark comes from PingYu.txt, with a prompt used when it is empty.
        String old = ReadRemarkFile();
        if(old.length() == 0) old = "写上自己的评语：";

        g_data.sRemark = old;
        g_data.sRemarkName = "n";

        //写入命主数据库，返回新档案的编号
        final int index = g_record.AddData(g_data);

        // AddData gives -1 on failure, reported from g_sInfo; on success the new id becomes
        // current, the chart counts as saved so menu item 2 refuses a repeat, and the id goes to
        // g_dataId and m_iLastId.
        if(index == -1)
        {
            Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_SHORT).show();
        }
        else
        {
            m_mark.id = index;
            m_mark.isOld = 1;
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            g_dataId.add(index);
            m_iLastId = index;
        }
    }

    /**
     * Returns true only if permission is already granted; otherwise the request runs
     * asynchronously, and MyInit carries on without waiting.
     */
    private boolean ChkStoragPermission()
    {
        boolean bRet = true;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            //没有权限时弹出请求对话框请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);

            bRet = false;

        }

        return bRet;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode) {
            case 1314:
                // An empty grantResults counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(granted == false)
                    Toast.makeText(this, "只有开启了存储权限，才能把案例保存在手机上！", Toast.LENGTH_LONG).show();
                else
                {
                    // The database was already set up at startup, so after a grant the activity
                    // closes and the user must restart it.
                    Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }
}
