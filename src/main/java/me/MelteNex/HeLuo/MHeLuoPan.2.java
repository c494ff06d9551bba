package me.MelteNex.HeLuo;

/**
 * Builds the HeLuo chart fields of m_info from the four pillars in m_info.Gz, the sex in m_input
 * and the dates in m_iGong, m_iGong2 and m_fStartDate.
 */
public class MHeLuoPan
{
	// 按卦数取三爻卦符
	private static final String[] HouGuaFu = {"121", "212", "222", "221", "112", "222", "111", "211", "122"};
	
	private double		m_fStartDate;
	private final byte[] TianShu = {2, 6, 2, 8, 7, 1, 9, 3, 4, 6};
	private final byte[][] DiShu = {{1, 6}, {1, 6}, {5, 10}, {3, 8}, {3, 8}, {5, 10}, {2, 7}, {2, 7}, {5, 10}, {4, 9},
			{4, 9}, {5, 10}};

	private short[]		m_iGong2;
	private short[]		m_iGong;
	private TMlInfo		m_input;
	private THeLuoInfo	m_info;
	public MYiDateEx	m_yiConn;
	
	/**
	 * Fills m_info in a fixed order: later steps read xianGua, xianYuan and the running age
	 * counter set by earlier ones.
	 */
	private void CalHeLuoInfo ()
	{
		byte[][] TianGua =
		{
			{8, 2, 0},
			{8, 8, 0}
		};

		byte[][] DiGua =
		{
			{2, 2, 7},
			{2, 8, 7}
		};
		
		byte iSex;
		int  iFlag;
		char szTmp[] = new char [7];
		int  i, sxqs;
		short[] sIndex_Layer = new short [1];
		short[] sIndex_Total = new short [1];


		sxqs = m_iGong[0];
		// Adding 60 * 100 keeps the dividend positive, since Java's % goes negative for negative
		// years. The year steps back by one when its cycle position differs from the year pillar
		// Gz[0].
		if ((sxqs + 897 + (60 * 100)) % 60 != m_info.Gz[0]) sxqs--;
		m_info.iStartYear = (short)sxqs;
		
		// 由四柱天干地支数相加，计算天地数
		m_info.tianShu = m_info.diShu = 0;
		for (i = 0; i < 4; i++)
		{
			byte dBranches;
			
			// Odd numbers count toward tianShu and even ones toward diShu. For Gz 0, stem value 2
			// goes to diShu, and branch pair {1, 6} adds 1 to tianShu and 6 to diShu.
			dBranches = TianShu[m_info.Gz[i] % 10];			// 天数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;

			dBranches = DiShu[m_info.Gz[i] % 12][0];		// 地数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;

			dBranches = DiShu[m_info.Gz[i] % 12][1];		// 地数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;
		}
		
		// 神元
		sxqs = m_iGong[0];
		if ((sxqs + 897 + (60 * 100)) % 60 != m_info.Gz[0]) sxqs--;		// 算生年干支为据
		// For non-negative sums shengYuan stays in 0..2, which is the column range of TianGua and
		// DiGua.
		m_info.shengYuan = (byte)(((sxqs + 5336) / 60) % 3);
		
		// 生年九运
		m_info.iShengJiuYun = (byte)(((sxqs + 5356) / 20) % 9);
		
		// 阳男阴女为阳遁，反之为阴遁
		iFlag = ((m_info.Gz[0] % 2 == 1 && m_input.sex == true) || (m_info.Gz[0] % 2 == 0 && m_input.sex == false)) ? 1 : 0;

		// 天数取卦，先折算到 1～25
		i = m_info.tianShu - (m_info.tianShu - 1) / 25 * 25;
		// Folds tianShu into 1..25. 25 becomes 5, 10 and 20 become 1 and 2, and others take their
		// last digit mod 9. For example 37 becomes 12, then 2, and 19 becomes 0. At 0 tianGua
		// stays 0 while tianGuaNum becomes 9.
		if (i == 25) i = 5;
		else if (i % 10 == 0) i /= 10;
		else i = (i % 10) % 9;
		m_info.tianGuaNum = (byte)i;
		if (m_info.tianGuaNum == 0) m_info.tianGuaNum = 9;
		if (i == 5)				// 五无卦，按性别、遁向与神元取卦
		{
			if (m_input.sex == true)
				m_info.tianGua = TianGua[iFlag][m_info.shengYuan];
			else 
				m_info.tianGua = DiGua[iFlag][m_info.shengYuan];
		}
		else
			m_info.tianGua = (byte)i;
		
		// 地数取卦，先折算到 1～30
		i = m_info.diShu - (m_info.diShu - 1) / 30 * 30;
		// Same folding over 1..30. 30 becomes 3, so diGua also stays within the 0..8 indices of
		// HouGuaFu.
		if (i == 30) i = 3;
		else if (i % 10 == 0) i /= 10;
		else i = (i % 10) % 9;
		m_info.diGuaNum = (byte)i;
		if (m_info.diGuaNum == 0) m_info.diGuaNum = 9;
		if (i == 5)				// 五无卦，按性别、遁向与神元取卦
		{
			if (m_input.sex == true)
				m_info.diGua = TianGua[iFlag][m_info.shengYuan];
			else 
				m_info.diGua = DiGua[iFlag][m_info.shengYuan];
		}
		else
			m_info.diGua = (byte)i;

		// 阳遁天卦在前，阴遁地卦在前
		if (iFlag != 0)
		{
			My_strcpy (m_info.xianGua, HouGuaFu[m_info.tianGua].toCharArray(), 3);
			My_strcat (m_info.xianGua, HouGuaFu[m_info.diGua].toCharArray());
		}
		else
		{
			My_strcpy (m_info.xianGua, HouGuaFu[m_info.diGua].toCharArray(), 3);
			My_strcat (m_info.xianGua, HouGuaFu[m_info.tianGua].toCharArray());
		}
		// sIndex_Layer and sIndex_Total are one-element out parameters.
		m_info.xianIndex = (byte)(Calc_GuaData (m_info.xianGua, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);

		// 取本卦正变：卦象反转（阴变阳，阳变阴）
		System.arraycopy(m_info.xianGua, 0, szTmp, 0, 6);
		for (i = 0; i < 6; i++)
		{
			if (szTmp[i] == '1') szTmp[i] = '2';
			else                 szTmp[i] = '1';
		}
		m_info.xianZheng = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 取本卦反卦
		for (i = 0; i < 6; i++)
		{
			// Reverses the line order to get the inverted hexagram.
			szTmp[i] = m_info.xianGua[5 - i];
		}
		szTmp[6] = 0;
		m_info.xianFan = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);

		// 取本卦元堂
		int nCountD = 0, nCountE = 0;;
		short[] jqList = new short[5];
		double DBegin, DEnd;
		
		for (i = 0; i < 6; i++)
		{
			if (m_info.xianGua[i] == '1') nCountD++;
			else nCountE++;
		}
		// 取第 6 个节气的日期
		m_yiConn.GetJieQiDate(m_iGong2[0], (short)6, false, jqList);
		DBegin = m_yiConn.Cal2Julian(jqList);
		// 取第 12 个节气的日期
		m_yiConn.GetJieQiDate(m_iGong2[0], (short)12, false, jqList);
		DEnd = m_yiConn.Cal2Julian(jqList);
		
		if (nCountD == 6)							// 六爻全为 1
		{
			// Hour branch 0 counts as 12. i = j % 3, with 0 read as 3, plus 3 from 7 onward, so i
			// is 1..6 and xianYuan is 0..5. For j = 8, i is 5 and xianYuan is 1 or 4.
			int j = m_info.Gz[3] % 12;
			
			if (j == 0) j = 12;
			
			if ((m_input.sex == false)
					&& ((m_input.sex == true)
						|| !(m_fStartDate >= DBegin && m_fStartDate < DEnd)))
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(6 - i);
			}
			else
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(i - 1);
			}
		}
		else if (nCountE == 6)					// 六爻全为 2
		{
			int j = m_info.Gz[3] % 12;
			
			if (j == 0) j = 12;
			
			if ((m_input.sex == true)
					&& ((m_input.sex == true)
						&& (m_fStartDate >= DBegin && m_fStartDate < DEnd)))
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(6 - i);
			}
			else
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(i - 1);
			}
		}
		else
		{
			// jqList is reused here to hold the hour branch.
			jqList[0] = (short)(m_info.Gz[3] % 12);
			// Branches 1..6 count the '1' lines and the others count the '2' lines. iSex then
			// holds a line digit, not a sex.
			iSex = ((jqList[0] >= 1 && jqList[0] <= 6) ? (byte)1 : (byte)2);

			// 按时支依次数爻，数到时支之数的爻为元堂
			if (iSex == 1)
			{
				sxqs = 0;
				int jiTheYin = 0;
				// With three or fewer matching lines they are counted twice. The counter wraps at
				// 12 and starts at 6 in the other branch, so branch 0 is reached.
				if (nCountD <= 3)
				{
					for (i = 0; i < 2; i++)
					{
						if (sxqs != 0) break;

						for (int index = 5; index >= 0; index--)
						{
							if (sxqs != 0) break;
							if ((m_info.xianGua[index] - '0') == iSex)
							{
								jiTheYin++;
								jiTheYin %= 12;
								if (jiTheYin == jqList[0])
								{
									// The yuan position counts from the end of xianGua, so
									// position 0 is xianGua[5].
									m_info.xianYuan = (byte)(5 - index);
									sxqs = 1;
								}
							}
						}
					}
				}
				else
				{
					sxqs = 0;
					for (i = 5; i >= 0; i--)
					{
						if ((m_info.xianGua[i] - '0') == iSex)
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								sxqs = 1;
								break;
							}
						}
					}
				}
			
				if (nCountD != 3)
				{
					for (i = 5; i >= 0; i--)
					{
						if (sxqs != 0) break;

						if ((m_info.xianGua[i] - '0') == (3 - iSex))
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								break;
							}
						}
					}
				}
			}
			else
			{
				sxqs = 0;
				int jiTheYin = 6;
				if (nCountE <= 3)
				{
					for (i = 0; i < 2; i++)
					{
						if (sxqs != 0) break;

						for (int index = 5; index >= 0; index--)
						{
							if (sxqs != 0) break;
							if ((m_info.xianGua[index] - '0') == iSex)
							{
								jiTheYin++;
								jiTheYin %= 12;
								if (jiTheYin == jqList[0])
								{
									m_info.xianYuan = (byte)(5 - index);
									sxqs = 1;
								}
							}
						}
					}
				}
				else
				{
					sxqs = 0;
					for (i = 5; i >= 0; i--)
					{
						if ((m_info.xianGua[i] - '0') == iSex)
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								sxqs = 1;
								break;
							}
						}
					}
				}
			
				if (nCountD != 3)
				{
					for (i = 5; i >= 0; i--)
					{
						if (sxqs != 0) break;

						if ((m_info.xianGua[i] - '0') == (3 - iSex))
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								break;
							}
						}
					}
				}
			}
		}

		// 求候卦
		if (
			(
			   (m_info.xianIndex == 40)
			|| (m_info.xianIndex == 42)
			|| (m_info.xianIndex == 12)
			) 
				&& 
			(
				  (m_info.xianYuan == 4)
				|| (m_info.xianYuan == 5) 
			)
		   )
		{
			// The month branch parity decides whether the halves swap. The yuan then drops by 3 (4
			// to 1, 5 to 2).
			int jiTheYin = m_info.Gz[1] % 12;
			
			if (
					(
						 (m_info.xianYuan == 4)
					  && ((jiTheYin % 2 == 1))
					) 
						|| 
					(
						 (m_info.xianYuan == 5) 
					  && ((jiTheYin % 2 == 0))
					)
			   )
			{
				// 再次更变为候卦
				System.arraycopy(m_info.xianGua, 3, m_info.houGua, 0, 3);
				System.arraycopy(m_info.xianGua, 0, m_info.houGua, 3, 3);
				m_info.houGua[6] = 0;
				
				m_info.houYuan = (byte)(m_info.xianYuan - 3);
				i = 5 - m_info.houYuan;
				if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
				else                         m_info.houGua[i] = '2';
			}
			else
			{
				My_strcpy (m_info.houGua, m_info.xianGua, 6);
				m_info.houYuan = m_info.xianYuan;
				i = 5 - m_info.houYuan;
				if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
				else                         m_info.houGua[i] = '2';
			}
		}
		else
		{
			// 上下半卦互换，再变元堂之爻为候卦
			System.arraycopy(m_info.xianGua, 3, m_info.houGua, 0, 3);
			System.arraycopy(m_info.xianGua, 0, m_info.houGua, 3, 3);
			m_info.houGua[6] = 0;
			
			// After the halves swap, shifting the yuan by 3 mod 6 keeps it on the same line. For
			// example, yuan 1 becomes 4.
			i = m_info.xianYuan - 3;
			if (i < 0) i += 6;
			m_info.houYuan = (byte)i;
			i = 5 - m_info.houYuan;
			if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
			else                         m_info.houGua[i] = '2';
		}
		
		m_info.houIndex = (byte)(Calc_GuaData (m_info.houGua, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		// 取候卦正变：卦象反转（阴变阳，阳变阴）
		My_strcpy (szTmp, m_info.houGua, 6);
		for (i = 0; i < 6; i++)
		{
			if (szTmp[i] == '1') szTmp[i] = '2';
			else                 szTmp[i] = '1';
		}
		m_info.houZheng = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 取候卦反卦
		for (i = 0; i < 6; i++)
		{
			szTmp[i] = m_info.houGua[5 - i];
		}
		szTmp[6] = 0;
		m_info.houFan = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 本卦计算周天年龄
		sxqs = 1;
		// Each line, from the yuan upward with wraparound, gets its starting age. '2' lines last 6
		// years and others 9, so six '1' lines give 1, 10, 19, 28, 37, 46.
		i = m_info.xianYuan;
		for (int index = 0; index < 6; index++)
		{
			m_info.xianAge[i] = (short)sxqs;
			if (m_info.xianGua[5 - i] == '2') sxqs += 6;
			else sxqs += 9;
			i++;
			i %= 6;
		}
		// 候卦计算周天年龄
		i = m_info.houYuan;
		for (int index = 0; index < 6; index++)
		{
			m_info.houAge[i] = (short)sxqs;
			if (m_info.houGua[5 - i] == '2') sxqs += 6;
			else sxqs += 9;
			i++;
			i %= 6;
		}
	}
}
