/*
 * Pins the output of CommonUtils' formatters: fen amounts as yuan, counts over ten thousand in 万,
 * length limits where Chinese characters count two, server times in seconds as dates and relative
 * phrases, and the public query arguments. The default time zone is set to Asia/Shanghai before
 * each test and restored after, so dates read the same on any machine.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private TimeZone zone;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void moneyInFenShowsAsYuan() {
		assertEquals("1.50", CommonUtils.formatDecimal(2, "150").toString());
		assertEquals("0.35", CommonUtils.formatDecimal(0, "35").toString());
		// whole yuan without decimals and never as "1E+1"
		assertEquals("10", CommonUtils.formatDecimal(0, "1000").toString());
		assertEquals("0", CommonUtils.formatDecimal(0, "").toString());
		assertEquals(5, CommonUtils.formatDecimalByReward("500").intValue());
	}

	@Test
	public void countsAboveTenThousandInWan() {
		assertEquals("9999", CommonUtils.formatNum("9999"));
		assertEquals("1.2万", CommonUtils.formatNum("12345"));
		// A whole multiple shows no trailing ".0".
		assertEquals("1万", CommonUtils.formatNum("10000"));
	}

	@Test
	public void chineseCharactersCountDouble() {
		// Four Chinese characters already fill the limit of 8, so the rest is cut and "..." added;
		// eight ASCII letters fit whole.
		assertEquals("张三李四...", CommonUtils.getLimitSubstring("张三李四王五", 8));
		assertEquals("abcdefgh", CommonUtils.getLimitSubstring("abcdefgh", 8));
		assertFalse(CommonUtils.checkLimitCharacter("一二三四五六七", 14, 1));
		// Seven characters weigh 14 and give false; eight weigh 16, past 14, and give true.
		assertTrue(CommonUtils.checkLimitCharacter("一二三四五六七八", 14, 1));
		assertEquals("张三", CommonUtils.decodeName("%D5%C5%C8%FD", "GBK", "%"));
	}

	@Test
	public void serverSecondsFormatted() {
		long t = 1468571100L; // 2016-07-15 16:25 in China
		assertEquals("2016-07-15 16:25", CommonUtils.getTime(t));
		assertEquals("2016-07-15", CommonUtils.getTimeWithoutHour(t));
		// Times are in seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", CommonUtils.getPublishTimeInFeedV2(now - 10));
		assertEquals("5分钟前", CommonUtils.getPublishTimeInFeedV2(now - 5 * 60));
		// Thirty seconds over three hours still reads as three hours.
		assertEquals("3小时前", CommonUtils.getPublishTimeInFeedV2(now - 3 * 3600 - 30));
		assertEquals("2016-07-15", CommonUtils.getPublishTimeInFeedV2(t));
		assertTrue(CommonUtils.isToday(now));
		// 599 seconds left shows as minutes and seconds.
		assertEquals("09:59", CommonUtils.getCutdownTime(now + 599, now, false).toString());
	}

	@Test
	public void publicArgsCarryAppFacts() {
		Context ctx = RuntimeEnvironment.getApplication();
		String args = CommonUtils.getPublicArgs(ctx);
		assertEquals("&pt=1&ct=android&v=31&srcid=360", args);
	}
}
