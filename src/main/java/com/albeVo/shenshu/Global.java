/*
 * Holds shared screen sizes, colour and name tables, and builds ZhiRundata once at class load. The
 * builder takes every solar-term day of 1895–2052 from MYiDateEx.YearJieQi and finds the first
 * upper-yuan day. It then steps one 15-day yuan at a time, writing a ju for each of the yuan's
 * three 5-day blocks from the current term, and moves to the next term unless 芒种 or 大雪 must
 * repeat.
 */
package com.albeVo.shenshu;

/**
 * 全局数据：界面尺寸、干支名称、方位、省份及置润局数表。
 */
public class Global {
	// 480x725 基准下的字号、菜单高度，LiuShiPic.onDraw 按屏幕缩放后改写
	public static int G_DefFontSize = 30;
	public static int G_DefMenuHei = 50;
	public static int MyMenuHei = 50;
	public static int BkColor = 0xFFC0C0C0; //rgb(192,192,192)

	/**
	 * Tiangan starts at 癸 and Dizhi at 亥, so a cycle number n from MYiDateEx.EncGanZhi reads as
	 * Tiangan[n % 10] and Dizhi[n % 12].
	 */
	public static final String[] Tiangan = { "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬" };
	public static final String[] Dizhi = { "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌" };
	public static final String[] Myweek = { "日", "一", "二", "三", "四", "五", "六" };
	public static final String[] FangWei = { "西北", "北", "东北", "东", "东南", "南", "西南", "西", "中" };
	public static final String[] DiName = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林",
			"黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东",
			"广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
			"台湾", "香港", "澳门", "其他" };

	/**
	 * 置润法局数表：自1900-1-1起每5天一项（5位：bit4为阳遁，bit0-3为局数），每个int存6项，低位在前，
	 * 至2050-12-31止。
	 */
	public static final int[] ZhiRundata;

	static {
		final int Y0 = 1895, Y1 = 2052; //推算起止年（提前数年起算）
		final long base = 2415021L; //1900-1-1 的日序
		final byte[] tGShu = { 1, 8, 3, 4, 9, 2, 7, 6 };
		// 各节气所在日（相对1900-1-1），按时间排列，第i项的节气序号为 (i+1)%24（0冬至……23大雪）
		int nq = (Y1 - Y0 + 1) * 24;
		int[] qDay = new int[nq];
		for (int y = Y0, k = 0; y <= Y1; y++) {
			long[] jq = MYiDateEx.YearJieQi(y);
			for (int i = 0; i < 24; i++)
				qDay[k++] = (int) (Math.floorDiv(jq[i], 1440L) - base);
		}
		MYiDateEx yi = new MYiDateEx();
		int nBlk = (int) (yi.Cal2Julian(new short[] { 2050, 12, 31, 0, 0 })
				- yi.Cal2Julian(new short[] { 1900, 1, 1, 0, 0 })) / 5 + 1; //块数，至2050-12-31
		int[] tab = new int[(nBlk + 5) / 6];
		// 起算日：第一个上元日（甲子、己卯、甲午、己酉日，即日柱 (日+11)%60 为 1,16,31,46）
		int d = Math.floorDiv(qDay[0], 5) * 5;
		// (d + 11) mod 60 is the day pillar, and the test accepts 1, 16, 31 and 46; since d stays
		// a multiple of 5, at most two steps are needed.
		while (((d % 60 + 60 + 11) % 60 - 1) % 15 != 0)
			d += 5;
		int p = 0; //最接近起算日的节气
		while (p + 1 < nq && Math.abs(qDay[p + 1] - d) < Math.abs(qDay[p] - d))
			p++;
		boolean leaped = false;
		for (; d < nBlk * 5; d += 15) {
			int t = (p + 1) % 24;
			int f = t < 12 ? 1 : -1;
			// Blocks d/5, d/5+1 and d/5+2 take the upper, middle and lower yuan; blocks before
			// 1900 (negative) or past the table are skipped.
			for (int y = 0; y < 3; y++) {
				int b = d / 5 + y;
				if (b < 0 || b >= nBlk)
					continue;
				// The +18 keeps yin sums positive. For example, 冬至 (t 0, f 1) gives ju 1, 7, 4 for
				// y 0..2, and 夏至 (t 12, f −1) gives 0 (stored as 9), 3, 6.
				int ju = (tGShu[t / 3] + (t % 3) * f + y * f * 6 + 18) % 9;
				if (ju == 0)
					ju = 9;
				tab[b / 6] |= ((f > 0 ? 16 : 0) | ju) << ((b % 6) * 5);
			}
			// 芒种、大雪之局超神九日以上，则下一元重复此节气（置润）
			if ((t == 11 || t == 23) && !leaped && qDay[p] - d > 9)
				leaped = true;
			else {
				leaped = false;
				p++;
			}
		}
		ZhiRundata = tab;
	}
}
