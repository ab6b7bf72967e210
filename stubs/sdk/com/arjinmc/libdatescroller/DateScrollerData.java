// Stand-in for com.arjinmc.libdatescroller (DateScroller library): one date of the row.
package com.arjinmc.libdatescroller;

import java.util.Calendar;

/**
 * A day shown by DateScroller; month runs 1 to 12.
 */
public class DateScrollerData {

	private final int year;
	private final int month;
	private final int dayOfMonth;

	public DateScrollerData(Calendar calendar) {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
