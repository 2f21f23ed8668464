/*
 * A three-wheel picker built on CustomPickerView's wheels: a year, a period (the whole year or one
 * of four quarters), and a month entry within that period. Setup fills the year wheel from
 * START_YEAR through the current year and attaches the period adapter and five month adapters. It
 * then selects positions derived from today's date. Moving the period wheel swaps the month
 * wheel's adapter through onChanged. getTimeStampScope turns three wheel indexes into minimum and
 * maximum timestamps by parsing the first run of digits out of the displayed labels.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.TimeStampScopeEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimePickerView extends CustomPickerView implements WheelView.OnWheelChangedListener {

	/**
	 * Matches a run of one or more digits; only the first match in a label is used.
	 */
	private final static String NUMBER_REGEX = "\\d{1,}";
	/**
	 * The earliest year offered. It sits at index 0 of the year wheel, so a year's index is year −
	 * START_YEAR.
	 */
	private final static int START_YEAR = 2015;

	public final static int YEAR_VISIBLE_ITEMS = 3;
	public final static int SEASON_VISIBLE_ITEMS = 4;
	public final static int QUARTER_VISIBLE_ITEMS = 4;

	/**
	 * Quarter indexes match positions on the period wheel, where 0 is the whole year; month
	 * numbers are 1-based.
	 */
	public final static int FIRST_QUARTER_INDEX = 1;
	public final static int FOURTH_QUARTER_END_MONTH = 12;
	public final static int FIRST_QUARTER_START_MONTH = 1;

	public final static int SECOND_QUARTER_INDEX = 2;
	public final static int THIRD_QUARTER_INDEX = 3;
	public final static int FOURTH_QUARTER_INDEX = 4;

	public final static int FOURTH_QUARTER_START_MONTH = 10;
	private final static int MONTHS_PER_QUARTER = 3;
	public final static int THIRD_QUARTER_END_MONTH = 9;
	public final static int THIRD_QUARTER_START_MONTH = 7;

	public final static int SECOND_QUARTER_END_MONTH = 6;
	public final static int SECOND_QUARTER_START_MONTH = 4;
	public final static int FIRST_QUARTER_END_MONTH = 3;

	private WheelArrayAdapter currentAdapter;

	private String[] years;
	/**
	 * Field initializers run after the super constructor returns and before setupWheels, so the
	 * resources are already reachable and the arrays are ready when the adapters are built.
	 */
	private final String[] seasons = getResources().getStringArray(R.array.seasons_picker);
	private final String[] firstSeasonMonths = getResources().getStringArray(R.array.first_season_picker);
	private final String[] secondSeasonMonths = getResources().getStringArray(R.array.second_season_picker);
	private final String[] thirdSeasonMonths = getResources().getStringArray(R.array.third_season_picker);
	private final String[] fourthSeasonMonths = getResources().getStringArray(R.array.fourth_season_picker);
	private final String[] wholeYear = getResources().getStringArray(R.array.whole_year);

	/**
	 * Holds quarters only, so index 0 is the first quarter, one less than its period wheel
	 * position.
	 */
	List<String[]> seasonMonthLists = new ArrayList<String[]>();
	/**
	 * Index 0 is the whole year and 1 to 4 are the quarters, so an adapter's index equals the
	 * period wheel position that selects it.
	 */
	private List<WheelArrayAdapter> adapters = null;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimePickerView(Context context, AttributeSet attrs, int styleRes) {
		super(context, attrs, styleRes);
		setupWheels();
	}

	private void setupWheels() {
		years = buildYearItems();
		WheelArrayAdapter yearAdapter = new WheelArrayAdapter<String>(getContext(), years, getDefaultTextColor(), getDefaultTextSize());
		firstWheel.setViewAdapter(yearAdapter);
		firstWheel.setVisibleItems(YEAR_VISIBLE_ITEMS);

		WheelArrayAdapter seasonAdapter = new WheelArrayAdapter<String>(getContext(), seasons, getDefaultTextColor(), getDefaultTextSize());
		secondWheel.setViewAdapter(seasonAdapter);
		secondWheel.setVisibleItems(SEASON_VISIBLE_ITEMS);
		// Only the period wheel is registered, so onChanged always receives that wheel.
		secondWheel.addChangingListener(this);
		secondWheel.setCurrentItem(0);

		if (adapters == null) {
			adapters = new ArrayList<WheelArrayAdapter>();
		}

		seasonMonthLists.add(firstSeasonMonths);
		seasonMonthLists.add(secondSeasonMonths);
		seasonMonthLists.add(thirdSeasonMonths);
		seasonMonthLists.add(fourthSeasonMonths);

		adapters.add(new WheelArrayAdapter(getContext(), wholeYear, getDefaultTextColor(), getDefaultTextSize()));
		adapters.add(new WheelArrayAdapter(getContext(), firstSeasonMonths, getDefaultTextColor(), getDefaultTextSize()));
		adapters.add(new WheelArrayAdapter(getContext(), secondSeasonMonths, getDefaultTextColor(), getDefaultTextSize()));
		adapters.add(new WheelArrayAdapter(getContext(), thirdSeasonMonths, getDefaultTextColor(), getDefaultTextSize()));
		adapters.add(new WheelArrayAdapter(getContext(), fourthSeasonMonths, getDefaultTextColor(), getDefaultTextSize()));

		// Starts on the whole-year adapter, matching period position 0 set above.
		currentAdapter = adapters.get(0);
		thirdWheel.setViewAdapter(currentAdapter);
		thirdWheel.setVisibleItems(QUARTER_VISIBLE_ITEMS);

		initCurrentDate();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Uses the wheel's current item, which is also an index into adapters.
		int monthIndex = wheel.getCurrentItem();
		updateMonthAdapter(monthIndex);
	}

	private void updateMonthAdapter(int monthIndex) {
		currentAdapter = adapters.get(monthIndex);
		thirdWheel.setViewAdapter(currentAdapter);
	}

	/**
	 * yearIndex indexes years, seasonIndex runs 0 to 4 as on the period wheel, and monthIndex
	 * indexes that quarter's month array. If the year label has no digits, year stays 0.
	 */
	public TimeStampScopeEntity getTimeStampScope(int yearIndex, int seasonIndex, int monthIndex) {

		TimeStampScopeEntity scopeEntity = new TimeStampScopeEntity();
		int year = 0;
		int minMonth = 0;
		int maxMonth = 0;

		Pattern pattern = Pattern.compile(NUMBER_REGEX);

		Matcher yearMatcher = pattern.matcher(years[yearIndex]);
		if (yearMatcher.find()) {
			year = Integer.parseInt(yearMatcher.group(0));
		}

		// The whole year spans from the boundary of month 1 to the boundary of month 12.
		if (seasonIndex == 0) {
			scopeEntity.setMinTimeStamp(CommonUtils.getMonthBoundary(year, FIRST_QUARTER_START_MONTH, true));
			scopeEntity.setMaxTimeStamp(CommonUtils.getMonthBoundary(year, FOURTH_QUARTER_END_MONTH, false));
		} else {
			// Subtracting 1 skips the whole-year slot. A label that holds digits names one month,
			// so both bounds use it; for example, a label parsing to 5 gives the boundaries of
			// month 5 for both min and max. A label without digits falls through to the quarter's
			// full range.
			Matcher matcher = pattern.matcher(seasonMonthLists.get(seasonIndex - 1)[monthIndex]);
			if (matcher.find()) {
				int month = Integer.parseInt(matcher.group(0));
				scopeEntity.setMinTimeStamp(CommonUtils.getMonthBoundary(year, month, true));
				scopeEntity.setMaxTimeStamp(CommonUtils.getMonthBoundary(year, month, false));

			} else {
				// A seasonIndex outside 1 to 4 matches no case and leaves both months at 0.
				switch (seasonIndex) {
					case FIRST_QUARTER_INDEX:
						minMonth = FIRST_QUARTER_START_MONTH;
						maxMonth = FIRST_QUARTER_END_MONTH;
						break;
					case SECOND_QUARTER_INDEX:
						minMonth = SECOND_QUARTER_START_MONTH;
						maxMonth = SECOND_QUARTER_END_MONTH;
						break;
					case THIRD_QUARTER_INDEX:
						minMonth = THIRD_QUARTER_START_MONTH;
						maxMonth = THIRD_QUARTER_END_MONTH;
						break;
					case FOURTH_QUARTER_INDEX:
						minMonth = FOURTH_QUARTER_START_MONTH;
						maxMonth = FOURTH_QUARTER_END_MONTH;
						break;
				}
				scopeEntity.setMinTimeStamp(CommonUtils.getMonthBoundary(year, minMonth, true));
				scopeEntity.setMaxTimeStamp(CommonUtils.getMonthBoundary(year, maxMonth, false));
			}
		}
		return scopeEntity;
	}

	private String[] buildYearItems() {

		List<String> items = new ArrayList<String>();

		// Example: with the clock two years past START_YEAR, the list gets three formatted
		// entries, one per year.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		if (currentYear >= START_YEAR) {
			for (int year = START_YEAR; year <= currentYear; year++) {
				items.add(getContext().getString(R.string.label_year_selection_formatter, year));
			}
		} else {
			// With the clock before START_YEAR, the list holds only START_YEAR.
			items.add(getContext().getString(R.string.label_year_selection_formatter, START_YEAR));

		}
		String[] result = items.toArray(new String[items.size()]);
		return result;
	}

	public String[] getYears() {
		// Returns a copy, so changes made by callers don't reach the array the wheel was built
		// from.
		return years.clone();
	}

	private void initCurrentDate() {

		int currentYearIndex, currentSeasonIndex, currentMonthIndex;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January is 0.
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

		currentYearIndex = (year - START_YEAR) >= 0 ? (year - START_YEAR) : 0;
		// Example: May is 4, 4 / 3 = 1, plus 1 gives period 2, the second quarter.
		currentSeasonIndex = (currentMonth / MONTHS_PER_QUARTER) + 1;
		// Gives the month's place within its quarter, plus one. Traces: January (0) uses modulus
		// 3, so 0 % 3 + 1 = 1. March (2) gives 2 % 3 + 1 = 3. May (4) uses modulus 3, so 4 % 3 + 1
		// = 2. August (7) uses modulus 6, so 7 % 6 + 1 = 2. December (11) uses modulus 9, so 11 %
		// 9 + 1 = 3.
		currentMonthIndex = (currentMonth % (currentMonth / MONTHS_PER_QUARTER * MONTHS_PER_QUARTER >= MONTHS_PER_QUARTER ? currentMonth / MONTHS_PER_QUARTER * MONTHS_PER_QUARTER : MONTHS_PER_QUARTER)) + 1;

		if (year >= START_YEAR) {
			firstWheel.setCurrentItem(currentYearIndex);
			secondWheel.setCurrentItem(currentSeasonIndex);
			thirdWheel.setCurrentItem(currentMonthIndex);
		} else {
			// Before START_YEAR, fixed positions are used instead of the computed ones.
			firstWheel.setCurrentItem(0);
			secondWheel.setCurrentItem(1);
			thirdWheel.setCurrentItem(1);
		}

	}

	/**
	 * Takes the same indexes as getTimeStampScope and passes them to the wheels unchecked.
	 */
	public void setCurrentDate(int yearIndex, int seasonIndex, int monthIndex) {

		firstWheel.setCurrentItem(yearIndex);
		secondWheel.setCurrentItem(seasonIndex);
		thirdWheel.setCurrentItem(monthIndex);
	}

}
