package me.MelteNex.HeLuo;

public class MHeLuoPan {

    private THeLuoInfo m_info;
    private TMlInfo m_input;
    private short[] m_iGong;
    private short[] m_iNong;
    private short[] m_iGong2;
    private TSetHeLuo m_set;
    public MYiDateEx m_yiConn;
    private double m_fStartDate;

    private static final String[] chNumber = {"０","１","２","３","４","５","６","７","８","９","１０"};

    private static final String HouTianGua[] = {"离","坎","坤","震","巽","中","乾","兑","艮"};
    private final byte TianShu[] = {2,6, 2, 8, 7, 1, 9, 3, 4, 6};
    private final byte DiShu[][]= {{1,6},{1,6},{5,10},{3,8},{3,8},{5,10},{2,7},{2,7},{5,10},{4,9},{4,9},{5,10}};

    public String g_sMerge;
    private void LinkHeLuoPan(){

        byte TianRun[] = {2,6, 2, 8, 7, 1, 0, 3, 4, 6};	//天盘运
        byte DiRun[] = {6,1,8,8,3,4,4,0,2,2,7,6};		//地盘运
        byte TianGua[] = {3,0,7,1};								//天卦：震，离，兑，坎
        byte HuaDiGua[] = {4,1,8,0};
        byte DiGua[] = {6,2,6,7,8,0,1,4,3,2};				//天地卦：乾，坤，乾，兑，艮，离，坎，巽，震，坤
        byte TianDiGua[] = {2,0,7,7,4,3,3,1,6,6,8,2};		//地天卦：坤，离，兑，兑，巽，震，震，坎，乾，乾，艮，坤
        short iDate[] = new short[5];
        g_sMerge = String.format("命主姓名:%s  出生地:", String.valueOf(m_input.name).trim());
        // A non-zero mode prints the clock time from m_iGong2 and then the adjusted time from
        // m_iGong.
        if(m_set.iDate==0){
            g_sMerge += String.format("%s。\n",String.valueOf(m_input.diname).trim());
            int iYear = m_iGong[0];
            // Year 0 prints as -1 and year -1 as -2, so no year zero is shown.
            if(iYear<=0)
                iYear--;
            g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(北京时间)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            int iWeek = m_yiConn.GetWeek(m_iGong);
            g_sMerge += (String.format("星期%s。\n", Global.MyWeek[iWeek]));
        }
        else{
            g_sMerge += String.format("%s,", String.valueOf(m_input.diname).trim());
            int jingdu = (int)Math.floor(m_input.jingdu);
            int jm = (int)m_yiConn.Round((m_input.jingdu-jingdu)*60,0);
            g_sMerge += String.format("经度:%d度%d分,", jingdu, jm);
            int weidu = (int)Math.floor(m_input.weidu);
            int wm = (int)m_yiConn.Round((m_input.weidu-weidu)*60,0);
            g_sMerge += String.format("纬度:%d度%d分。\n", weidu, wm);
            int iYear = m_iGong2[0];
            if(iYear<=0)
                iYear--;
            g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n", iYear, m_iGong2[1], m_iGong2[2], m_iGong2[3], m_iGong2[4]));
            iYear = m_iGong[0];
            if(iYear<=0)
                iYear--;
            if(m_set.iDate==1)
                g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(真太阳时)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            else
                g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(地方时)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            int iWeek = m_yiConn.GetWeek(m_iGong);
            g_sMerge += (String.format("星期%s。\n", Global.MyWeek[iWeek]));
        }
        short Gz[] = m_info.Gz;
        int iYear = m_iNong[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += ("农历："+ String.format("%s年", m_yiConn.NumToHz(iYear)));

        switch(m_info.shengYuan){
            case 0:
                g_sMerge += ("(上元)");
                break;
            case 1:
                g_sMerge += ("(中元)");
                break;
            case 2:
                g_sMerge += ("(下元)");
                break;
        }
        g_sMerge += (String.format("%s运)", Global.JiuGong[m_info.iShengJiuYun]));
        String str3 = String.format("%s月 ", m_yiConn.NumToHz(m_iNong[1]));
        if(m_iNong[1]==1) str3 = "正月";
        g_sMerge += (m_input.nlrun?("闰"+str3):str3);
        str3 = String.format("%s日", m_yiConn.NumToHz(m_iNong[2]));
        // Days 1 to 10 get the 初 prefix.
        g_sMerge += (m_iNong[2]<=10)?("初"+str3):str3;
        int iHour = m_iNong[3];
        // An odd hour moves up to the next even one, and 23 wraps to 0; hour 13 becomes 14, giving
        // branch index 8.
        if(iHour%2==1)			//取双时
            iHour = (iHour+1)%24;
        int iSDz = (iHour/2+1)%12;		//双时地支
        g_sMerge += String.format(" %s时。", Global.DiZhi[iSDz]);
        g_sMerge += "\n";
        // Adding 12 keeps the result non-negative: a month branch of 1 gives 11 and a branch of 2
        // gives 0.
        int d = (Gz[1]%12-2+12)%12;		//月
        int iJieMonth = d*2;
        g_sMerge += String.format("节气：%s", Global.JieQiName[iJieMonth]);
        m_yiConn.Julian2Cal(m_info.dJieStart, iDate);
        iYear = iDate[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += String.format(":%d-%d-%d %d:%d，", iYear, iDate[1], iDate[2], iDate[3], iDate[4]);
        // The period ends two solar terms later, wrapping past 24; start index 22 gives end index
        // 0.
        g_sMerge += String.format("%s", Global.JieQiName[(iJieMonth+2)%24]);
        m_yiConn.Julian2Cal(m_info.dJieEnd, iDate);
        iYear = iDate[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += String.format(":%d-%d-%d %d:%d\n", iYear, iDate[1], iDate[2], iDate[3], iDate[4]);
        g_sMerge += String.format("天数:%d，地数:%d，天卦:%s(%d)，地卦:%s(%d)。\n", m_info.tianShu, m_info.diShu,
                HouTianGua[m_info.tianGua], m_info.tianGuaNum, HouTianGua[m_info.diGua], m_info.diGuaNum);
        // Gz[0] is taken mod 10 for the 10-entry tables and mod 12 for the 12-entry ones.
        int tGz = m_info.Gz[0]%10;
        int dGz = m_info.Gz[0]%12;
        g_sMerge += (String.format("天元气:%s，天元反:%s，地元气:%s，地元反:%s，",
                HouTianGua[TianRun[tGz]],	//天元卦
                HouTianGua[DiGua[tGz]],		//天元反卦
                HouTianGua[DiRun[dGz]],		//地元卦
                HouTianGua[TianDiGua[dGz]]));	//地元反卦
        int week;
        // Tries the start seasons 3, 6 and 9 in turn and stops at the first whose range holds
        // m_fStartDate; with no match the loop ends at 12, so iHuaIdx becomes 3.
        for(week=3;week<=9;week+=3){
            m_yiConn.GetJieQiDate(m_iGong2[0], (short)(week), false, iDate);
            double dJie1 = m_yiConn.Cal2Julian(iDate);
            m_yiConn.GetJieQiDate(m_iGong2[0], (short)(week+3), false, iDate);
            double dJie2 = m_yiConn.Cal2Julian(iDate);
            if(m_fStartDate>=dJie1 && m_fStartDate<dJie2)	break;
        }
        // Always 0 to 3, which matches the four entries of TianGua and HuaDiGua.
        int iHuaIdx = week/3-1;
        g_sMerge += String.format("化工:%s，化工反:%s。",
                HouTianGua[TianGua[iHuaIdx]],	//化工卦
                HouTianGua[HuaDiGua[iHuaIdx]]);	//化工反卦
        g_sMerge += ("\n\n");
        g_sMerge += ("　　　");
        String str1 = m_input.sex ? "乾造　" : "坤造　";
        String str2 = "　　　";
        int z;
        for(int i=0;i<4;i++){
            g_sMerge += (String.format("%s　　　　", chNumber[TianShu[Gz[i]%10]]));
            str1 += (String.format("%s　　　　", Global.TianGan[Gz[i]%10]));
            str2 += (String.format("%s　　　　", Global.DiZhi[Gz[i]%12]));
        }
        g_sMerge += "\n";
        g_sMerge += str1+"\n"+str2+"\n";
        g_sMerge += "　　";
        String str4 = "　　";
        for(int i=0;i<4;i++){
            z = Gz[i]%12;
            str3 = String.format("%s、%s", chNumber[DiShu[z][0]], chNumber[DiShu[z][1]]);
            while(str3.length()<5) str3 += "　";
            str4 += str3;
            // An odd Gz rounds up so each NaYin entry covers two values; 1 and 2 map to 1, and 59
            // wraps to 0. This reuses week after the loop above.
            week = (Gz[i]%2==1)?(Gz[i]+1)%60:Gz[i];
            g_sMerge += String.format("%s　　", Global.NaYin[week/2]);
        }
        g_sMerge += "\n";
        g_sMerge += (str4 + "\n\n");
        MakeGuaText();
        g_sMerge+=Link_CangPingMiJue()+"\n";
    }

}
