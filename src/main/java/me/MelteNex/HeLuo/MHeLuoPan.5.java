package me.MelteNex.HeLuo;
import android.widget.ArrayAdapter;

public class MHeLuoPan {
	private short[] m_iGong;
	private THeLuoInfo m_info;
	private ArrayAdapter m_adapter;
	private ArrayAdapter m_adYun;

	// 返回某岁流年行运的断语
	public String MakeYunText(int age) {
		// One-element arrays act as output slots; posInGong[0] is read after each Calc_GuaData
		// call.
		short[] canpingNum = new short[2];
		short[] posInGong = new short[1];
		short[] guaAux = new short[1];
		char[] guaBuf = new char[7];
		// age must be a valid index into tLiuNian. An entry with iAge 0 means there is no yearly
		// record for that age.
		if (m_info.tLiuNian[age].iAge == 0) {
			return "\u6cb3\u6d1b\u5366\u884c\u8fd0\uff1a\u4e0d\u5b58\u5728\u8fd9\u4e2a\u6d41\u5e74\uff01";
		}
		byte xianYuan = m_info.xianYuan;
		// 出生年干支与记录不符时前移一年，再减一得到零岁的年份
		int baseYear = m_iGong[0];
		// Adding 6000, a multiple of 60, leaves the remainder unchanged and keeps the operand
		// non-negative for early years.
		if ((baseYear + 897 + 6000) % 60 != m_info.Gz[0]) {
			baseYear--;
		}
		baseYear--;
		// The line-text adapter holds 56 entries per palace and 7 per hexagram, and the lines use
		// entries 1 to 6. Example: palace 2, position 3 gives 2*56 + 2*7 = 126.
		int xianBase = Calc_GuaData(m_info.xianGua, posInGong, guaAux) * 56 + (posInGong[0] - 1) * 7;
		int yunNo = 1;
		// curYao carries across periods and into the second loop.
		int curYao = 0;
		String result = "";
		int xianPos = xianYuan;
		// 先天卦六爻行运
		for (int step = 0; step < 6; step++) {
			short startAge = m_info.xianAge[xianPos];
			char[] xianGua = m_info.xianGua;
			// Hexagram strings keep the top line at index 0, so position n (0 = bottom) sits at
			// index 5 - n. For example, position 0 maps to index 5.
			int yaoPos = 5 - xianPos;
			String yaoName;
			int isYang;
			int endAge;
			// A yang line ('1') rules nine years, startAge to startAge+8 inclusive; any other
			// value rules six.
			if (xianGua[yaoPos] == '1') {
				endAge = startAge + 8;
				yaoName = "\u4e5d";
				isYang = 1;
			} else {
				endAge = startAge + 5;
				yaoName = "\u516d";
				isYang = 0;
			}
			// Only the period containing age is written out. The other periods still advance the
			// period number and the line, so numbering runs 1 to 12 across both loops.
			if (age >= startAge && age <= endAge) {
				Object[] args = new Object[5];
				String[] numberStr = Global.NumberStr;
				int nextYunNo = yunNo + 1;
				args[0] = numberStr[yunNo];
				args[1] = baseYear + startAge;
				args[2] = (int) startAge;
				args[3] = baseYear + endAge;
				args[4] = endAge;
				String header = String.format("\u7b2c%s\u8fd0\uff0c\u7ba1%d\u5e74(%d\u5c81)\u81f3%d\u5e74(%d\u5c81)\n", args);
				Object[] guaArgs = new Object[1];
				guaArgs[0] = Global.Gua64[m_info.xianIndex];
				String withGua = header + String.format("\u3000%s ", guaArgs);
				if (xianPos != 0) {
					if (xianPos != 1) {
						if (xianPos != 2) {
							if (xianPos != 3) {
								if (xianPos != 4) {
									if (xianPos == 5) {
										yaoName = "\u4e0a" + yaoName;
									}
								} else {
									yaoName = yaoName + "\u4e94";
								}
							} else {
								yaoName = yaoName + "\u56db";
							}
						} else {
							yaoName = yaoName + "\u4e09";
						}
					} else {
						yaoName = yaoName + "\u4e8c";
					}
				} else {
					yaoName = "\u521d" + yaoName;
				}
				String withYao = withGua + yaoName;
				// 变动本爻得出之卦
				My_strcpy(guaBuf, m_info.xianGua, 6);
				if (guaBuf[yaoPos] == '1') {
					guaBuf[yaoPos] = '2';
				} else {
					guaBuf[yaoPos] = '1';
				}
				short changedGong = Calc_GuaData(guaBuf, posInGong, guaAux);
				// This is a palace-major index over 64 hexagrams, so palace 3, position 1 gives
				// 24. m_adYun keeps 7 entries per hexagram at this index times 7.
				int changedIndex = changedGong * 8 + posInGong[0] - 1;
				short changedGua = (short) changedIndex;
				String withChanged = withYao
						+ String.format(" \u53d8\u51fa\uff1a%s(%s\u5bab)\n", Global.Gua64[changedIndex], Global.XianGua[changedGong]);
				// Subtracting '0' and folding values above 2 makes '3' read like '1' and '4' like
				// '2'.
				int yaoValue = m_info.xianGua[yaoPos] - 48;
				if (yaoValue > 2) {
					yaoValue -= 2;
				}
				String yaoNum;
				if (yaoValue == 1) {
					yaoNum = "\u4e5d";
				} else {
					yaoNum = "\u516d";
				}
				// The bottom and top lines put the position name first; the others put the number
				// first.
				String yaoTitle = yaoPos != 5 && yaoPos != 0 ? String.format("%s%s", yaoNum, Global.YaoWeiName[5 - yaoPos])
						: String.format("%s%s", Global.YaoWeiName[5 - yaoPos], yaoNum);
				String item = (String) this.m_adapter.getItem(xianBase + 6 - yaoPos);
				// Every line entry must contain an 'x'. It is dropped and a full-width space is
				// put in its place.
				int xPos = item.indexOf("x");
				String withYaoText = withChanged + "\u25c7" + yaoTitle + "\uff1a" + item.substring(0, xPos) + "\u3000"
						+ item.substring(xPos + 1, item.length()) + "\n\n\u65ad\u66f0\uff1a";
				// Entry 0 of the changed hexagram's group is the reading for the whole period; the
				// yearly readings use entries 1 to 6.
				String yunText = withYaoText + (String) m_adYun.getItem(changedGua * 7) + "\n\n";
				// Reset the buffer, because it was flipped to find the changed hexagram; the
				// yearly walk starts from the unchanged one.
				My_strcpy(guaBuf, m_info.xianGua, 6);
				// 逐年推算流年卦，直到所求的岁数
				int curAge = startAge;
				// Flips build up in guaBuf from year to year, because it is not reset inside the
				// loop. To reach an age, every earlier year of the period must be replayed in
				// order.
				while (curAge <= endAge) {
					int year = baseYear + curAge;
					int ganZhi = (year + 897 + 6000) % 60;
					if (curAge == age) {
						yunText = yunText + String.format("\u3010%d\u5c81\u6d41\u5e74\uff0c%d\u5e74%s%s\u3011",
								Integer.valueOf(curAge), Integer.valueOf(year), Global.TianGan[ganZhi % 10],
								Global.DiZhi[ganZhi % 12]);
					}
					int nextYao;
					// In a yang period only the first year depends on parity: an odd ganZhi leaves
					// the hexagram as it is, while an even one flips the period's own line. The
					// second year flips the line three places away. The third year flips the own
					// line again. From the fourth year on, one line per year is flipped, moving up
					// and wrapping after the top.
					if (isYang != 0) {
						int newYao;
						if (ganZhi % 2 == 1) {
							if (curAge != startAge) {
								if (curAge == startAge + 1) {
									newYao = (xianPos + 3) % 6;
									int flipPos = 5 - newYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									// nextYao keeps the value carried in, so curYao is only
									// borrowed for this year's lookup. The third year then resets
									// the walk to start one line above the own line.
									nextYao = curYao;
									curYao = newYao;
								} else if (curAge == startAge + 2) {
									if (guaBuf[yaoPos] == '1') {
										guaBuf[yaoPos] = '2';
									} else {
										guaBuf[yaoPos] = '1';
									}
									nextYao = (xianPos + 1) % 6;
									curYao = xianPos;
								} else {
									int flipPos = 5 - curYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = (curYao + 1) % 6;
								}
							} else {
								nextYao = curYao;
								curYao = xianPos;
							}
						} else if (curAge != startAge) {
							if (curAge == startAge + 1) {
								newYao = (xianPos + 3) % 6;
								int flipPos = 5 - newYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = curYao;
								curYao = newYao;
							} else if (curAge == startAge + 2) {
								if (guaBuf[yaoPos] == '1') {
									guaBuf[yaoPos] = '2';
								} else {
									guaBuf[yaoPos] = '1';
								}
								nextYao = (xianPos + 1) % 6;
								curYao = xianPos;
							} else {
								int flipPos = 5 - curYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = (curYao + 1) % 6;
							}
						} else {
							if (guaBuf[yaoPos] == '1') {
								guaBuf[yaoPos] = '2';
							} else {
								guaBuf[yaoPos] = '1';
							}
							nextYao = curYao;
							curYao = xianPos;
						}
					} else {
						// In a yin period the own line is flipped in the first year. Each later
						// year flips the next line up, wrapping from top to bottom.
						if (curAge == startAge) {
							curYao = xianPos;
						}
						int flipPos = 5 - curYao;
						if (guaBuf[flipPos] == '1') {
							guaBuf[flipPos] = '2';
						} else {
							guaBuf[flipPos] = '1';
						}
						nextYao = (curYao + 1) % 6;
					}
					short liuGong = Calc_GuaData(guaBuf, posInGong, guaAux);
					int liuBase = liuGong * 56 + (posInGong[0] - 1) * 7;
					int liuIndex = liuGong * 8 + posInGong[0] - 1;
					short liuGua = (short) liuIndex;
					if (curAge == age) {
						yunText = yunText + String.format("%s(%s\u5bab)\n", Global.Gua64[liuIndex], Global.XianGua[liuGong]);
					}
					int liuPos = 5 - curYao;
					int liuValue = guaBuf[liuPos] - 48;
					if (liuValue > 2) {
						liuValue -= 2;
					}
					String liuNum;
					if (liuValue == 1) {
						liuNum = "\u4e5d";
					} else {
						liuNum = "\u516d";
					}
					String liuTitle = liuPos != 5 && liuPos != 0 ? String.format("%s%s", liuNum, Global.YaoWeiName[5 - liuPos])
							: String.format("%s%s", Global.YaoWeiName[5 - liuPos], liuNum);
					short yaoOrder = (short) (5 - liuPos);
					ArrayAdapter m_adapter = this.m_adapter;
					liuBase += 6;
					String liuItem = (String) m_adapter.getItem(liuBase - liuPos);
					int liuXPos = liuItem.indexOf("x");
					if (curAge == age) {
						yunText = yunText + "\u25c7" + liuTitle + "\uff1a" + liuItem.substring(0, liuXPos) + "\u3000"
								+ liuItem.substring(liuXPos + 1, liuItem.length()) + "\n\n\u65ad\u66f0\uff1a";
					}
					int adviceIndex = liuGua * 7 + yaoOrder + 1;
					if (curAge == age) {
						yunText = yunText + (String) m_adYun.getItem(adviceIndex);
					}
					// 有大运时附上参评密诀
					if (curAge == age && m_info.tLiuNian[curAge].iDaYun != 100) {
						Calc_CangPingNum(m_info.tLiuNian[curAge].iGanZhi, m_info.tLiuNian[curAge].iDaYun, canpingNum);
						String daYunHeader = yunText + String.format("\n\n(%s%s\u8fd0-%s%s\u5e74)\uff1a\n",
								Global.TianGan[m_info.tLiuNian[curAge].iDaYun % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iDaYun % 12],
								Global.TianGan[m_info.tLiuNian[curAge].iGanZhi % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iGanZhi % 12]);
						String daYunText = daYunHeader + LiuNian_CanPingMiJue(canpingNum);
						yunText = daYunText + "\n";
					}
					// Stop at the requested age; the later years of the period are never computed.
					if (curAge == age) {
						curYao = nextYao;
						break;
					}
					curAge++;
					curYao = nextYao;
				}
				// The position wraps mod 6, so six periods visit every line once, starting from
				// the yuan line.
				xianPos++;
				xianPos %= 6;
				result = result + yunText + "\n";
				yunNo = nextYunNo;
			} else {
				yunNo++;
				xianPos++;
				xianPos %= 6;
			}
		}
		// 后天卦六爻行运
		byte houYuan = m_info.houYuan;
		int houBase = Calc_GuaData(m_info.houGua, posInGong, guaAux) * 56 + (posInGong[0] - 1) * 7;
		int houPos = houYuan;
		for (int step = 0; step < 6; step++) {
			short startAge = m_info.houAge[houPos];
			char[] houGua = m_info.houGua;
			int yaoPos = 5 - houPos;
			int endAge;
			String yaoName;
			int isYang;
			if (houGua[yaoPos] == '1') {
				endAge = startAge + 8;
				yaoName = "\u4e5d";
				isYang = 1;
			} else {
				endAge = startAge + 5;
				yaoName = "\u516d";
				isYang = 0;
			}
			if (age >= startAge && age <= endAge) {
				Object[] args = new Object[5];
				String[] numberStr = Global.NumberStr;
				int nextYunNo = yunNo + 1;
				args[0] = numberStr[yunNo];
				args[1] = baseYear + startAge;
				args[2] = (int) startAge;
				args[3] = baseYear + endAge;
				args[4] = endAge;
				String header = String.format("\u7b2c%s\u8fd0\uff0c\u7ba1%d\u5e74(%d\u5c81)\u81f3%d\u5e74(%d\u5c81)", args);
				Object[] guaArgs = new Object[1];
				guaArgs[0] = Global.Gua64[m_info.houIndex];
				String withGua = header + String.format("\u3000%s ", guaArgs);
				if (houPos != 0) {
					if (houPos != 1) {
						if (houPos != 2) {
							if (houPos != 3) {
								if (houPos != 4) {
									if (houPos == 5) {
										yaoName = "\u4e0a" + yaoName;
									}
								} else {
									yaoName = yaoName + "\u4e94";
								}
							} else {
								yaoName = yaoName + "\u56db";
							}
						} else {
							yaoName = yaoName + "\u4e09";
						}
					} else {
						yaoName = yaoName + "\u4e8c";
					}
				} else {
					yaoName = "\u521d" + yaoName;
				}
				String withYao = withGua + yaoName;
				// 变动本爻得出之卦
				My_strcpy(guaBuf, m_info.houGua, 6);
				if (guaBuf[yaoPos] == '1') {
					guaBuf[yaoPos] = '2';
				} else {
					guaBuf[yaoPos] = '1';
				}
				short changedGong = Calc_GuaData(guaBuf, posInGong, guaAux);
				int changedIndex = changedGong * 8 + posInGong[0] - 1;
				short changedGua = (short) changedIndex;
				String withChanged = withYao
						+ String.format(" \u53d8\u51fa\uff1a%s(%s\u5bab)\n", Global.Gua64[changedIndex], Global.XianGua[changedGong]);
				int yaoValue = m_info.houGua[yaoPos] - 48;
				if (yaoValue > 2) {
					yaoValue -= 2;
				}
				String yaoNum;
				if (yaoValue == 1) {
					yaoNum = "\u4e5d";
				} else {
					yaoNum = "\u516d";
				}
				String yaoTitle = yaoPos != 5 && yaoPos != 0 ? String.format("%s%s", yaoNum, Global.YaoWeiName[5 - yaoPos])
						: String.format("%s%s", Global.YaoWeiName[5 - yaoPos], yaoNum);
				String item = (String) this.m_adapter.getItem(houBase + 6 - yaoPos);
				int xPos = item.indexOf("x");
				String withYaoText = withChanged + "\u25c7" + yaoTitle + "\uff1a" + item.substring(0, xPos) + "\u3000"
						+ item.substring(xPos + 1, item.length()) + "\n\n\u65ad\u66f0\uff1a";
				String yunText = withYaoText + (String) m_adYun.getItem(changedGua * 7) + "\n\n";
				My_strcpy(guaBuf, m_info.houGua, 6);
				// 逐年推算流年卦，直到所求的岁数
				int curAge = startAge;
				int nextYao;
				// nextYao is declared outside the loop and set on the exit path, so it is
				// definitely assigned when read after the loop.
				while (true) {
					if (curAge > endAge) {
						nextYao = curYao;
						break;
					}
					int year = baseYear + curAge;
					int ganZhi = (year + 897 + 6000) % 60;
					if (curAge == age) {
						yunText = yunText + String.format("\u3010%d\u5c81\u6d41\u5e74\uff0c%d\u5e74%s%s\u3011",
								Integer.valueOf(curAge), Integer.valueOf(year), Global.TianGan[ganZhi % 10],
								Global.DiZhi[ganZhi % 12]);
					}
					if (isYang != 0) {
						int newYao;
						if (ganZhi % 2 == 1) {
							if (curAge != startAge) {
								if (curAge == startAge + 1) {
									newYao = (houPos + 3) % 6;
									int flipPos = 5 - newYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = curYao;
									curYao = newYao;
								} else if (curAge == startAge + 2) {
									if (guaBuf[yaoPos] == '1') {
										guaBuf[yaoPos] = '2';
									} else {
										guaBuf[yaoPos] = '1';
									}
									nextYao = (houPos + 1) % 6;
									curYao = houPos;
								} else {
									int flipPos = 5 - curYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = (curYao + 1) % 6;
								}
							} else {
								nextYao = curYao;
								curYao = houPos;
							}
						} else if (curAge != startAge) {
							if (curAge == startAge + 1) {
								newYao = (houPos + 3) % 6;
								int flipPos = 5 - newYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = curYao;
								curYao = newYao;
							} else if (curAge == startAge + 2) {
								if (guaBuf[yaoPos] == '1') {
									guaBuf[yaoPos] = '2';
								} else {
									guaBuf[yaoPos] = '1';
								}
								nextYao = (houPos + 1) % 6;
								curYao = houPos;
							} else {
								int flipPos = 5 - curYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = (curYao + 1) % 6;
							}
						} else {
							if (guaBuf[yaoPos] == '1') {
								guaBuf[yaoPos] = '2';
							} else {
								guaBuf[yaoPos] = '1';
							}
							nextYao = curYao;
							curYao = houPos;
						}
					} else {
						if (curAge == startAge) {
							curYao = houPos;
						}
						int flipPos = 5 - curYao;
						if (guaBuf[flipPos] == '1') {
							guaBuf[flipPos] = '2';
						} else {
							guaBuf[flipPos] = '1';
						}
						nextYao = (curYao + 1) % 6;
					}
					short liuGong = Calc_GuaData(guaBuf, posInGong, guaAux);
					int liuBase = liuGong * 56 + (posInGong[0] - 1) * 7;
					int liuIndex = liuGong * 8 + posInGong[0] - 1;
					short liuGua = (short) liuIndex;
					if (curAge == age) {
						yunText = yunText + String.format("%s(%s\u5bab)\n", Global.Gua64[liuIndex], Global.XianGua[liuGong]);
					}
					int liuPos = 5 - curYao;
					int liuValue = guaBuf[liuPos] - 48;
					if (liuValue > 2) {
						liuValue -= 2;
					}
					String liuNum;
					if (liuValue == 1) {
						liuNum = "\u4e5d";
					} else {
						liuNum = "\u516d";
					}
					String liuTitle = liuPos != 5 && liuPos != 0 ? String.format("%s%s", liuNum, Global.YaoWeiName[5 - liuPos])
							: String.format("%s%s", Global.YaoWeiName[5 - liuPos], liuNum);
					short yaoOrder = (short) (5 - liuPos);
					ArrayAdapter m_adapter = this.m_adapter;
					liuBase += 6;
					String liuItem = (String) m_adapter.getItem(liuBase - liuPos);
					int liuXPos = liuItem.indexOf("x");
					if (curAge == age) {
						yunText = yunText + "\u25c7" + liuTitle + "\uff1a" + liuItem.substring(0, liuXPos) + "\u3000"
								+ liuItem.substring(liuXPos + 1, liuItem.length()) + "\n\n\u65ad\u66f0\uff1a";
					}
					int adviceIndex = liuGua * 7 + yaoOrder + 1;
					if (curAge == age) {
						yunText = yunText + (String) m_adYun.getItem(adviceIndex);
					}
					// 有大运时附上参评密诀
					if (curAge == age && m_info.tLiuNian[curAge].iDaYun != 100) {
						Calc_CangPingNum(m_info.tLiuNian[curAge].iGanZhi, m_info.tLiuNian[curAge].iDaYun, canpingNum);
						String daYunHeader = yunText + String.format("\n\n(%s%s\u8fd0-%s%s\u5e74)\uff1a\n",
								Global.TianGan[m_info.tLiuNian[curAge].iDaYun % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iDaYun % 12],
								Global.TianGan[m_info.tLiuNian[curAge].iGanZhi % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iGanZhi % 12]);
						String daYunText = daYunHeader + LiuNian_CanPingMiJue(canpingNum);
						yunText = daYunText + "\n";
					}
					if (curAge == age) {
						break;
					}
					curAge++;
					curYao = nextYao;
				}
				houPos++;
				houPos %= 6;
				result = result + yunText + "\n";
				curYao = nextYao;
				yunNo = nextYunNo;
			} else {
				yunNo++;
				houPos++;
				houPos %= 6;
			}
		}
		// This holds the periods from both loops that contain age, each followed by a blank line.
		// It is empty when no period covers that age.
		return result;
	}
}
