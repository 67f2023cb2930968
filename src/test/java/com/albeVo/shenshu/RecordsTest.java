/*
 * Tests the record store that main opens at startup, through MDataBase's AddData, ReadData,
 * DelData and SearchData. Before each test, start builds main so that db is the same store the app
 * uses. Records are made by rec, which copies strings into the fixed char arrays of a TDataStruct.
 * Reads go through name, which reuses the one buffer got. The cases cover splitting records across
 * two files, when deleted ids are reused, and each search filter.
 */
package com.albeVo.shenshu;

import static org.junit.Assert.*;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** The records (main.m_openData as main creates it): files, deletion, reuse, search. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	private MDataBase db;
	private final TDataStruct got = new TDataStruct();

	@Before
	public void start() {
		// setup runs the activity lifecycle, and that is what fills in main.m_openData.
		Robolectric.buildActivity(main.class).setup();
		db = main.m_openData;
	}

	/**
	 * String.getChars throws IndexOutOfBoundsException if the text is longer than the target
	 * array. The rest of the array keeps its default zero chars.
	 */
	static TDataStruct rec(String name, String cls, boolean sex, int year, int sheng) {
		TDataStruct r = new TDataStruct();
		name.getChars(0, name.length(), r.name, 0);
		cls.getChars(0, cls.length(), r.className, 0);
		r.sex = sex;
		r.date[0] = (short) year;
		r.sheng = (short) sheng;
		return r;
	}

	private String name(int id) {
		assertTrue(db.ReadData(id, got));
		// trim also drops the zero chars that pad the fixed-length array, because it strips every
		// char at or below a space.
		return String.valueOf(got.name).trim();
	}

	@Test
	public void theThousandAndFirstGoesToASecondFile() {
		// The ids come back in order, 0 to 1000, one for each of the 1001 records.
		for (int i = 0; i <= 1000; i++) assertEquals(i, db.AddData(rec("r" + i, "", true, 2000, 0)));
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "data");
		// The first file holds a 15-byte header plus 1000 records of 1768 bytes each, 1768015
		// bytes in all. The second file holds only record 1000, with no header.
		assertEquals(15 + 1000 * 1768, new File(dir, "liushi0.dat").length());
		assertEquals(1768, new File(dir, "liushi1.dat").length());
		assertEquals("r1000", name(1000));
		assertEquals("r999", name(999));
		assertFalse(db.ReadData(1001, got));
		// the record list shows the newest 500, r1000 down to r501
		ListView lst = Robolectric.buildActivity(DataRecordDlg.class).setup().get().findViewById(R.id.list);
		// Of the 1001 records, the list holds 500 rows.
		assertEquals(500, lst.getAdapter().getCount());
		assertEquals(1000, ((Map<?, ?>) lst.getAdapter().getItem(0)).get("ItemTitle"));
	}

	@Test
	public void deletedSlotsAreReusedOnlyAfterThirtyDeletes() {
		for (int i = 0; i < 31; i++) db.AddData(rec("r" + i, "", true, 2000, 0));
		for (int i = 0; i < 29; i++) db.DelData(i);
		assertFalse(db.ReadData(5, got));
		// After 29 deletes no slot is reused yet, so the new record takes id 31.
		assertEquals(31, db.AddData(rec("new31", "", true, 2000, 0)));
		db.DelData(29);
		// The 30th delete makes slots reusable, and the next add gets the lowest deleted id, 0.
		assertEquals(0, db.AddData(rec("new0", "", true, 2000, 0)));
		assertEquals("new0", name(0));
		assertEquals("r30", name(30));
	}

	private int[] find(TSearchData key) {
		int[] ids = new int[500];
		// SearchData fills ids and returns how many it found, so copyOf cuts the array to the
		// hits.
		return Arrays.copyOf(ids, db.SearchData(key, ids));
	}

	private static TSearchData key() {
		TSearchData k = new TSearchData();
		k.ZeroData();
		// sheng -1 matches every record, as the first search in searchFiltersEachCondition shows.
		k.sheng = -1;
		return k;
	}

	@Test
	public void searchFiltersEachCondition() {
		db.AddData(rec("Zhang", "A1", true, 1980, 0));
		db.AddData(rec("Zhangs", "B1", false, 1990, 5));
		db.AddData(rec("Li", "A1", true, 2000, 5));
		db.AddData(rec("Zhang", "A1", false, 2010, 1));
		// Record 3 is deleted, so none of the searches below return it.
		db.DelData(3);
		assertArrayEquals(new int[] { 0, 1, 2 }, find(key()));
		TSearchData k = key();
		// Mode 1 also matches "Zhangs" (ids 0 and 1), while mode 2 matches only the exact "Zhang".
		k.Iname = 1;
		"Zhang".getChars(0, 5, k.name, 0);
		assertArrayEquals(new int[] { 0, 1 }, find(k));
		k.Iname = 2;
		assertArrayEquals(new int[] { 0 }, find(k));
		k = key();
		k.Icname = 2;
		"A1".getChars(0, 2, k.cname, 0);
		assertArrayEquals(new int[] { 0, 2 }, find(k));
		k = key();
		k.Bsex = true;
		k.sex = false;
		assertArrayEquals(new int[] { 1 }, find(k));
		k = key();
		// Both ends of the range count: 1990 matches id 1 and 2000 matches id 2.
		k.Bdate = true;
		k.y1 = 1990;
		k.y2 = 2000;
		assertArrayEquals(new int[] { 1, 2 }, find(k));
		k = key();
		k.sheng = 5;
		assertArrayEquals(new int[] { 1, 2 }, find(k));
	}
}
