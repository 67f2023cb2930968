/*
 * Converts between Gregorian dates, lunar dates, Julian days, solar terms and sexagenary numbers,
 * on short[5] arrays of year, month, day, hour and minute. Moments are carried as whole minutes
 * counted from the midnight that starts Julian day 0. JdToMin and CalToMin produce these minutes
 * and MinToCal turns them back. YearJieQi caches each year's 24 term moments in that unit for the
 * term lookups here and for Global's ju table.
 */
package com.albeVo.shenshu;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.HashMap;
import java.util.List;

/**
 * 公历、农历、节气、儒略日与干支的换算。日期为 short[5]：年、月、日、时、分（北京时间）。
 * 历法部分取自 cn.6tail:lunar 库。
 */
public class MYiDateEx {
	private static final byte[] MonDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private static final String HzNum = "〇一二三四五六七八九";
	/**
	 * Maps a year to its 24 term minutes. YearJieQi locks on this map and hands out the cached
	 * array itself, so callers must only read it.
	 */
	private static final HashMap<Integer, long[]> JqCache = new HashMap<Integer, long[]>();

	private static int DaysOfMonth(int y, int m) {
		if (m == 2 && ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0))
			return 29;
		return MonDays[m - 1];
	}

	// 儒略日转为分钟数（从儒略日0的子夜起算），add为舍入量
	private static long JdToMin(double jd, double add) {
		// Julian days turn at noon, so adding 0.5 before flooring gives the civil day. For
		// example, jd 2451545.0 gives dn 2451545 and a fraction of 0.5, which is 720 minutes,
		// 12:00.
		double dn = Math.floor(jd + 0.5);
		return (long) dn * 1440 + (long) Math.floor((jd + 0.5 - dn) * 1440 + add);
	}

	// 分钟数转公历时间
	private static void MinToCal(long min, short[] d) {
		// floorDiv keeps the minute of day in 0..1439 even for totals before day 0.
		long dn = Math.floorDiv(min, 1440L);
		int m = (int) (min - dn * 1440);
		Solar s = Solar.fromJulianDay(dn);//正午，只取年月日
		d[0] = (short) s.getYear();
		d[1] = (short) s.getMonth();
		d[2] = (short) s.getDay();
		d[3] = (short) (m / 60);
		d[4] = (short) (m % 60);
	}

	/**
	 * 某公历年的24节气时刻（分钟数，已舍入到分）：[2*(月-1)]为该月的节，[2*(月-1)+1]为该月的中气
	 * （1月小寒、大寒 …… 12月大雪、冬至）。
	 */
	static long[] YearJieQi(int year) {
		synchronized (JqCache) {
			long[] r = JqCache.get(year);
			if (r == null) {
				// 库的第0项为上年大雪，第1项为上年冬至，第2项起为本年小寒
				List<Double> l = LunarYear.fromYear(year).getJieQiJulianDays();
				r = new long[24];
				for (int i = 0; i < 24; i++)
					r[i] = JdToMin(l.get(i + 2), 0.5);
				JqCache.put(year, r);
			}
			return r;
		}
	}

	private static long CalToMin(short[] d) {
		// Flooring the midnight Julian day of the 1st plus 0.5 gives the same day number JdToMin
		// uses. Day and time are then added arithmetically, so a day past month end runs into the
		// next month.
		return (long) Math.floor(Solar.fromYmd(d[0], d[1], 1).getJulianDay() + 0.5) * 1440
				+ (d[2] - 1) * 1440L + d[3] * 60 + d[4];
	}

	// 公历转儒略日（时分为小数部分）
	public double Cal2Julian(short[] d) {
		return Solar.fromYmd(d[0], d[1], 1).getJulianDay() + (d[2] - 1) + (d[3] * 60 + d[4]) / 1440.0;
	}

	// 儒略日转公历，截到分（只容浮点误差）
	public void Julian2Cal(double jd, short[] d) {
		MinToCal(JdToMin(jd, 1e-5), d);
	}

	// 检查公历日期时间是否存在
	public boolean ChkDate(short[] d) {
		if (d[0] < 1 || d[1] < 1 || d[1] > 12 || d[2] < 1 || d[2] > DaysOfMonth(d[0], d[1]))
			return false;
		return d[3] >= 0 && d[3] <= 23 && d[4] >= 0 && d[4] <= 59;
	}

	// 推后一天
	public void IncDay(short[] d) {
		if (++d[2] > DaysOfMonth(d[0], d[1])) {
			d[2] = 1;
			if (++d[1] > 12) {
				d[1] = 1;
				d[0]++;
			}
		}
	}

	// 公历转农历，返回是否闰月
	public boolean Gong_Nong(short[] gong, short[] nong) {
		Lunar l = Solar.fromYmd(gong[0], gong[1], gong[2]).getLunar();
		nong[0] = (short) l.getYear();
		nong[1] = (short) Math.abs(l.getMonth());
		nong[2] = (short) l.getDay();
		nong[3] = gong[3];
		nong[4] = gong[4];
		return l.getMonth() < 0;
	}

	// 农历转公历，日期不存在时返回false并写入err
	public boolean Nong_Gong(short[] nong, short[] gong, boolean leap, StringBuffer err) {
		int y = nong[0], m = nong[1], d = nong[2];
		if (m < 1 || m > 12) {
			err.append("农历月份应在1到12之间");
			return false;
		}
		try {
			if (leap && LunarYear.fromYear(y).getLeapMonth() != m) {
				err.append("该年没有闰" + (m == 1 ? "正" : NumToHz((short) m)) + "月");
				return false;
			}
			// Leap months are named by a negative month number, matching the sign test in
			// Gong_Nong.
			LunarMonth lm = LunarMonth.fromYm(y, leap ? -m : m);
			if (lm == null) {
				err.append("没有这个农历月份");
				return false;
			}
			if (d < 1 || d > lm.getDayCount()) {
				err.append("该月没有" + (d < 1 ? String.valueOf(d) : NumToHz((short) d)) + "日");
				return false;
			}
			Solar s = Lunar.fromYmd(y, leap ? -m : m, d).getSolar();
			gong[0] = (short) s.getYear();
			gong[1] = (short) s.getMonth();
			gong[2] = (short) s.getDay();
		} catch (RuntimeException e) {
			err.append("农历日期无法转换");
			return false;
		}
		gong[3] = nong[3];
		gong[4] = nong[4];
		return true;
	}

	// 某公历月的节（jie=true）或中气的时刻，到分
	public void GetJieQiDate(short year, short month, boolean jie, short[] d) {
		MinToCal(YearJieQi(year)[(month - 1) * 2 + (jie ? 0 : 1)], d);
	}

	/**
	 * 求d所在节月的月支（子1……亥0）。pya[0]为本月的节，pya[1]为本月中气，pya[2]为下月的节。
	 */
	public int GetYue_SanJieQi(short[] d, short[][] pya) {
		long t = CalToMin(d);
		int y = d[0], m = d[1];
		if (t < YearJieQi(y)[(m - 1) * 2]) {//未到本月的节，属上月
			if (--m < 1) {
				m = 12;
				y--;
			}
		}
		long[] jq = YearJieQi(y);
		MinToCal(jq[(m - 1) * 2], pya[0]);
		MinToCal(jq[(m - 1) * 2 + 1], pya[1]);
		MinToCal(m == 12 ? YearJieQi(y + 1)[0] : jq[m * 2], pya[2]);
		// Month 1 (小寒 to 立春) gives 2, Dizhi's 丑; month 11 gives 0, 亥; month 12 gives 1, 子.
		return (m + 1) % 12;
	}

	// 由干（0..9）、支（0..11）求六十甲子序号n：n%10==gan，n%12==zhi
	public int EncGanZhi(short gan, short zhi) {
		// Example: 甲 1 and 戌 11 give 6 − 55 = −49, folded to 11; then 11 % 10 = 1 and 11 % 12 =
		// 11.
		return ((6 * gan - 5 * zhi) % 60 + 60) % 60;
	}

	// 日柱（0时换日）：1900-1-1为甲戌11
	public int GetRiZhu(short[] d) {
		long n = Math.floorDiv(CalToMin(d), 1440L) - 2415021L;
		// Example: 2000-1-1 is 36524 days on, and (36524 + 11) % 60 = 55, which is 戊 and 午 in
		// Global's tables.
		return (int) (((n + 11) % 60 + 60) % 60);
	}

	// 数字转汉字：百以上逐位（2024二〇二四），百以下按数读（21二十一）
	public String NumToHz(short n) {
		// Three-digit numbers and single digits are spelled digit by digit, and any non-digit such
		// as a minus sign is copied as is. Values 10–99 are read as 十-numbers, e.g. 10 is 十, 21 is
		// 二十一, 30 is 三十.
		if (n >= 100 || n < 10) {
			StringBuilder s = new StringBuilder();
			for (char c : String.valueOf(n).toCharArray())
				s.append(c >= '0' && c <= '9' ? HzNum.charAt(c - '0') : c);
			return s.toString();
		}
		return (n >= 20 ? HzNum.substring(n / 10, n / 10 + 1) : "") + "十"
				+ (n % 10 > 0 ? HzNum.substring(n % 10, n % 10 + 1) : "");
	}

	// 星期：0日……6六
	public int GetWeek(short[] d) {
		// Example: 2000-1-1 has day number 2451545; adding 1 leaves 6 mod 7, Saturday.
		return (int) ((Math.floorDiv(CalToMin(d), 1440L) + 1) % 7);
	}
}
