package com.albeVo.shenshu;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ways of laying a chart (置润, 拆补, 查表), their year bounds, and the hidden stems, through
 * main.m_liuShi as main creates it. Earth stems follow from dun and ju alone: 戊 sits in palace ju,
 * then 己庚辛壬癸丁丙乙 go on in palace-number order (forward yang, backward yin); the fifth digit
 * shows them (戊 as 1). The chart box lists palaces 4 9 2 / 3 5 7 / 8 1 6.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
	@Before
	public void start() {
		Robolectric.buildActivity(main.class).setup();
	}

	/**
	 * commit() writes at once, so the next Run sees the new method, hidden-stem mode and 子时 rule.
	 */
	static void set(int cal, int anGan, boolean zishi) {
		RuntimeEnvironment.getApplication().getSharedPreferences("oem_shuma", 0).edit()
				.putInt("cal", cal).putInt("anGan", anGan).putBoolean("zishi", zishi).commit();
	}

	static TShenShuInput in(int y, int m, int d, int h, int min) {
		TShenShuInput t = new TShenShuInput();
		// Only the date is set; every other input keeps the TShenShuInput defaults.
		t.date = new short[] { (short) y, (short) m, (short) d, (short) h, (short) min };
		return t;
	}

	/** Lays the chart and returns m_strLink. */
	static String lay(int y, int m, int d, int h) {
		boolean ok = main.m_liuShi.Run(in(y, m, d, h, 0));
		// On failure, the assertion message is the error Run reported.
		assertTrue(main.m_liuShi.G_errmsg, ok);
		return main.m_liuShi.m_strLink;
	}

	/** The nine numbers of the chart box in m_strLink, board order. */
	static List<String> box(String link) {
		List<String> r = new ArrayList<>();
		// Each chart cell is five digits followed by │. The assert demands exactly nine of them.
		Matcher m = Pattern.compile("(\\d{5})│").matcher(link);
		while (m.find()) r.add(m.group(1));
		assertEquals(9, r.size());
		return r;
	}

	static String earth(String link) {
		StringBuilder s = new StringBuilder();
		// The fifth digit of each cell is the earth stem, with 戊 as 1.
		for (String n : box(link)) s.append(n.charAt(4));
		return s.toString();
	}

	static String refused(TShenShuInput t) {
		assertFalse(main.m_liuShi.Run(t));
		return main.m_liuShi.G_errmsg;
	}

	/** Text drawn by Draw_XiaoChengTu in the given colour. */
	static List<String> drawn(int color) {
		List<String> r = new ArrayList<>();
		// This Canvas records the text drawn in one colour and ignores everything else. 480x725 is
		// the base size used by Global.
		main.m_liuShi.Draw_XiaoChengTu(new Canvas() {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				if (p.getColor() == color) r.add(t);
			}
		}, new Paint(), 480, 725);
		return r;
	}

	@Test
	public void tableMethodIsDefaultAndReadsThePlaceholder() {
		String link = lay(2024, 2, 10, 12);
		// No set() call here, so the default method applies and every cell reads 11111.
		for (String n : box(link)) assertEquals("11111", n);
		assertTrue(link.contains("第一位数：值符"));
		assertTrue(link.contains("第五位数：甲"));
		List<String> red = drawn(Color.RED);
		assertEquals(9, red.stream().filter(s -> s.endsWith("11111")).count());
	}

	@Test
	public void zhiRunRepeatsDaXueWhereChaiBuTakesDongZhi() {
		// 立春 2024-02-04 (戊戌) has its 符头 甲午 on 01-31: 4 days 超神. A 置润 chart keeps 超神 under
		// ten days and 接气 under about six, so that 符头 can only be 立春's. 300 days (20 terms) on, the
		// 符头 甲午 2024-11-26 takes 大雪 (2024-12-06 甲辰), 10 days ahead: over nine at 大雪, so 置润
		// repeats 大雪 from 己酉 12-11. 2024-12-22 (庚申, after 冬至 12-21 17:20) is the lower yuan.
		// 置润: 大雪 下元 = yin 1: 戊1 己9 庚8 辛7 壬6 癸5 丁4 丙3 乙2.
		set(0, 1, false);
		assertEquals("462308719", earth(lay(2024, 12, 22, 12)));
		// 拆补: 冬至 下元 = yang 4: 戊4 己5 庚6 辛7 壬8 癸9 丁1 丙2 乙3.
		set(1, 1, false);
		assertEquals("103268947", earth(lay(2024, 12, 22, 12)));
		// 2024-02-10 (甲辰, 下元) lies after 立春 in 立春's block: both lay yang 2, the same chart.
		// 戊2 己3 庚4 辛5 壬6 癸7 丁8 丙9 乙1.
		String chaiBu = lay(2024, 2, 10, 12);
		assertEquals("731680429", earth(chaiBu));
		set(0, 1, false);
		assertEquals(box(chaiBu), box(lay(2024, 2, 10, 12)));
	}

	@Test
	public void computedOnlyUpTo2050ThenTheTable() {
		// 2050-12-31 is 乙酉, 9 days after 冬至 2050-12-22 (丙子): middle yuan, yang 7:
		// 戊7 己8 庚9 辛1 壬2 癸3 丁4 丙5 乙6.
		set(1, 1, false);
		assertEquals("479031682", earth(lay(2050, 12, 31, 12)));
		set(0, 1, false);
		// Through 2050-12-31 and from 1900-1-1, 置润 computes its own plates. From 2051 it falls
		// back to the table.
		assertNotEquals("111111111", earth(lay(2050, 12, 31, 12)));
		assertNotEquals("111111111", earth(lay(1900, 1, 1, 0)));
		for (String n : box(lay(2051, 1, 1, 12))) assertEquals("11111", n);
	}

	@Test
	public void datesOutside1900To2200AreRefused() {
		// Both year bounds are inclusive.
		lay(1900, 1, 1, 0);
		lay(2200, 12, 31, 12);
		assertEquals("公、农历正常转换年份在1900到2200之间", refused(in(1899, 12, 31, 12, 0)));
		assertEquals("公、农历正常转换年份在1900到2200之间", refused(in(2201, 1, 1, 0, 0)));
		// A solar date that does not exist is refused before any year check.
		assertEquals("不存在这个日期", refused(in(2023, 2, 29, 12, 0)));
		TShenShuInput lunar = in(1899, 11, 29, 12, 0); // 1899-12-31, the day before 腊月初一
		lunar.nlorgl = true;
		assertEquals("时间越界，年份在1900到2200之间", refused(lunar));
	}

	@Test
	public void hiddenStemsTurnOrFlyOrAreNotDrawn() {
		// 2024-02-10 12:00: yang 2 (above), hour 庚午 in the 甲子 decade, 戊 (decade head) in palace 2,
		// so 值使 moves 6 hours on to palace 8; 庚 sits on the earth plate of palace 4.
		int green = Color.rgb(0, 128, 0);
		set(1, 2, false);
		lay(2024, 2, 10, 12);
		// 飞宫: 庚 enters palace 8 and flies yang 8 9 1 2 3 4 5 6 7 with 庚辛壬癸丁丙乙戊己.
		// Palaces 4 9 2 3 5 7 8 1 6 then hold 丙3 辛8 癸0 丁4 乙2 己6 庚7 壬9 戊5.
		assertEquals(List.of("3", "8", "0", "4", "2", "6", "7", "9", "5"), drawn(green));
		set(1, 1, false);
		lay(2024, 2, 10, 12);
		// 转盘: the earth plate turns with 庚 (palace 4) onto palace 8; the ring 4 9 2 7 6 1 8 3 holds
		// 庚 丙 戊(+centre 辛) 癸 壬 乙 丁 己, and each place takes the stems from two places on: 4 gets
		// 戊辛, 9 癸, 2 壬, 7 乙, 6 丁, 1 己, 8 庚, 3 丙; the centre none.
		assertEquals(List.of("58", "0", "9", "3", "", "2", "7", "6", "4"), drawn(green));
		set(1, 0, false);
		lay(2024, 2, 10, 12);
		assertTrue(drawn(green).isEmpty());
	}
}
