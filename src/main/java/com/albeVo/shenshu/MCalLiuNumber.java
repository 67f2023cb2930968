/*
 * Computes a shenshu reading for one date and hour and presents it as text and as a drawn
 * nine-cell chart. Run copies the input and reloads settings. DateConvert then fills Gda, Gda2 and
 * the lunar Nda, and GetGz stores the four ganzhi values in m_info.Gz. CalShenShu picks the ju,
 * lays the plate through GetShiJia_Zhuan and turns it into a five-digit number, digits, score and
 * hexagram index per cell, and LinkStringText writes m_strLink. These steps share m_info, m_input
 * and the date arrays, so each relies on the one before it having run. Draw_XiaoChengTu paints the
 * last result and records the grid bounds that ClickDu uses for hit testing, while SearchJu reruns
 * the chain time by time to collect those whose cell digits pass a filter.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MCalLiuNumber {
	private static final byte[] Xuanxu = { 0, 1, 2, 5, 8, 4, 7, 6, 3 }; //含中宫的旋转顺序
	private static final byte[] Xuanxu_2 = { 0, 1, 2, 5, 8, 7, 6, 3 }; //外八宫旋转顺序
	private static final byte[] JiugongN = { 4, 9, 2, 3, 5, 7, 8, 1, 6 }; //宫位对应的九宫数
	/**
	 * Starting values for the ren, tianXing and diXing layers, indexed by cell and copied in at
	 * the start of GetShiJia_Zhuan.
	 */
	private static final byte[] gInit = { 4, 0, 2, 3, 5, 7, 8, 1, 6 };
	private static final byte[] gongx = { 7, 2, 3, 0, 4, 8, 5, 6, 1 }; //九宫数对应的宫位
	private static final byte[] Duigong = { 1, 0, 8, 7, 6, 0, 4, 3, 2 };

	private static final String[] GuaName = { "离为火", "火水未济", "火地晋",
			"火雷噬嗑", "火风鼎", "火地晋", "火天大有", "火泽睽", "火山旅", "水火既济", "坎为水",
			"水地比", "水雷屯", "水风井", "水地比", "水天需", "水泽节", "水山蹇", "地火明夷", "地水师",
			"坤为地", "地雷复", "地风升", "坤为地", "地天泰", "地泽临", "地山谦", "雷火丰", "雷水解",
			"雷地豫", "震为雷", "雷风恒", "雷地豫", "雷天大壮", "雷泽归妹", "雷山小过", "风火家人",
			"风水涣", "风地观", "风雷益", "巽为风", "风地观", "风天小畜", "风泽中孚", "风山渐",
			"地火明夷", "地水师", "坤为地", "地雷复", "地风升", "坤为地", "地天泰", "地泽临", "地山谦",
			"天火同人", "天水讼", "天地否", "天雷无妄", "天风姤", "天地否", "乾为天", "天泽履",
			"天山遁", "泽火革", "泽水困", "泽地萃", "泽雷随", "泽风大过", "泽地萃", "泽天夬",
			"兑为泽", "泽山咸", "山火贲", "山水蒙", "山地剥", "山雷颐", "山风蛊", "山地剥", "山天大畜",
			"山泽损", "艮为山" };
	/**
	 * Indexed by a branch number 0..11, it gives the cell that receives the ma and kongWang marks
	 * in GetShiJia_Zhuan.
	 */
	private static final byte[] ZhiToGong = { 8, 7, 6, 6, 3, 0, 0, 1, 2, 2, 5, 8 };

	/**
	 * Full result text built by LinkStringText, which only Run calls, so SearchJu leaves it
	 * unchanged.
	 */
	public String m_strLink;
	/**
	 * Pixel top and bottom of the nine-cell grid, written by Draw_XiaoChengTu and read by ClickDu;
	 * both stay 0 until the first draw.
	 */
	public int m_iPanBottom, m_iPanTop;

	private TShenShuInfo m_info = new TShenShuInfo();
	private TShenShuInput m_input = new TShenShuInput();
	/**
	 * Gregorian time as year, month, day, hour, minute; DateConvert fills it and copies it into
	 * Gda2, and the day and hour pillars are computed from it.
	 */
	private short Gda[] = new short[5];
	/**
	 * Lunar date from Gong_Nong, computed from a copy of Gda that moves one day forward at hour 23
	 * unless m_bZiShi is set.
	 */
	private short Nda[] = new short[5];
	/**
	 * Holds the same values as Gda after DateConvert and feeds m_dtmpsat, the solar-term lookups,
	 * the start-day search and GetGongDate.
	 */
	private short Gda2[] = new short[5];
	public String G_errmsg;
	private int m_iCal; //0=ZiRunJu，1=ChaiJu，2=查表
	private int m_iAnGan; //暗干：0=不显示，1、2为两种排法
	private boolean m_bZiShi; //true=23时不换日
	private boolean m_bScore; //true=显示%
	private MYiDateEx m_yiConn = new MYiDateEx();
	private int m_fontSize;
	/**
	 * Replaced by a freshly loaded string-array adapter before every resource lookup.
	 */
	private ArrayAdapter m_adapter;
	/**
	 * Julian day of the entered moment, compared with the solar-term dates in ChaiJu.
	 */
	private double m_dtmpsat;
	/**
	 * Set by CalShenShu: true when the cell numbers are built from the plate, false when they come
	 * from the resource table.
	 */
	private boolean m_bCal;

	private Activity m_activi;

	/**
	 * Bounds of the four-part day/hour stepping bar along the bottom, recomputed on every draw.
	 */
	public Rect g_rcDate = new Rect();
	/**
	 * Bounds of the round select button at the top right, recomputed on every draw.
	 */
	public Rect g_rcJu = new Rect();

	public MCalLiuNumber(Activity act) {
		m_activi = act;
	}

	/**
	 * Reads yinYang and ju from Global.ZhiRundata, which packs six 5-bit entries per int, one for
	 * each 5-day period counted from 1900-01-01 00:00. Bit 4 of an entry goes to bRun[0] and bits
	 * 0..3 to nJu[0]. Example: 103 days after the base gives period 20, which is int 3 with a
	 * shift of 10, so bits 10..14 of ZhiRundata[3] are used. It is only called for years
	 * 1900..2050, so the day count is never negative.
	 */
	private void ZiRunJu(boolean[] bRun, short[] nJu) {
		short[] date0 = new short[] { 1900, 1, 1, 0, 0 }; //公历时间
		double julBase = m_yiConn.Cal2Julian(date0);
		double julday = m_yiConn.Cal2Julian(Gda);
		int pos = (int) Math.floor((julday - julBase)); //天数差
		pos = pos / 5;
		int num = Global.ZhiRundata[pos / 6];
		num = num >> ((pos % 6) * 5);
		if (((num >> 4) & 0x1) == 1)
			bRun[0] = true;
		else
			bRun[0] = false;
		num = num & 0xf;
		nJu[0] = (short) num;
	}

	// 旋转外八宫：1天神、2天仪与天星、3人盘、4地神
	private void XuanZhuanPan(int nJudge, int step) {
		// Rotates one layer of the eight outer cells around the ring listed in Xuanxu_2 and leaves
		// centre cell 4 alone; for nJudge 2 it moves tianYi and tianXing together. The old values
		// are copied into xTemp first, so the write-back reads only unrotated data. Ring position
		// i receives the old value from position (i − step) mod 8. Example: step 2 gives cell 0
		// the old value of cell 6.
		byte[][] xTemp = new byte[2][9];
		byte i, j, k;

		for (i = 0; i < 8; i++) {
			j = Xuanxu_2[i];
			switch (nJudge) {
			case 1:
				xTemp[0][j] = m_info.gong_qi[j].tianShen;
				break;
			case 2:
				xTemp[0][j] = m_info.gong_qi[j].tianYi;
				xTemp[1][j] = m_info.gong_qi[j].tianXing;
				break;
			case 3:
				xTemp[0][j] = m_info.gong_qi[j].ren;
				break;
			case 4:
				xTemp[0][j] = m_info.gong_qi[j].diShen;
				break;
			}
		}
		// Adding 16 before the modulo keeps the start index non-negative for steps 0..16; a larger
		// step would produce a negative index.
		step = 16 - step;
		step = step % 8;
		for (i = 0; i < 8; i++) {
			j = Xuanxu_2[i];
			k = Xuanxu_2[step];
			switch (nJudge) {
			case 1:
				m_info.gong_qi[j].tianShen = xTemp[0][k];
				break;
			case 2:
				m_info.gong_qi[j].tianYi = xTemp[0][k];
				m_info.gong_qi[j].tianXing = xTemp[1][k];
				break;
			case 3:
				m_info.gong_qi[j].ren = xTemp[0][k];
				break;
			case 4:
				m_info.gong_qi[j].diShen = xTemp[0][k];
				break;
			}
			step++;
			step = step % 8;
		}
	}

	/**
	 * Lays out the plate in m_info.gong_qi from m_info.ju, m_info.yinYang and the hour ganzhi
	 * Gz[3]. It then sets xunHead, fu, shi, fuGong, shiGong, fanFu, the ma and kongWang marks and,
	 * depending on m_iAnGan, the anGan values. The layers are reset from fixed tables and the yi
	 * stems are laid along gongx. The other layers are then rotated by ring step counts found by
	 * walking Xuanxu to particular stems. GetGz and the ju choice must have run first, and ju must
	 * be 1..9 because gongx is indexed by ju−1.
	 */
	private void GetShiJia_Zhuan() {
		byte tempy, tempty, tempdy;
		short flag;
		short[] szhudata = new short[5];
		for (int i = 0; i < 4; i++) {
			szhudata[i] = m_info.Gz[i];
		}
		byte[] pTable = { 6, 5, 3, 7, 4, 2, 8, 0, 1 }; //阴结果
		byte[] pTable2 = { 3, 5, 6, 2, 4, 7, 1, 0, 8 }; //阳结果
		for (int i = 0; i < 9; i++) {
			m_info.gong_qi[i].ren = gInit[i];
			m_info.gong_qi[i].tianXing = gInit[i];
			m_info.gong_qi[i].diXing = gInit[i];
			if (m_info.yinYang) {
				//阳
				m_info.gong_qi[i].tianShen = pTable2[i];
				m_info.gong_qi[i].diShen = pTable2[i];
			} else {
				m_info.gong_qi[i].tianShen = pTable[i];
				m_info.gong_qi[i].diShen = pTable[i];
			}
		}

		//旬首
		int nXun = szhudata[3] - 1;
		if (nXun < 0)
			nXun += 60;
		m_info.xunHead = (short) (nXun / 10 * 10 + 1);

		if (m_info.yinYang)
			flag = 1;
		else
			flag = -1;
		// Lays the stems 5,6,7,8,9,0,4,3,2 into nine cells. It starts at gongx[ju−1] and steps
		// forward through gongx for yang or backward for yin; adding 18 before % 9 keeps the
		// backward step non-negative. Example: ju 1 in yang puts 5 in cell gongx[0]=7 and 6 in
		// gongx[1]=2.
		tempdy = 5;
		tempy = (byte) (m_info.ju - 1);

		byte i2;
		for (int i = 0; i < 9; i++) {
			//排天、地盘仪
			m_info.gong_qi[gongx[tempy]].tianYi = tempdy;
			m_info.gong_qi[gongx[tempy]].diYi = tempdy;
			if (i < 5) {
				tempdy++;
				tempdy = (byte) (tempdy % 10);
			} else if (i == 5) {
				tempdy = 4;
			} else {
				tempdy--;
			}
			tempy = (byte) (tempy + flag);
			tempy = (byte) ((tempy + 18) % 9);
		}

		byte nXunStart = 6;
		tempty = 0;
		// Xun heads 1, 11, …, 51 map to stems 5, 6, 7, 8, 9, 0, the first six stems laid above.
		// The loop walks Xuanxu from position 6 to the cell whose diYi holds that stem. tempty
		// counts each passed cell other than the centre, which makes it a ring step count for
		// XuanZhuanPan.
		tempy = (byte) ((((m_info.xunHead - 1) / 10) + 5) % 10); //旬首干
		for (i2 = 0; i2 < 9; i2++) {
			tempdy = Xuanxu[nXunStart];
			if (tempy == m_info.gong_qi[tempdy].diYi)
				break;
			nXunStart++;
			nXunStart = (byte) (nXunStart % 9);
			if (tempdy != 4)
				tempty++;
		}
		tempdy = Xuanxu[nXunStart];
		m_info.fu = (m_info.gong_qi[tempdy].tianXing);
		m_info.shi = (m_info.gong_qi[tempdy].ren);
		// When the stem sits in the centre, the search point moves to cell 2 with a ring step of
		// 5, and shi is set to 2.
		if (tempdy == 4) {
			//中五，寄坤宫
			nXunStart = 2;
			tempty = 5;
			m_info.shi = 2;
		}
		// Keeps the JiugongN number of the xun head cell as the base that shiGong is counted from.
		byte nFolo = JiugongN[tempdy];
		XuanZhuanPan(1, tempty); //天神
		XuanZhuanPan(4, tempty); //地神
		// Only when the hour differs from the xun head do the yi/star layers, tianShen (a second
		// time) and ren move; otherwise fuGong and shiGong both take the xun head cell's number.
		if (szhudata[3] != m_info.xunHead) {
			//值符和时干分开了
			tempy = (byte) ((szhudata[3] % 10)); //时干
			tempty = 0;
			byte nGanPos = nXunStart;
			for (i2 = 0; i2 < 9; i2++) {
				tempdy = Xuanxu[nGanPos];
				if (tempy == m_info.gong_qi[tempdy].diYi)
					break;
				nGanPos++;
				nGanPos = (byte) (nGanPos % 9);
				if (tempdy != 4)
					tempty++;
			}
			m_info.fuGong = JiugongN[Xuanxu[nGanPos]];
			// A centre result subtracts 3 from the step count and wraps into 0..7 by adding 8.
			if (m_info.fuGong == 5) {
				//值符寄坤宫
				if ((tempty - 3) < 0)
					tempty = (byte) ((tempty - 3) + 8);//掠过中宫
				else
					tempty = (byte) (tempty - 3);
			}
			//天盘排布
			XuanZhuanPan(2, tempty);
			XuanZhuanPan(1, tempty);
			// shiGong is the base number moved by the hour's distance into its xun, forward for
			// yang and backward for yin. The distance is 0..9, so a single wrap into 1..9 is
			// enough. Example: base 3 with Gz[3]=15 and xunHead 11 gives 7 for yang, and for yin
			// 3−4=−1, which wraps to 8.
			int nShi = szhudata[3];
			if (nShi == 0)
				nShi = 60;
			nShi = nShi - m_info.xunHead;
			if (m_info.yinYang)
				flag = (short) nShi;
			else
				flag = (short) -nShi;
			nFolo = (byte) (nFolo + flag);
			if (nFolo > 9) //大于九宫减九
				nFolo = (byte) (nFolo - 9);
			if (nFolo <= 0) //负数加九
				nFolo = (byte) (nFolo + 9);
			m_info.shiGong = nFolo;

			// Number 5 is searched as 2, and nFolo is reused as the ring step count from the xun
			// head position to the cell with that number, which then rotates the ren layer.
			if (nFolo == 5) //五宫其同坤宫
				tempy = 2;
			else
				tempy = nFolo;
			nFolo = 0;
			for (i2 = 0; i2 < 9; i2++) {
				tempdy = Xuanxu[nXunStart];
				if (JiugongN[tempdy] == tempy)
					break;
				nXunStart++;
				nXunStart = (byte) (nXunStart % 9);
				if (tempdy != 4)
					nFolo++;
			}
			XuanZhuanPan(3, nFolo);
		} else {
			//值符时干
			m_info.fuGong = nFolo;
			m_info.shiGong = nFolo;
		}

		byte temp;
		tempy = 0;
		// fanFu becomes 2 when the tian and di yi stems are swapped in all four opposite ring
		// pairs (positions i and i+4).
		for (int i = 0; i < 4; i++) {
			//相冲
			tempdy = Xuanxu_2[i];
			temp = Xuanxu_2[i + 4];
			if (m_info.gong_qi[tempdy].tianYi == m_info.gong_qi[temp].diYi
					&& m_info.gong_qi[tempdy].diYi == m_info.gong_qi[temp].tianYi) {
				//天地盘反了
				tempy++;
			}
		}
		if (tempy == 4)
			m_info.fanFu = 2;
		tempy = 0;
		// fanFu becomes 1 when all eight outer cells have equal tian and di yi; this check runs
		// second, so it overrides 2.
		for (int i = 0; i < 9; i++) {
			if (i != 4) {
				if (m_info.gong_qi[i].tianYi == m_info.gong_qi[i].diYi) {
					tempy++;
				}
			}
		}
		if (tempy == 8) {
			m_info.fanFu = 1;
		}
		// Picks the ma branch from the hour branch mod 4; for example, branches 1, 5 and 9 give 3.
		// ZhiToGong gives that branch's cell, and slot ma[1] is used when the branch is divisible
		// by 3, otherwise ma[0]. Example: branch 1 → 3 → cell 6, slot ma[1].
		switch ((szhudata[3] % 12)) {
		case 0:
		case 4:
		case 8:
			temp = 6;
			break;
		case 1:
		case 5:
		case 9:
			temp = 3;
			break;
		case 2:
		case 6:
		case 10:
			temp = 0;
			break;
		case 3:
		case 7:
		case 11:
			temp = 9;
			break;
		default:
			temp = tempdy;
			break;
		}
		nFolo = ZhiToGong[temp];
		tempdy = (byte) (temp % 3);
		if (tempdy == 1)
			m_info.gong_qi[nFolo].ma[0] = 1;
		else if (tempdy == 2)
			m_info.gong_qi[nFolo].ma[0] = 1;
		else
			m_info.gong_qi[nFolo].ma[1] = 1;

		byte bXun;
		// Marks the two void branches of the hour's xun: 11 − 2 × xun index and the branch after
		// it. Example: Gz[3]=15 is in xun 1, giving branches 9 and 10, which mark cell 2 slot
		// kongWang[1] and cell 5 slot kongWang[0].
		for (int i = 0; i < 2; i++) { //空亡
			byte tian;
			tian = (byte) ((szhudata[3] - 1));
			if (tian < 0)
				tian = (byte) ((tian + 60));
			tian = (byte) (tian / 10); //什么旬
			bXun = (byte) ((11 - tian * 2));
			if (i == 1) {
				bXun = (byte) (bXun + 1);
				bXun = (byte) (bXun % 12);
			}
			nFolo = ZhiToGong[bXun];
			tempdy = (byte) (bXun % 3);
			if (tempdy == 1)
				m_info.gong_qi[nFolo].kongWang[0] = 1;
			else if (tempdy == 2)
				m_info.gong_qi[nFolo].kongWang[0] = 1;
			else
				m_info.gong_qi[nFolo].kongWang[1] = 1;
		}

		// The starting stem is the xun head stem when the hour is the xun head, otherwise the hour
		// stem. Laying starts at gongx index shiGong−1, or at index 4 (index 1 when shiGong is 5)
		// when that cell's diYi already holds the stem, and moves in the dun direction.
		// anGan[1]=10 marks an empty second slot.
		if (m_iAnGan == 2) {
			int test;
			if (m_info.xunHead == szhudata[3]) {
				test = ((m_info.xunHead - 1) / 10 + 5) % 10; //旬首干
			} else {
				test = szhudata[3] % 10;
			}
			tempdy = gongx[(byte) (m_info.shiGong - 1)];
			if (m_info.gong_qi[tempdy].diYi == test)
				if (m_info.shiGong == 5)
					tempy = 1;
				else
					tempy = 4;
			else
				tempy = (byte) (m_info.shiGong - 1);
			if (m_info.yinYang)
				flag = 1;
			else
				flag = -1;
			// The next-stem rule cycles 5,6,7,8,9,0,4,3,2, the same order as the yi laying.
			for (int i = 0; i < 9; i++) {
				tempdy = gongx[tempy];
				m_info.gong_qi[tempdy].anGan[0] = (byte) test;
				m_info.gong_qi[tempdy].anGan[1] = 10;
				if (test == 0) {
					test = 4;
				} else if (test != 4 && test != 3) {
					if (test == 2) {
						test = 5;
					} else {
						test++;
						test = test % 10;
					}
				} else {
					test--;
				}
				tempy = (byte) (tempy + flag);
				tempy = (byte) ((tempy + 18) % 9);
			}
		}
		// nChuJiu is 1 when the starting stem is both tianYi and diYi of the hour cell; for
		// shiGong 2 or 5, either cell 2 or the centre can satisfy it.
		if (m_iAnGan == 1) {
			int test;
			if (m_info.xunHead == szhudata[3]) {
				test = ((m_info.xunHead - 1) / 10 + 5) % 10; //旬首干
			} else {
				test = szhudata[3] % 10;
			}
			int nChuJiu; //旬首干天地盘同宫
			tempy = m_info.shiGong;
			tempdy = gongx[(byte) (tempy - 1)];
			if (m_info.shiGong == 5 || m_info.shiGong == 2) {
				if (((test == m_info.gong_qi[2].tianYi) && (test == m_info.gong_qi[2].diYi))
						|| ((test == m_info.gong_qi[4].tianYi) && (test == m_info.gong_qi[4].diYi)))
					nChuJiu = 1;
				else
					nChuJiu = 0;
			} else {
				if ((test == m_info.gong_qi[tempdy].tianYi) && (test == m_info.gong_qi[tempdy].diYi))
					nChuJiu = 1;
				else
					nChuJiu = 0;
			}
			//中宫暗干
			m_info.gong_qi[4].anGan[0] = 10;
			// Only when fanFu is 1 and nChuJiu is 1 does the stem go to the centre and get laid
			// along gongx below, taking cell 2's diYi when shiGong is 2 or 5. Every other case
			// does a ring-to-ring copy here and returns.
			if (m_info.fanFu == 1 && nChuJiu == 1) {
				if (m_info.shiGong == 5 || m_info.shiGong == 2) {
					test = m_info.gong_qi[2].diYi;
				}
			} else {
				// tempdy becomes the ring position of the hour cell, and tempy the ring position
				// of the cell whose diYi is the stem, with the centre counted as cell 2. Walking
				// both together, each hour-side cell gets the diYi of the matching stem-side cell,
				// and where the stem side is cell 2, the centre's diYi also fills anGan[1]. If no
				// cell holds the stem, the walk starts at ring position nChuJiu.
				m_info.zhongGan = 10;
				if (m_info.shiGong == 5)
					tempy = 2;
				else
					tempy = m_info.shiGong;
				tempdy = gongx[(byte) (tempy - 1)]; //时干
				for (int i = 0; i < 8; i++) {
					if (Xuanxu_2[i] == tempdy) {
						tempdy = (byte) i;
						break;
					}
				}
				for (tempy = 0; tempy < 9; tempy++) {
					// 那个宫的地盘是旬首干
					if (test == m_info.gong_qi[tempy].diYi)
						break;
				}
				if (tempy == 4)
					tempy = 2; //坤上寄宫
				byte nPos = (byte) nChuJiu;
				for (int i = 0; i < 8; i++) {
					if (Xuanxu_2[i] == tempy) {
						nPos = (byte) i;
						break;
					}
				}
				tempy = nPos;
				for (int i = 0; i < 8; i++) {
					if (Xuanxu_2[tempy] == 2) {
						m_info.gong_qi[Xuanxu_2[tempdy]].anGan[0] = m_info.gong_qi[2].diYi;
						m_info.gong_qi[Xuanxu_2[tempdy]].anGan[1] = m_info.gong_qi[4].diYi;
					} else {
						m_info.gong_qi[Xuanxu_2[tempdy]].anGan[0] = m_info.gong_qi[Xuanxu_2[tempy]].diYi;
						m_info.gong_qi[Xuanxu_2[tempdy]].anGan[1] = 10;
					}
					tempdy++;
					tempdy = (byte) (tempdy % 8);
					tempy++;
					tempy = (byte) (tempy % 8);
				}
				// Returning here keeps zhongGan at 10 and skips the centre-start laying.
				return;
			}
			// gongx[4] is cell 4, so the stem lands in the centre first and the rest follow with
			// the same next-stem rule.
			m_info.zhongGan = (byte) test;//入中
			if (m_info.yinYang)
				flag = 1;
			else
				flag = -1;
			tempy = 4;
			for (int i = 0; i < 9; i++) {
				tempdy = gongx[tempy];
				m_info.gong_qi[tempdy].anGan[0] = (byte) test;
				m_info.gong_qi[tempdy].anGan[1] = 10;
				if (test == 0) {
					test = 4;
				} else if (test != 4 && test != 3) {
					if (test == 2) {
						test = 5;
					} else {
						test++;
						test = test % 10;
					}
				} else {
					test--;
				}
				tempy = (byte) (tempy + flag);
				tempy = (byte) ((tempy + 18) % 9);
			}
		}
	}

	// 读取设置
	private void ReadSet() {
		// Called by Run, the drawing and the search, so a changed setting takes effect on the next
		// one. The defaults are: table lookup (cal 2), day change at 23:00, no percentages, anGan
		// layout 1, and Global.G_DefFontSize.
		SharedPreferences settings = m_activi.getSharedPreferences("oem_shuma",
				Activity.MODE_PRIVATE);
		m_iCal = settings.getInt("cal", 2);
		m_bZiShi = settings.getBoolean("zishi", false);
		m_bScore = settings.getBoolean("score", false);
		m_iAnGan = settings.getInt("anGan", 1);
		m_fontSize = settings.getInt("fontsize",
				Global.G_DefFontSize);
	}

	// 检查输入日期，求公历时间及农历时间
	private boolean DateConvert() {	
		// Lunar input is converted with Nong_Gong and must land in 1900..2200; Gregorian input
		// must pass ChkDate. The method then stores the Julian day and computes Nda from a copy
		// that moves a day forward at hour 23 unless m_bZiShi is set. Any failure returns false
		// with G_errmsg set. Gregorian years are only range-checked after that shift, so
		// 2200-12-31 23:00 is rejected.
		StringBuffer errmsg = new StringBuffer();
		short[] szhudata = new short[5];
		G_errmsg = "";
		if (m_input.nlorgl) {
			// (1)农历转公历，存入Gda[]
			if (!m_yiConn.Nong_Gong(m_input.date, Gda, m_input.nlrun, errmsg)) {
				G_errmsg = errmsg.toString();
				return false;
			} else {
				if (Gda[0] < 1900 || Gda[0] > 2200) {
					G_errmsg = "时间越界，年份在1900到2200之间";
					return false;
				}
			}
			for (int i = 0; i < 5; i++)
				Gda2[i] = Gda[i];
		} else {
			// (2)检查公历日期合法性，存入Gda[]
			if (m_yiConn.ChkDate(m_input.date) == false) {
				G_errmsg = "不存在这个日期";
				return false;
			}
			for (int i = 0; i < 5; i++) {
				Gda[i] = m_input.date[i];
			}
			for (int i = 0; i < 5; i++)
				Gda2[i] = Gda[i];
		}
		m_dtmpsat = m_yiConn.Cal2Julian(Gda2);
		boolean flag = m_input.nlrun;
		int i = 0;
		for (; i < 5; i++) {
			szhudata[i] = Gda[i];
		}
		if (Gda[3] == 23 && !m_bZiShi) {
			m_yiConn.IncDay(szhudata); // 推后一天
		}
		// （3）公历时间转换为农历时间
		if (szhudata[0] < 1900 || szhudata[0] > 2200) {
			G_errmsg = "公、农历正常转换年份在1900到2200之间";
			return false;
		} else {
			flag = m_yiConn.Gong_Nong(szhudata, Nda);
		}
		// The leap flag now describes the computed lunar date, which the text and the chart use
		// for the leap-month mark.
		m_input.nlrun = flag;
		return true;
	}

	// 求年月日时干支
	private void GetGz() {
		// Fills Gz[0..3] with values whose %10 is the stem and %12 the branch. The year changes at
		// the date GetJieQiDate returns for term 2 of Gda2's year, and dates before it use the
		// previous year. Example: a date after that term in 1984 gives (1984+897)%60 = 1; the
		// added 6000 is a multiple of 60 and changes nothing.
		short[] szhudata = new short[5];
		short[][] pya = new short[3][5];
		double dtmp1, dtmp2;
		int firstv, secondv, thirdv;
		dtmp1 = m_yiConn.Cal2Julian(Gda2);
		// （1）年干支
		m_yiConn.GetJieQiDate(Gda2[0], (short) 2, true, szhudata);
		dtmp2 = m_yiConn.Cal2Julian(szhudata);
		if (dtmp1 < dtmp2)
			firstv = szhudata[0] - 1;
		else
			firstv = szhudata[0];
		firstv += 897;
		firstv += 6000;
		firstv %= 60;
		m_info.Gz[0] = (short) firstv;
		// （2）月干支，由节气查得
		secondv = m_yiConn.GetYue_SanJieQi(Gda2, pya);
		firstv = m_info.Gz[0] % 10;
		if (firstv == 0) {
			firstv = 10;
		}
		if (firstv > 5)
			firstv -= 5;
		thirdv = (firstv * 2 + 1) % 10;
		secondv -= 3;
		if (secondv < 0)
			secondv += 12;
		firstv = (thirdv + secondv) % 10;
		firstv = firstv % 10;
		thirdv = (secondv + 3) % 12;
		thirdv = thirdv % 12;
		thirdv = m_yiConn.EncGanZhi((short) firstv, (short) thirdv);
		m_info.Gz[1] = (short) thirdv;
		// （3）日干支
		m_info.Gz[2] = (short) m_yiConn.GetRiZhu(Gda);
		// 判断是否为考虑子时与否、不考虑刚好推后一天
		if (Gda[3] == 23 && !m_bZiShi) {
			// 推后一天
			m_info.Gz[2] = (short) (++m_info.Gz[2] % 60);
		}
		// （4）时干支
		firstv = m_info.Gz[2] % 10;
		if (firstv == 0)
			firstv = 10;
		// Odd hours round up to the next even hour, then halve and wrap to 0..11, and the branch
		// is that index plus 1. Example: 23:xx → 24 → 0 → branch 1, and 01:xx → 2 → 1 → branch 2.
		secondv = Gda[3];
		if (secondv % 2 == 1)
			secondv++;
		secondv = (secondv % 24) / 2; // 0,1,2,3...
		// The hour stem is the index plus (2×dayStem−1)%10, with a day stem of 0 read as 10.
		thirdv = (firstv * 2 - 1) % 10;
		firstv = secondv + thirdv % 10;
		firstv = firstv % 10;
		thirdv = 1 + secondv;
		thirdv %= 12;
		secondv = m_yiConn.EncGanZhi((short) firstv, (short) thirdv);
		// With m_bZiShi the day was not advanced, so adding 12 moves the hour value to the next
		// day's cycle: same branch, stem two further on.
		if (m_bZiShi && Gda[3] == 23) { // 早子加12
			secondv += 12;
			secondv %= 60;
		}
		m_info.Gz[3] = (short) secondv;
	} // GetGz
	
	/**
	 * Finds the start day and table number, sets yinYang and ju, and lays the plate. It then fills
	 * every m_info.gong entry with a five-digit number, its digits, a weighted score and a GuaName
	 * index. Numbers come from the plate for years 1900..2050 when m_iCal is 0 or 1, and from the
	 * id100 resource otherwise. DateConvert and GetGz must run first, because ChaiJu and the
	 * lookup read Gz.
	 */
	private void CalShenShu()
	{
		// score is indexed by each of the first three digits, score2 by digits two and three
		// together, and score3 by digits four and five together; the weights below are 0.4, 0.2,
		// 0.2, 0.1 and 0.1.
		byte[][] score = {
				{ 0,100,25,60,90,0,30,25,75,0 },
				{ 0,40,80,70,50,75,60,0,75,65 },				
				{ 0,85,0,20,30,60,85,30,75,50 }
			};
		byte[][] score2 = {
				{ 0,0,0,0,0,0,0,0,0,0 },
				{ 0,20,100,40,80,0,50,75,10,100 },
				{ 0,85,90,30,85,0,95,50,80,40 },				
				{ 0,60,85,80,40,0,95,0,40,60 },
				{ 0,40,70,80,30,0,80,30,70,50 },
				{ 0,0,0,0,0,0,0,0,0,0 },
				{ 0,50,20,20,50,0,90,40,50,85 },
				{ 0,40,60,50,30,0,50,70,65,60 },				
				{ 0,25,30,60,50,0,65,80,0,95 },
				{ 0,30,70,75,50,0,80,60,20,100 }
			};
		byte[][] score3 = {
				{ 20,90,60,60,10,100,50,50,0,20 },
				{ 50,40,100,100,100,60,30,0,0,10 },
				{ 50,40,50,70,90,20,10,30,20,10 },
				{ 10,90,90,30,70,60,30,20,70,40 },
				{ 50,90,90,60,70,80,20,50,10,60 },
				{ 50,60,50,80,50,20,30,20,50,10 },
				{ 10,40,50,10,70,70,40,50,40,20 },
				{ 20,20,50,10,50,0,0,0,0,10 },
				{ 10,20,10,30,50,30,30,10,10,30 },
				{ 20,80,90,20,50,80,90,80,40,30 }
			};		
		// Start month and day by the last digit of the year: mon1 when year/10 is odd, mon2 when
		// it is even. December entries belong to the previous year, hence the decrement for digit
		// 0 in mon1 and digit 7 in mon2.
		short[][] mon1 = {
			    {12,30},{1,9},{1,4},{1,13},{1,8},{1,3},{1,13},{1,7},{1,2},{1,12}
			};
		short[][] mon2 = {
			    {1,7},{1,1},{1,11},{1,6},{1,1},{1,10},{1,5},{12,31},{1,10},{1,4}
			};
		short[] mons = new short[5];
		short[] date1 = new short[5];
		
		// 1.求起日
		for(int i=0;i<5;i++)
			date1[i] = Gda2[i];
		// At 23:00 the start-day search counts from the next day.
		if(Gda[3] == 23)
			m_yiConn.IncDay(date1);
		mons[0] = date1[0];
		mons[1] = date1[1];
		mons[2] = date1[2];
		mons[3] = 12; mons[4] = 0; 
		
		double nSat1 = m_yiConn.Cal2Julian(mons);
		int year1 = date1[0], v1,v2,v3;
		// Example: 2023 has 202 (even) and digit 3, giving mon2[3] = 2023-01-06; 2027 gives
		// 2026-12-31, and 2010 gives mon1[0] = 2009-12-30.
		year1 /= 10; v1 = date1[0]%10;//取出个位数
		if(year1%2==1) {
		   //为单数的年
		   mons[1] = mon1[v1][0];
		   mons[2] = mon1[v1][1];
		   if(v1 == 0)
		      mons[0] -= 1;
		}
		else {
		   mons[1] = mon2[v1][0];
		   mons[2] = mon2[v1][1];
		   if(v1 == 7)
		      mons[0] -= 1;
		}
		double nSat2 = m_yiConn.Cal2Julian(mons);
		
		// A date before this year's start day uses the previous year's. Example: 2023-01-03 is
		// before 2023-01-06, so 2022's mon2[2] = 2022-01-11 applies.
		if(nSat1-nSat2+1 < 0.001) {//小于零
			mons[0] -= 1;//按前一年处理
			year1 = mons[0]/10; 
			v1 = mons[0]%10;//取出个位数
			if(year1%2==1) {
				//为单数的年
			   mons[1] = mon1[v1][0];
			   mons[2] = mon1[v1][1];
			   if(v1 == 0)
			      mons[0] -= 1;
			}
			else {
			   mons[1] = mon2[v1][0];
			   mons[2] = mon2[v1][1];
			   if(v1 == 7)
			      mons[0] -= 1;
			}
			nSat2 = m_yiConn.Cal2Julian(mons);
		}		
		// Normalises mons back to a calendar date for display.
		m_yiConn.Julian2Cal(nSat2, mons);
		
		m_info.start[0] = mons[0];
		m_info.start[1] = mons[1];
		m_info.start[2] = mons[2];
		m_info.ind = m_input.fangWei;
		
		// Counts days inclusively, with the start day as 1; the 0.001 guards the float-to-int cut.
		// Counts above 360 drop by 15, so 370 becomes 355, and the result is the 1-based table
		// number.
		m_info.distance = (short) (nSat1-nSat2+1+0.001);//隔多少天
		v1 = m_info.distance;
		if(v1 > 360){
			v1 -= 360;
			v1 += 345;
		}
		m_info.tabNum = (short) v1;
		
		// Plate cell i's number is stored at gong[ByStaG[i]], and displays read gong[ByStaG[k]]
		// for grid position k.
		byte[] ByStaG = {4,5,6,3,8,7,2,1,0};
		int gong[] = new int[9];
		boolean bRun[] = new boolean[1];
		short nJu[] = new short[1];
		if(Gda[0]>=1900 && Gda[0]<=2050 && m_iCal<2) //1900至2050年内计算
		{
			m_bCal = true;
			if(m_iCal==0)
				ZiRunJu(bRun,nJu);
			else
				ChaiJu(bRun, nJu);
			m_info.yinYang = bRun[0];
			m_info.ju = nJu[0];
			GetShiJia_Zhuan();
			
			for(int i=0;i<9;i++)
			{
				int nd = ByStaG[i];
			    //地神
		        v1 = m_info.gong_qi[i].diShen+1;
		        // Ten-thousands digit: diShen+1, lowered by one from 5 up. Thousands and hundreds:
		        // tianXing and ren, with 0 read as 9 and 2 read as 5 when fu is 5. Tens and units:
		        // tianYi and diYi mod 10, with 5 read as 1. Example: diShen 2, tianXing 3, ren 0,
		        // tianYi 5, diYi 7 give 33917.
		        if(v1 >= 5)//无中的地神
		           v1 -=1;
		        gong[nd] = 10000*v1;
		        //天星
		        v2 = m_info.gong_qi[i].tianXing;
		        if(v2 == 0)
		           v2 = 9;
		        if(m_info.gong_qi[i].tianXing ==2 && m_info.fu==5)
		           v2 = 5;
		        gong[nd] += (1000*v2); 
		        //人盘
		        v1 = m_info.gong_qi[i].ren;
		        if(v1 == 0)
		           v1 = 9;
		        if(m_info.gong_qi[i].ren ==2 && m_info.fu==5)
		           v1 = 5;
		        gong[nd] += (100*v1); 
		        //天仪
		        v2 = m_info.gong_qi[i].tianYi % 10;
		        if(m_info.gong_qi[i].tianXing ==2 && m_info.fu==5)
		           v2 = m_info.gong_qi[4].tianYi % 10;
		        if(v2 == 5)
		           v2 = 1;
		        gong[nd] += (10*v2);
		        //地仪
		        v1 = m_info.gong_qi[i].diYi % 10;
		        if(v1 == 5)
		           v1 = 1;
		        gong[nd] += (1*v1);
			}
			// 由gong[6]重排出gong[8]：千位、百位的2与5互换
			v1 = gong[6];
			v2 = v1/10000;
			gong[8] = v2*10000;
			v1 -= gong[8];
			v2 = v1/1000;//商
			v3 = v2;
			if(v3 == 2)
				v3 = 5;
			else if(v3 == 5)
			    v3 = 2;
			gong[8] += (1000*v3);
			v1 -= (v2*1000);
			v2 = v1/100;//商
			if(v2 == 2)
				v2 = 5;
			else if(v2 == 5)
			    v2 = 2;
			gong[8] += (100*v2);
			if (m_info.gong_qi[2].tianXing == 2)
				v1 = m_info.gong_qi[4].tianYi;
			else
				v1 = m_info.gong_qi[2].tianYi;
			if (v1 == 5)
				v1 = 1;
			gong[8] += (10*v1);
			if (m_info.gong_qi[2].diXing == 2)
				v1 = m_info.gong_qi[4].diYi;
			else
				v1 = m_info.gong_qi[2].diYi;
			if (v1 == 5) 
				v1 = 1;
			gong[8] += v1;
		}
		else {	
			//查表
			m_bCal = false;
			ChaiJu(bRun, nJu);
			m_info.yinYang = bRun[0];
			m_info.ju = nJu[0];
			GetShiJia_Zhuan();
		}
		
		//时支序号
		int nSri = ((m_info.Gz[3] % 12))-1;
		if(nSri<0) nSri=12+nSri;
		
		for(int k,j,i=0;i<9;i++)
		{
			if(m_bCal)
				k = gong[i];
			else
				k = GetShenNumber(m_info.tabNum-1, nSri, i);
			
			m_info.gong[i].number = k;
			// num[0] is the ten-thousands digit and num[4] the units; digits above the fifth are
			// dropped. Example: 33917 → 3,3,9,1,7.
			for(j=4;j>=0;j--) { //个十百千万
			   v1 = k%10;
			   k = k/10;
			   m_info.gong[i].num[j] = (byte)v1;
			}
			
			// For digits 3,3,9,1,7: 60×0.4 + 70×0.2 + 50×0.2 + score2[3][9]=60×0.1 +
			// score3[1][7]=0×0.1 gives 24+14+10+6+0, so the score is 54 after ×100.
			m_info.gong[i].score = (float) (score[0][m_info.gong[i].num[0]] / 100.0 * 0.4f);
			m_info.gong[i].score += score[1][m_info.gong[i].num[1]] / 100.0 * 0.2f;
			m_info.gong[i].score += score[2][m_info.gong[i].num[2]] / 100.0 * 0.2f;
			m_info.gong[i].score += score2[m_info.gong[i].num[1]][m_info.gong[i].num[2]] / 100.0 * 0.1f;
			m_info.gong[i].score += score3[m_info.gong[i].num[3]][m_info.gong[i].num[4]] / 100.0 * 0.1f;
			m_info.gong[i].score *= 100.f;
			// GuaName holds 81 names, nine per second-digit value, and %9 folds digit 9 onto 0.
			// Example: digits 3 and 9 give index 27.
			m_info.gong[i].guaInd = (byte)(m_info.gong[i].num[1]%9*9 + m_info.gong[i].num[2]%9);
		}
	}
	
	// 按节气求阴阳遁及局数
	private void ChaiJu(boolean[] bRun, short[] nJu) {
		// The month branch minus 1 gives the term index 1..12. When it wraps from 0 and Gz[0]
		// differs from (year+897)%60, the previous year is used. m_dtmpsat against the two term
		// dates gives a term number 0..23, whose group of three sets the dun (groups 0..3 are
		// yang) and the tGShu base. Example: term 5, yang, day Gz 12 gives 8+2+12 = 22, and
		// (22+18)%9 = 4.
		byte[] tGShu = { 1, 8, 3, 4, 9, 2, 7, 6 };
		short[] date = new short[5];
		short[] date2 = new short[] { Gda2[0],
				(short) (m_info.Gz[1] % 12 - 1) };	
		if (date2[1] < 1) {
			date2[1] += 12;
			int firstv = (date2[0] + 897) % 60;
			if (m_info.Gz[0] != firstv)
				date2[0]--;
		}
		m_yiConn.GetJieQiDate(date2[0], date2[1], true, date);
		double gzg = m_yiConn.Cal2Julian(date); // 节气
		m_yiConn.GetJieQiDate(date2[0], date2[1], false, date);
		double gzg2 = m_yiConn.Cal2Julian(date); // 节气
		int firstv = date2[1] * 2;
		// Before the first date the term number is 2×index−2, between the dates it is 2×index−1,
		// and from the second date on it is 2×index.
		if (m_dtmpsat < gzg)
			firstv -= 2;
		else if (m_dtmpsat >= gzg2) {
		} else {
			firstv--;
		}
		firstv = firstv % 24;
		int secondv = firstv / 3;// 0,1,2,3...
		if (secondv < 4)
			bRun[0] = true; // 阳遁
		else
			bRun[0] = false; // 阴遁
		// Yuan cycles 0,1,2 every five day values, with 0 counted as 60: 1..5 give 0, 6..10 give
		// 1, 11..15 give 2, 16..20 give 0 again.
		int thirdv = (m_info.Gz[2] == 0 ? 60 : m_info.Gz[2]) - 1;
		thirdv /= 5;
		thirdv = thirdv % 3;
		int fifthv;
		if (bRun[0])
			fifthv = 1;
		else
			fifthv = -1;
		firstv = tGShu[secondv] + ((firstv % 3) * fifthv)
				+ (thirdv * fifthv * 6);
		// Adding 18 keeps yin sums positive, and a 0 after % 9 becomes 9, so ju is 1..9.
		firstv += 18;
		firstv %= 9;
		if (firstv <= 0)
			firstv += 9;
		nJu[0] = (short) (firstv);
	}
	
	// ------------------旬时查表数
	private int GetShenNumber(int nInd, int nSri, int nFnet) {
		// Takes row nInd of R.array.id100, cuts out its nSri-th '*'-terminated segment, then that
		// segment's nFnet-th '-'-terminated field, and parses it. Each wanted segment and field
		// needs its terminator, otherwise substring gets −1 and throws. Example: row
		// "11111-22222-*33333-44444-*" with nSri 1 and nFnet 0 gives 33333.
		int nStart, nEnd;
		String nStr;
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id100,
				android.R.layout.simple_spinner_item);
		nStr = (String) m_adapter.getItem(nInd);
		nStart = 0;
		nEnd = -1;
		while ((nSri--) >= 0) {
			nStart = nEnd + 1;
			nEnd = nStr.indexOf("*", nStart);
		}
		nStr = nStr.substring(nStart, nEnd);
		nEnd = -1;
		while ((nFnet--) >= 0) {
			nStart = nEnd + 1;
			nEnd = nStr.indexOf("-", nStart);
		}
		// String转换int
		int numberH = Integer.parseInt(nStr.substring(nStart, nEnd));
		return (numberH);
	}
	
	// 制作九宫
	private String MakeJiuGong() {
		// Builds a text chart in three rows of ByStaG cells. Each cell shows its number (with * on
		// the chosen direction m_info.ind), the GuaName entry and the FangWei name, each padded to
		// four full-width characters with U+3000 so the box columns line up.
		byte[] ByStaG = { 4, 5, 6, 3, 8, 7, 2, 1, 0 }; // 显示九宫
		String szwork = "┌───────┬───────┬───────┐\n";
		String szwork2;
		for (int j, i = 0; i < 9; i += 3) {
			j = i;
			szwork2 = "│";
			for (; j < i + 3; j++) {
				if (ByStaG[j] == m_info.ind)
					szwork2 += String.format(" * %d│",
							m_info.gong[ByStaG[j]].number);
				else
					szwork2 += String.format("    %d│",
							m_info.gong[ByStaG[j]].number);
			}
			szwork += szwork2 + "\n";	
			//卦名
			szwork2 = "│";
			for (j=i; j < i + 3; j++)
			{
				String work3 = GuaName[m_info.gong[ByStaG[j]].guaInd];
				while(work3.length() < 4)
					work3 += "\u3000";
				work3 += "│";
				szwork2 += work3;
			}
			szwork += szwork2 + "\n";	
			// 方位
			szwork2 = "│";
			for (j=i; j < i + 3; j++)
			{
				String work3 = Global.FangWei[ByStaG[j]];
				while(work3.length() < 4)
					work3 += "\u3000";
				work3 += "│";
				szwork2 += work3;
			}
			szwork += szwork2 + "\n";
			if (i == 0)
				szwork += "├───────┼───────┼───────┤\n";
			else if (i == 3)
				szwork += "├───────┼───────┼───────┤\n";
			else if (i == 6)
				szwork += "└───────┴───────┴───────┘\n";
		}
		return (szwork);
	}

	// 结果文本化
	private void LinkStringText() {
		// The lunar line and the ganzhi line appear only when Gda2's year is at most 2100; the
		// remaining lines always do.
		m_strLink = String.format("公历:%d-%d-%d %d:%d", Gda[0], Gda[1], Gda[2],
				Gda[3], Gda[4])
				+ String.format("(星期%s)\n", Global.Myweek[m_yiConn.GetWeek(Gda)]);
	
		if (Gda2[0] <= 2100) {
			String szwork = "农历:"; // 农历时间
			szwork += String.format("%s年", m_yiConn.NumToHz(Nda[0]));
			if (m_input.nlrun)
				szwork += "闰";
			String szwork2 = String.format("%s月", m_yiConn.NumToHz(Nda[1]));
			if (Nda[1] == 1)
				szwork2 = "正月";
			szwork += szwork2;
			szwork2 = String.format("%s日", m_yiConn.NumToHz(Nda[2]));
			if (Nda[2] <= 10)
				szwork2 = "初" + szwork2;
			szwork += szwork2;
			// Same hour rounding as GetGz: 23 and 0 both give branch 1.
			int mT = Nda[3];
			if (mT % 2 == 1)
				mT++;
			mT = (mT % 24) / 2;
			mT++;
			mT %= 12;
			szwork2 = String.format("%s时\n", Global.Dizhi[mT]);
			szwork += szwork2;
			m_strLink += szwork;
		}

		String szwork = String.format("方位:%s，求测人:%s\n事宜:%s\n",
				Global.FangWei[m_input.fangWei], String.valueOf(m_input.name).trim(),
				String.valueOf(m_input.event).trim());

		if (Gda2[0] <= 2100) {
			szwork += String
					.format("干支:%s%s %s%s ", Global.Tiangan[(m_info.Gz[0] % 10)],
							Global.Dizhi[(m_info.Gz[0] % 12)],
							Global.Tiangan[(m_info.Gz[1] % 10)], Global.Dizhi[(m_info.Gz[1] % 12)]);
			szwork += String
					.format("%s%s %s%s", Global.Tiangan[(m_info.Gz[2] % 10)],
							Global.Dizhi[(m_info.Gz[2] % 12)],
							Global.Tiangan[(m_info.Gz[3] % 10)], Global.Dizhi[(m_info.Gz[3] % 12)]);
		
			// The xun index comes from value−1 (0 counted as 60), and the void branches are 11 − 2
			// × index and the next one. Example: Gz[3]=15 gives branches 9 and 10.
			int szriG = (m_info.Gz[3] - 1); //时空
			if (szriG < 0)
				szriG += 60;
			szriG = (11 - (szriG / 10) * 2);
			szwork += String.format("(时空:%s-%s，日空：", Global.Dizhi[(szriG % 12)],
					Global.Dizhi[((szriG + 1) % 12)]);
			szriG = (m_info.Gz[2] - 1); //日空
			if (szriG < 0)
				szriG += 60;
			szriG = (11 - (szriG / 10) * 2);
			szwork += String.format("%s-%s)\n", Global.Dizhi[(szriG % 12)],
					Global.Dizhi[((szriG + 1) % 12)]);
		}

		szwork += String.format("起日:%d-%d-%d,隔%d天,",
				m_info.start[0], m_info.start[1], m_info.start[2],
				m_info.distance);
		// The table number is zero-padded to four digits, so 45 becomes 0045.
		String cc = String.format("%d", m_info.tabNum);
		while (cc.length() < 4)
			cc = "0" + cc;
		szwork += String.format("查%s表\n", cc);
		m_strLink += szwork+MakeJiuGong()+"神数解释：\n";
		
		m_strLink += String.format("事情成功率：%d％(参考)\n", 
				(int)(m_info.gong[m_info.ind].score));
		
		szwork = "";
		for(int i=0;i<9;i++)
		{
			if(i<8)
				szwork += String.format("%d％(%s)、", (int)(m_info.gong[i].score),
						Global.FangWei[i]);
			else
				szwork += String.format("%d％(%s)\n", (int)(m_info.gong[i].score),
						Global.FangWei[i]);
		}
		m_strLink += szwork;
		
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id111,
				android.R.layout.simple_spinner_item);
		// id111, id121 and id131 are indexed by digit−1, so those digits must be 1..9; id140 below
		// is indexed by the digit itself.
		szwork = (String) m_adapter.getItem(m_info.gong[m_info.ind].num[0]-1);
		m_strLink += "\n第一位数：" + szwork + "\n(占事情成功率的40%)";

		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id121,
				android.R.layout.simple_spinner_item);
		szwork = (String) m_adapter.getItem(m_info.gong[m_info.ind].num[1]-1);
		m_strLink += "\n\n第二位数：" + szwork + "\n(占事情成功率的20%)";
		
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id131,
				android.R.layout.simple_spinner_item);
		szwork = (String) m_adapter.getItem(m_info.gong[m_info.ind].num[2]-1);
		m_strLink += "\n\n第三位数：" + szwork + "\n(占事情成功率的20%)";
		
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id140,
				android.R.layout.simple_spinner_item);
		szwork = (String) m_adapter
					.getItem(m_info.gong[m_info.ind].num[3]);
		m_strLink += "\n\n第四位数：" + szwork;	
		szwork = (String) m_adapter.getItem(m_info.gong[m_info.ind].num[4]);
		m_strLink += "\n\n第五位数：" + szwork;
		
		m_strLink += String.format("\n\n第二、三位组合：%d%d\n", m_info.gong[m_info.ind].num[1], 
				m_info.gong[m_info.ind].num[2]);
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id311,
				android.R.layout.simple_spinner_item);
		// id311 is indexed by (num[1]−1)×9 + num[2]−1, so 3 and 9 give 26; id400 by num[3]×10 +
		// num[4]. Entries shorter than two characters print the no-explanation text instead.
		szwork = (String) m_adapter.getItem(
				(m_info.gong[m_info.ind].num[1]-1)*9+m_info.gong[m_info.ind].num[2]-1);
		if(szwork.length()<2)
			m_strLink += "没有解释。";
		else
			m_strLink += szwork;
		m_strLink += "\n(占事情成功率的10%)";
		
		m_strLink += String.format("\n\n第四、五位组合：%d%d，", m_info.gong[m_info.ind].num[3], 
				m_info.gong[m_info.ind].num[4]);		
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id400,
				android.R.layout.simple_spinner_item);
		szwork = (String) m_adapter.getItem(m_info.gong[m_info.ind].num[3]*10+m_info.gong[m_info.ind].num[4]);
		if(szwork.length()<2)
			m_strLink += "没有解释。";
		else
			m_strLink += szwork;
		m_strLink += "\n(占事情成功率的10%)\n\n";
	}
	
	public boolean Run(TShenShuInput iInput) {
		// Clears the old results, then loads settings, and each step reads what the previous
		// stored. When this returns false, G_errmsg holds the reason and m_strLink keeps the
		// previous text.
		m_input.CopyData(iInput);
		m_info.ZeroData();
		ReadSet();
		if (!DateConvert())
			return (false);
		GetGz();
		CalShenShu();
		LinkStringText();
		return (true);
	} // Run
	

	/**
	 * 绘制盘面：日期切换栏、选局按钮、标题文字及九宫格
	 * @param canvas
	 * @param p
	 * @param iWidth
	 * @param iHeight
	 */
	public void Draw_XiaoChengTu(Canvas canvas, Paint p, int iWidth,
			int iHeight) {
		// Call after Run. A strip 2.2 text heights tall at the bottom becomes g_rcDate with four
		// equal labels, and g_rcJu sits top right. Four title lines follow the menu, and the grid
		// fills the rest, its top and bottom saved in m_iPanTop and m_iPanBottom for ClickDu. Grid
		// position k, counted row by row, shows cell ByStaG[k].
		byte[] ByStaG = { 4, 5, 6, 3, 8, 7, 2, 1, 0 }; // 显示九宫

		Rect rc = new Rect();
		Rect rc2 = new Rect();
		float h, w, x, y;
		float h2;
		int i, j;
		String xy;

		ReadSet();
		rc.left = 1;
		rc.top = Global.MyMenuHei+2;
		rc.right = iWidth - 1;
		rc.bottom = iHeight;

		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		p.setTextSize(m_fontSize-2);
		p.setColor(Color.BLACK);
		p.getTextBounds("国", 0, 1, rc2);
		w = rc2.width();
		h = rc2.height();

		rc.bottom = (int)(rc.bottom - h * 2.2);
		m_iPanBottom = rc.bottom;
		// 上下前后
		String[] szUp={"上一日","下一日","上一时","下一时"};
		float oldLineW = p.getStrokeWidth();
		p.setStrokeWidth(w/12.0f);//加粗
		g_rcDate.left = 0;
		g_rcDate.right = iWidth;
		g_rcDate.top = m_iPanBottom;
		g_rcDate.bottom = (int)(g_rcDate.top+h*2.2);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(g_rcDate, p);//画矩形
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.argb(96, 0, 0, 0));
		int day = g_rcDate.width()/4;
		for(i=0;i<4;i++){
			// Centres each three-character label in its quarter, taking every character as w wide.
			x = (int)((day-w*3.0f)/2+i*day+g_rcDate.left);
			y = (int)((2.0f*h-h)/2+g_rcDate.top);
			canvas.drawText(szUp[i], x, y+h, p);
			if(i<3)
				canvas.drawLine(g_rcDate.left+day*(i+1), g_rcDate.top, 
					g_rcDate.left+day*(i+1), g_rcDate.bottom, 
					p);
		}			
		p.setStrokeWidth(oldLineW);//恢复
		
		g_rcJu.right = (int)(iWidth-w/5.0f);
		g_rcJu.left = (int)(g_rcJu.right-2*w);
		g_rcJu.top = Global.MyMenuHei+(int)(h/1.0f);
		g_rcJu.bottom = g_rcJu.top + (int)(h*2);
		x = g_rcJu.left+g_rcJu.width()/2;
		y = g_rcJu.top+g_rcJu.height()/2;
		p.setColor(Color.argb(96, 0, 0, 0));
		canvas.drawCircle(x, y, g_rcJu.width()/2, p);
		p.setColor(Color.WHITE);
		canvas.drawText("选", x-w/2.0f-w/8.0f, y-h/2.0f-h/8.0f+h, p);
		
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		p.setTextSize(m_fontSize-8);
		p.setColor(Color.BLACK);
		p.getTextBounds("国", 0, 1, rc2);
		w = rc2.width();
		h = rc2.height();
		float lineH = h + 10.0f; //每行高度
		float titleH = lineH * 4.0f; //标题区高度
		rc.top = (int)(rc.top + (titleH + 10.0f));
		m_iPanTop = rc.top;
		
		//九宫格
		oldLineW = p.getStrokeWidth();
		p.setStrokeWidth(w/10.0f);//加粗
		p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rc, p);//画矩形
		p.setStyle(Paint.Style.FILL);
		// From here w is the grid cell width, while h still holds the small-font character height
		// for the title lines.
		w = rc.width() / 3;
		h2 = rc.height() / 3;
		canvas.drawLine(rc.left+w, rc.top, rc.left+w, rc.bottom, p);
		canvas.drawLine(rc.left+w+w, rc.top, rc.left+w+w, rc.bottom, p);
		canvas.drawLine(rc.left, rc.top+h2, rc.right, rc.top+h2, p);
		canvas.drawLine(rc.left, rc.top+h2+h2, rc.right, rc.top+h2+h2, p);		
		p.setStrokeWidth(oldLineW);//恢复

		// The title text restarts just below the menu, above the grid.
		rc.top = Global.MyMenuHei + 2;
		xy = String.format("%s月", m_yiConn.NumToHz(Nda[1]));
		if (Nda[1] == 1)
			xy = "正月";
		if (m_input.nlrun) xy = "闰" + xy;
		if (Nda[2] > 10) {
			xy += String.format("%s", m_yiConn.NumToHz(Nda[2]));
		} else
			xy += String.format("初%s", m_yiConn.NumToHz(Nda[2]));
		//公历
		i = m_yiConn.GetWeek(Gda);
		xy = String.format("%d-%d-%d %d:%d 星期%s %s ", Gda[0], Gda[1], Gda[2], Gda[3],
				Gda[4], Global.Myweek[i], xy);
		p.setColor(Color.BLACK);
		canvas.drawText(xy, rc.left, rc.top+h, p);
		rc.top += lineH;
		// 年月日时干支
		xy = String.format("%s%s年\u3000%s%s月\u3000", Global.Tiangan[(m_info.Gz[0] % 10)],
				Global.Dizhi[(m_info.Gz[0] % 12)], Global.Tiangan[(m_info.Gz[1] % 10)],
				Global.Dizhi[(m_info.Gz[1] % 12)]);
		xy += String.format("%s%s日\u3000%s%s时", Global.Tiangan[(m_info.Gz[2] % 10)], 
				Global.Dizhi[(m_info.Gz[2] % 12)],
				Global.Tiangan[(m_info.Gz[3] % 10)], Global.Dizhi[(m_info.Gz[3] % 12)]);
		p.setColor(Color.RED);
		canvas.drawText(xy, rc.left, rc.top+h, p);
	
		rc.top += lineH;
		y = rc.top;
		// Same void-branch formula as LinkStringText, day first, then hour.
		i = (m_info.Gz[2] - 1);
		if (i < 0)
			i += 60;
		j = (11 - (i / 10) * 2);
		xy = String.format("空亡：\u3000\u3000\u3000\u3000\u3000%s%s空\u3000", Global.Dizhi[(j % 12)],
				Global.Dizhi[((j + 1) % 12)]);
		i = (m_info.Gz[3] - 1);
		if (i < 0)
			i += 60;
		j = (11 - (i / 10) * 2);
		xy += String.format("%s%s空", Global.Dizhi[(j % 12)], Global.Dizhi[((j + 1) % 12)]);
		p.setColor(Color.BLACK);
		canvas.drawText(xy, rc.left, y+h, p);
		y += lineH;
		xy = String.format("起日:%d-%d-%d,隔%d天,",
				m_info.start[0], m_info.start[1], m_info.start[2],
				m_info.distance);
		String cc = String.format("%d", m_info.tabNum);
		while (cc.length() < 4)
			cc = "0" + cc;
		xy += String.format("查%s表", cc);
		canvas.drawText(xy, rc.left, y+h, p);
		//------------------------
		p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		p.setTextSize(m_fontSize);
		p.setColor(Color.BLACK);
		p.getTextBounds("字", 0, 1, rc2);
		float xw = rc2.width()+3; //间宽
		float xh = rc2.height()+8;
		// xx centres a four-character-wide number in a cell; xy2 recomputes the grid top set
		// above.
		float xx = rc.left + (w-xw*4)/2;
		float xy2 = Global.MyMenuHei + 2 + titleH + 10.0f;//9宫宫顶
		for(int x2,y2,k=0;k<9;k++)
		{
			float fx = (k%3)*w;
			rc.left = (int)(fx+xx);
			rc.top = (int)((k/3)*h2+xy2);
			
			x2=rc.left;
			y2=rc.top;
			rc.top += (h2/3.0f-xh)/2;
			if(ByStaG[k] == m_info.ind)
				xy = String.format("◎%d", m_info.gong[ByStaG[k]].number);
			else
				xy = String.format("%d", m_info.gong[ByStaG[k]].number);
			
			if(m_iAnGan==0)
			{
				p.setColor(Color.RED);  
		        canvas.drawText(xy, rc.left, rc.top+xh, p);
			}
			else
			{
				// anGan is read by grid position k, and 10 marks an empty slot; the red number is
				// then drawn 1.5 anGan widths to the right.
				String anGan="";
				if(m_info.gong_qi[k].anGan[0]!=10)
					anGan += String.format("%d", m_info.gong_qi[k].anGan[0]);
				if(m_info.gong_qi[k].anGan[1]!=10)
					anGan += String.format("%d", m_info.gong_qi[k].anGan[1]);
				p.setColor(Color.rgb(0,128,0));
				float xw2 = fx+xw/2.0f;
				canvas.drawText(anGan, xw2, rc.top+xh, p);
		        
		        p.getTextBounds(anGan, 0, anGan.length(), rc2);
		        float x3 = (float)(xw2+rc2.width()*1.5);
		        p.setColor(Color.RED);  
		        canvas.drawText(xy, x3, rc.top+xh, p);
			}
			rc.top += h2/3.0f;
			
			xy = GuaName[m_info.gong[ByStaG[k]].guaInd]; //卦名
			p.setColor(Color.BLUE);
			canvas.drawText(xy, rc.left, rc.top+xh, p);
			rc.top += h2/3.0f;
			
			xy = Global.FangWei[ByStaG[k]]; //方位
			p.setColor(Color.BLACK);
			canvas.drawText(xy, rc.left, rc.top+xh, p);
			
			if(m_bScore)
			{
				// The score is drawn as a whole percent, only when the score setting is on.
				xy = String.format("%02d％", (int)(m_info.gong[ByStaG[k]].score));
				p.setColor(Color.rgb(153,71,153));
				canvas.drawText(xy, rc.left+w-(int)(xw*2.8), rc.top+xh, p);
			}
		}	
	}

	public String ClickDu(int w, int h, float x, float y)
	{
		// Uses the bounds from the last draw to return the tapped cell's score and direction, or a
		// single space outside the grid. Example: a tap 1.5 cell widths in on the top row gives
		// i=1, j=0, k=1, which is cell ByStaG[1]=5.
		byte[] ByStaG = { 4, 5, 6, 3, 8, 7, 2, 1, 0 };
		Rect rc = new Rect();
		
		rc.left = 1;
		rc.right = w-1;
		rc.bottom = m_iPanBottom;
		rc.top = m_iPanTop;
		int w2 = rc.width()/3;
		float h2 = rc.height()/3;
		if(x<rc.left || x>rc.right || y<rc.top || y>rc.bottom)
			return(" ");
		int i,j,k;
		i = (int)((x-rc.left)/w2);
		j = (int)((y-rc.top)/h2);
		k = j*3 + i;
		if(k>=0 && k<9) {			
			return(String.format("成功率：%d％(%s)", 
					(int)(m_info.gong[ByStaG[k]].score), Global.FangWei[ByStaG[k]]));
		}
		else
			return(" ");
    }
	
	public void GetGongDate(short[] date)
	{
		// Copies the last computed Gregorian time into date, which needs at least five slots.
		for(int i=0;i<5;i++) date[i] = Gda2[i];
	}
	
	//按条件逐个时辰查找，返回符合的个数
	public int SearchJu(TSearchKeInput iInput, ArrayList arrStaLi)
	{
		// Steps two hours at a time from 00:05 of the given day, rerunning DateConvert, GetGz and
		// CalShenShu with Gregorian input at each step. A time matches when every grid position
		// with gongWei set passes each enabled digit filter. arrStaLi is cleared and then gets one
		// string per match, and the count is returned. m_input and m_info keep the last checked
		// time.
		byte[] ByStaG = { 4, 5, 6, 3, 8, 7, 2, 1, 0 };
		short[] date = new short[5];
		short[] szdata = new short[5];
		int k,i;
		for(i=0;i<3;i++) date[i] = (short)iInput.date[i];
		// The checked times are 00:05, 02:05 … 22:05.
		date[3] = 0; date[4] = 5;//从0时5分起算
		double nSat = m_yiConn.Cal2Julian(date);
		// Twelve steps per day; since the count is tested after each step, iRange 0 or less still
		// checks one time.
		int Val = iInput.iRange*12;
		i=0;
		arrStaLi.clear();
		ReadSet();
		while(true)
		{		
			m_yiConn.Julian2Cal(nSat, date);
			m_input.nlorgl = false;
			m_input.nlrun = false;
			for(k=0;k<5;k++) m_input.date[k] = date[k];
			m_info.ZeroData();
			// Steps only move forward, so once a date leaves 1900..2200 every later one does too.
			if (!DateConvert()) break;
			GetGz();
			CalShenShu();
			
			//判断
			boolean mOk = true;
			for(k=0;k<9 && mOk;k++)
			{
				if(iInput.gongWei[k] != 0)
				{
					for(int i2=0;i2<5 && mOk;i2++)
					{
						// Digits of the cell shown at grid position k.
						szdata[i2] = m_info.gong[ByStaG[k]].num[i2];
					}
					if(mOk)
					{
						if(iInput.iShen>0)
						{
							int mm=0;
							while(mm<8) {
								// shen[m] flags first digit m+1 (1..8), xing and men flag second
								// and third digits 1..9, and tian and di flag fourth and fifth
								// digits 0..9. A filter fails when no flagged value equals the
								// digit.
								if(iInput.shen[mm]!=1 || (mm+1)!=szdata[0])//不对
						    	   mm++;
						    	else
						    	   break;//找到了
							}
							if(mm>=8) {
								mOk=false; break;
							}
						}
						//星
						if(mOk && iInput.iXing>0)
						{
							int mm=0;
							while(mm<9) {
								if(iInput.xing[mm]!=1 || (mm+1)!=szdata[1])//不对
						    	   mm++;
						    	else
						    	   break;//找到了
							}
							if(mm>=9) {
								mOk=false; break;
							}
						}
						//门
						if(mOk && iInput.iMen>0)
						{
							int mm=0;
							while(mm<9) {
								if(iInput.men[mm]!=1 || (mm+1)!=szdata[2])//不对
						    	   mm++;
						    	else
						    	   break;//找到了
							}
							if(mm>=9) {
								mOk=false; break;
							}
						}
						//天
						if(mOk && iInput.iTian>0)
						{
							int mm=0;
							while(mm<10) {
								if(iInput.tian[mm]!=1 || mm!=szdata[3])//不对
						    	   mm++;
						    	else
						    	   break;//找到了
							}
							if(mm>=10) {
								mOk=false; break;
							}
						}
						//地
						if(mOk && iInput.iDi>0)
						{
							int mm=0;
							while(mm<10) {
								if(iInput.di[mm]!=1 || mm!=szdata[4])//不对
						    	   mm++;
						    	else
						    	   break;//找到了
							}
							if(mm>=10) {
								mOk=false; break;
							}
						}
					}
				}
			}//for k
			if(mOk) {
				//成功了
				i++;
				arrStaLi.add(String.format("%04d年%02d月%02d日%02d时",
					m_input.date[0],	m_input.date[1], m_input.date[2], m_input.date[3]));
			}		
			//加一个时辰
			nSat += (1/12.0);
			if((--Val)<=0) break;
		}
		return(i);
	}

}
