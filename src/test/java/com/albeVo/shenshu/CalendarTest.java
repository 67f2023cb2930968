package com.albeVo.shenshu;

import static com.albeVo.shenshu.ChartRulesTest.*;
import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calendar as the chart shows it: leap months, refused lunar dates, the pillars, 23:00. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	@Before
	public void start() {
		// Each test builds a fresh main, so main.m_liuShi and the preferences start new.
		Robolectric.buildActivity(main.class).setup();
	}

	static TShenShuInput lunar(int y, int m, int d, boolean leap) {
		TShenShuInput t = in(y, m, d, 12, 0);
		t.nlorgl = true;
		t.nlrun = leap;
		return t;
	}

	@Test
	public void leapSecondMonthOf2023BothWays() {
		assertTrue(main.m_liuShi.Run(lunar(2023, 2, 1, true)));
		// Leap 二月 of 2023 begins on 3-22, the ordinary 二月 on 2-20.
		assertTrue(main.m_liuShi.m_strLink.startsWith("公历:2023-3-22 12:0"));
		assertTrue(main.m_liuShi.Run(lunar(2023, 2, 1, false)));
		assertTrue(main.m_liuShi.m_strLink.startsWith("公历:2023-2-20 12:0"));
		assertTrue(lay(2023, 3, 22, 12).contains("农历:二〇二三年闰二月初一日午时"));
		// The black text drawn on the chart carries the leap month too.
		assertTrue(drawn(Color.BLACK).stream().anyMatch(s -> s.contains("星期三 闰二月初一")));
	}

	@Test
	public void lunarDatesThatDoNotExistAreRefused() {
		assertEquals("该年没有闰二月", refused(lunar(2024, 2, 1, true)));
		assertEquals("该月没有三十日", refused(lunar(2023, 2, 30, true))); // 闰二月 has 29 days
	}

	@Test
	public void yearAndMonthPillarsTurnAtLiChun() {
		// 立春 2024-02-04 16:27 (戊戌 day, 申 hour 庚申): 癸卯 year, 丑 month 乙丑 before; 甲辰, 丙寅 after.
		assertTrue(main.m_liuShi.Run(in(2024, 2, 4, 16, 26)));
		// One minute before 立春, the year and month are still 癸卯 and 乙丑. The day and hour pillars
		// do not change across the term.
		assertTrue(main.m_liuShi.m_strLink.contains("干支:癸卯 乙丑 戊戌 庚申"));
		assertTrue(main.m_liuShi.Run(in(2024, 2, 4, 16, 27)));
		assertTrue(main.m_liuShi.m_strLink.contains("干支:甲辰 丙寅 戊戌 庚申"));
	}

	@Test
	public void pillarsOfNewYearsDay2000() {
		// Before 立春: 己卯 year, 子 month 丙子; day 戊午, its 午 hour 戊午; a Saturday.
		String link = lay(2000, 1, 1, 12);
		assertTrue(link.startsWith("公历:2000-1-1 12:0(星期六)"));
		assertTrue(link.contains("干支:己卯 丙子 戊午 戊午"));
	}

	@Test
	public void hour23TakesNextDayOrNextZiHour() {
		// 2024-02-10 is 甲辰, 正月初一; the next day 乙巳 has the 子 hour 丙子 (甲子 + 12).
		set(2, 1, false);
		String link = lay(2024, 2, 10, 23);
		assertTrue(link.contains("农历:二〇二四年正月初二日子时"));
		assertTrue(link.contains("干支:甲辰 丙寅 乙巳 丙子"));
		set(2, 1, true);
		link = lay(2024, 2, 10, 23);
		assertTrue(link.contains("农历:二〇二四年正月初一日子时"));
		assertTrue(link.contains("干支:甲辰 丙寅 甲辰 丙子"));
	}
}
