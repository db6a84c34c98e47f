package de.alrinor.refulog.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.MeasurementUnits;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;

/**
 * Static helpers only; no state is kept between calls.
 */
public class Utils {
	
	/*****************************************************
	 * Calculates the md5 value of the given string
	 *****************************************************/
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.reset();
	        // getBytes() uses the platform default charset, so non-ASCII input depends on it. A
	        // null string throws.
	        digest.update(s.getBytes());
	        byte[] messageDigest = digest.digest();
	        
	        // Two hex characters per byte: a 16-byte MD5 gives a 32-character string.
	        StringBuilder sb = new StringBuilder(messageDigest.length << 1);
            for(int i = 0; i < messageDigest.length; i++){
                // Masking first keeps negative bytes in 0..15 after the shift, and forDigit yields
                // lowercase, so a 0x0A byte becomes "0a" with its leading zero kept.
                sb.append(Character.forDigit((messageDigest[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit((messageDigest[i] & 0x0f), 16));
            }
            
            return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	    	// Nothing to do here
	    }
	    
	    // Reached only when MD5 is unavailable; callers get null rather than an exception.
	    return null;
	}
	
	/*****************************************************
	 * Encodes an url but let some characters unconverted
	 *****************************************************/
	public static String encodeUrl(String url) {
		// Characters in the allowed set stay literal, so separators like / ? & = survive; all
		// others, including spaces, are percent-escaped.
		return Uri.encode(url, ",.:&=/?");
	}

	/*****************************************************
	 * Converts the given date to UTC
	 * @param time: 	The date to convert
	 *****************************************************/
	public static Date dateToUTC(Date time) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(time);
		Long timeNow = cal.getTimeInMillis();
		Long offset = (long) cal.getTimeZone().getRawOffset();
		// The offset is added, not subtracted: in a zone at UTC+1 with daylight time active, 10:00
		// UTC comes back as 12:00 UTC.
		timeNow += offset;

		// Daylight time is checked for the input instant, not the shifted one.
		if(cal.getTimeZone().inDaylightTime(cal.getTime())) {
			timeNow += cal.getTimeZone().getDSTSavings();
		}
		return new Date(timeNow);
	}
	
	/*****************************************************
	 * Converts the given calendar to UTC if not in UTC already
	 * @param calendar:		The calendar object
	 *****************************************************/
	public static void calendarToUTC(Calendar calendar) {
		// Calculate total offset by dividing the raw offset by 1000 (millisec->sec) and 60 (sec->min)
		int offsetMinutes = (calendar.getTimeZone().getRawOffset() / 1000) / 60;
		// Hours
		int offsetHours = offsetMinutes / 60;
		// Remaining minutes
		offsetMinutes = offsetMinutes % 60;
		
		// Only the raw offset is removed and daylight savings is ignored. For +05:30, 330 minutes
		// split into 5 hours and 30 minutes. Division truncates toward zero, so -03:30 gives -3
		// and -30 and both parts move the same way. The calendar is changed in place and its time
		// zone is left as is.
		calendar.add(Calendar.HOUR_OF_DAY, -offsetHours);
		calendar.add(Calendar.MINUTE, -offsetMinutes);
	}
	
	/*****************************************************
	 * Clears the time from the given calendar
	 * @param calendar:		The calendar object
	 *****************************************************/
	public static void clearTimeFromCalendar (Calendar calendar) {
		// Both hour fields are cleared because Calendar resolves the hour from whichever was set
		// last. Unset fields read as zero on the next computation.
		calendar.clear(Calendar.HOUR);
		calendar.clear(Calendar.HOUR_OF_DAY);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
	}
	
	/*****************************************************
	 * Returns the localized string from the given date
	 * @param date:			The date
	 * @param dateStyle:	The date style
	 * @param timeStyle:	The time style
	 * @param timeZone:		The timezone
	 *****************************************************/
	public static String getLocalizedStringFromDate(Date date, int dateStyle, int timeStyle, TimeZone timeZone) {
        String language = Locale.getDefault().getLanguage();
        // Only the language is kept, dropping the country, so formats follow the language's
        // generic rules.
        Locale locale = new Locale(language);
        DateFormat df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
        // Output shows the wall clock of the given zone, not of the device.
        df.setTimeZone(timeZone);
        return df.format(date);
	}
	
	/*****************************************************
	 * Returns the measurement unit for the given DataType
	 * @param dataType		Enum of the DataType
	 *****************************************************/
	public static MeasurementUnits getMeasurementUnit(DataType dataType) {
		// Null input gives null, while a type with no case below gives MU_NotAvailable.
		if(dataType == null) {
			return null;
		}
		
		// A new DataType needs a case here, or it falls through to MU_NotAvailable.
		switch(dataType) {
		case DT_ACPOWER:
			return MeasurementUnits.MU_Watt;

		case DT_ACPOWER_NORMALIZED:
			return MeasurementUnits.MU_WattPerWattPeak;

		case DT_DAILY_YIELD:
			return MeasurementUnits.MU_KiloWattPerHour;

		case DT_DAILY_YIELD_NORMALIZED:
			return MeasurementUnits.MU_WattHourPerWattPeak;

		case DT_TOTAL_YIELD:
			return MeasurementUnits.MU_KiloWattPerHour;

		case DT_GENERATOR_OUTPUT:
			return MeasurementUnits.MU_KiloWattPeak;

		case DT_ORIENTATION:
			return MeasurementUnits.MU_Degree;

		case DT_POWER_TEMP_COEFF:
			return MeasurementUnits.MU_PercentPerCelsius;

		case DT_REDUCED_CO2:
			return MeasurementUnits.MU_Kilogram;

		case DT_TILT:
			return MeasurementUnits.MU_Degree;

		case DT_INCOME:
			return MeasurementUnits.MU_Euro;

		case DT_PERFORMANCE_RATIO:
			return MeasurementUnits.MU_Percent;
			
		case DT_ACCURRENT:
			return MeasurementUnits.MU_Amper;
		
		case DT_ACVOLTAGE:
			return MeasurementUnits.MU_Volt;
		
		case DT_ACFREQUENCY:
			return MeasurementUnits.MU_Hertz;
		
		case DT_DCVOLTAGE:
			return MeasurementUnits.MU_Volt;
		
		case DT_DCCURRENT:
			return MeasurementUnits.MU_Amper;
		
		case DT_NORMALIZED_YIELD_DEVIATION:
			return MeasurementUnits.MU_WattHourPerWattPeak;
		
		case DT_NORMALIZED_YIELD_DEVIATION_PERCENT:
			return MeasurementUnits.MU_Percent;
		
		case DT_NOT_AVAIALBLE:
			return MeasurementUnits.MU_NotAvailable;
		
		case DT_WATER_TEMPERATURE:
			return MeasurementUnits.MU_Degree_C;
		
		case DT_HEAT_SINK_TEMPERATURE:
			return MeasurementUnits.MU_Degree_C;
		
		case DT_EXTERNAL_TEMPERATURE_1:
			return MeasurementUnits.MU_Degree_C;
		
		case DT_EXTERNAL_TEMPERATURE_2:
			return MeasurementUnits.MU_Degree_C;
			
		case DT_POWER:
			return MeasurementUnits.MU_Watt;
		
		case DT_VOLTAGE:
			return MeasurementUnits.MU_Volt;
		
		case DT_OVERALL_DAILY_ENERGY:
			return MeasurementUnits.MU_KiloWattPerHour;
		
		case DT_OVERALL_DAILY_ENERGY_NORMALIZED:
			return MeasurementUnits.MU_WattHourPerWattPeak;
		
		case DT_ENERGY_GEN_1:
			return MeasurementUnits.MU_KiloWattPerHour;
		
		case DT_ENERGY_GEN_2:
			return MeasurementUnits.MU_KiloWattPerHour;
		
		case DT_ENERGY_GEN_3:
			return MeasurementUnits.MU_KiloWattPerHour;
		
		case DT_OVERALL_POWER:
			return MeasurementUnits.MU_Watt;
		
		case DT_OVERALL_POWER_NORMALIZED:
			return MeasurementUnits.MU_WattPerWattPeak;
		
		case DT_DCPOWER_1:
			return MeasurementUnits.MU_Watt;
		
		case DT_DCPOWER_2:
			return MeasurementUnits.MU_Watt;
		
		case DT_DCPOWER_3:
			return MeasurementUnits.MU_Watt;
		
		case DT_DCVOLTAGE_1:
			return MeasurementUnits.MU_Volt;
		
		case DT_DCVOLTAGE_2:
			return MeasurementUnits.MU_Volt;

		case DT_DCVOLTAGE_3:
			return MeasurementUnits.MU_Volt;
		
		case DT_INTERNAL_TEMPERATURE:
			return MeasurementUnits.MU_Degree_C;
		}// switch
		
		return MeasurementUnits.MU_NotAvailable;
	}	
	
	/*****************************************************
	 * Return the Code representation of the given measurement unit
	 * @param measurementUnit:		The measurement unit enum
	 *****************************************************/
	public static String getCode(MeasurementUnits measurementUnit ) {
		if(measurementUnit == null) {
			return "";
		}
		
		// Units without a case, including MU_NotAvailable, give an empty code, like null does.
		switch(measurementUnit) {
		case MU_Watt:
			return "W";
		
		case MU_KiloWatt:
			return "kW";

		case MU_MegaWatt:
			return "MW";

		case MU_GigaWatt:
			return "GW";

		case MU_TeraWatt:
			return "TW";

		case MU_PentaWatt:
			return "PW";
			
		case MU_KiloWattPerHour:
			return "kWh";

		case MU_MegaWattPerHour:
			return "MWh";

		case MU_GigaWattPerHour:
			return "GWh";

		case MU_TeraWattPerHour:
			return "TWh";

		case MU_PentaWattPerHour:
			return "PWh";
			
		case MU_Kilogram:
			return "kg";

		case MU_Ton:
			return "t";

		case MU_KiloTon:
			return "kt";

		case MU_MegaTon:
			return "mt";

		case MU_GigaTon:
			return "gt";

		case MU_TeraTon:
			return "tt";
			
		case MU_Degree:
			return "\u00B0";

		case MU_Degree_C:
			return "\u00B0C";

		case MU_Percent:
			return "%";
			
		case MU_WattHourPerWattPeak:
			return "Wh/Wp";

		case MU_WattPerWattPeak:
			return "W/Wp";

		case MU_PercentPerCelsius:
			return "%/\u00B0";

		case MU_KiloWattHourPerKiloWattPeak:
			return "kWh/kWp";

		case MU_KiloWattPeak:
			return "kWp";

		case MU_Euro:
			return "\u20AC";

		case MU_Amper:
			return "A";

		case MU_Volt:
			return "V";

		case MU_Hertz:
			return "Hz";
		}
		
		return "";
	}
	
	/*****************************************************
	 * Scales the given MeasurementUnit with the helper of the scale level
	 * e.g.:	MU_KiloWattPerHour with scale level 2: MU_GigaWattPerHour
	 * @param measurementUnit:	The enum measurement unit
	 * @param scaleLevel:		The scale level
	 *****************************************************/
	public static MeasurementUnits scaleMeasurementUnit(MeasurementUnits measurementUnit, int scaleLevel) {
		// Only MU_Watt, MU_KiloWattPerHour and MU_Kilogram have larger units. Every other unit,
		// and any level outside a table (0, negative or too large), comes back unchanged.
		if(measurementUnit == null) {
			return null;
		}
		
		switch(measurementUnit) {
			case MU_Watt:
				switch(scaleLevel) {
				case 1:
					return MeasurementUnits.MU_KiloWatt;

				case 2:
					return MeasurementUnits.MU_MegaWatt;

				case 3:
					return MeasurementUnits.MU_GigaWatt;

				case 4:
					return MeasurementUnits.MU_TeraWatt;

				case 5:
					return MeasurementUnits.MU_PentaWatt;

				}// switch power
			break;// MU_Watt

			case MU_KiloWattPerHour:
				// The base here is already kilo, so level 1 is mega and the table stops at level
				// 4.
				switch(scaleLevel) {
				case 1:
					return MeasurementUnits.MU_MegaWattPerHour;

				case 2:
					return MeasurementUnits.MU_GigaWattPerHour;

				case 3:
					return MeasurementUnits.MU_TeraWattPerHour;

				case 4:
					return MeasurementUnits.MU_PentaWattPerHour;

				}// switch power
			break;// MU_KiloWattPerHour

			case MU_Kilogram:
				switch(scaleLevel) {
				case 1:
					return MeasurementUnits.MU_Ton;

				case 2:
					return MeasurementUnits.MU_KiloTon;

				case 3:
					return MeasurementUnits.MU_MegaTon;

				case 4:
					return MeasurementUnits.MU_GigaTon;

				case 5:
					return MeasurementUnits.MU_TeraTon;

				}// switch power
			break;// MU_Kilogram

			default:
				return measurementUnit;
		}// switch measurementUnit

		return measurementUnit;
	}
	
	/*****************************************************
	 * Calculates the number of digits for the given number
	 * @param number:	The number
	 *****************************************************/
	public static int getNumberOfDigits(double number) {
		// Counts integer digits of the magnitude: 999 gives 3, 1000 gives 4, zero gives 1, and any
		// value strictly between 0 and 1 gives 0.
		int count = 0;
		double d = 1;
		double n = Math.abs(number);

		if(n == 0) {
			return 1;
		}

		while(d <= n) {
			++count;
			d *= 10;
		}// while

		return count;
	}
	
	/*****************************************************
	 * Helper to determine how to scale the value
	 * Calculaties the number of digits with the getNumberOfDigits() function (see above)
	 * and divides it by 3
	 * @param number:		The number
	 *****************************************************/
	public static int getScaleLevel(double number) {
		// 123456789 has 9 digits, so (9-1)/3 = 2, while 999 gives 0 and 1000 gives 1. Values below
		// 1 give (0-1)/3, which truncates to 0, so they stay at level 0.
		return (getNumberOfDigits(number) - 1) / 3;
	}
	
	/*****************************************************
	 * Returns the new scales value for the given value and scale power
	 * @param value:		The value
	 * @param scale:		The scale (1->Kilo, 2->Mega, 3->Giga ...)
	 *****************************************************/
	public static double getScaledValue(double value, int scale) {
		// Level 0 divides by 1 and returns the value unchanged; level 2 divides by 1,000,000.
		return value / (Math.pow(10, (scale * 3)));
	}
	
	/*****************************************************
	 * Scale and format the given value with the given dateType
	 * @param value:		The value
	 * @param dataType:		The dataType
	 * @param numberFormat:	The NumberFormat object
	 *****************************************************/
	public static String scaleAndFormatValue(double value, DataType dataType, NumberFormat numberFormat) {
		String scaledAndFormattedValue;

		// Get the measurement unit from the data type
		MeasurementUnits measurementUnit = Utils.getMeasurementUnit(dataType);

		// Check if the value is available
		if (value == Constants.DATA_OUT_OF_DATE) {
			// -10000 is the not-available marker and must match exactly; the output is a dash plus
			// the unit code, e.g. "- kWh".
			scaledAndFormattedValue = String.format("%s %s",
					Constants.DATA_OUT_OF_DATE_STRING, Utils.getCode(measurementUnit));

		} else {
			// Get the scale level (biggest decimal digits): e.g.: 123456789 -> 9 digits -> Mega level (2)
			int scaleLevel = Utils.getScaleLevel(value);
			// Divide the value, so that the deci digits shift to the scale level (e.g.: 123.456789)
			double scaledValue = Utils.getScaledValue(value, scaleLevel);

			// Get the new measurement unit and format the string to "255.78 kW"
			MeasurementUnits scaledMeasurementUnit = Utils.scaleMeasurementUnit(measurementUnit, scaleLevel);
			// If the unit did not change (a unit without larger steps, or a level beyond its
			// table), the raw value is printed so number and unit still match. For example, 5000 %
			// stays "5000 %" while 2500000 W becomes "2.5 MW". Negative values scale by their
			// magnitude.
			scaledAndFormattedValue = String.format("%s %s",
					numberFormat.format(measurementUnit != scaledMeasurementUnit ? scaledValue : value),
					Utils.getCode(scaledMeasurementUnit));
		}

		return scaledAndFormattedValue;
	}

	/*****************************************************
	 * Returns a date format object depending on the given StatisticsObjInterval
	 * @param statisticsObjInterval:	The statistics object interval (Day, Month, Year)
	 *****************************************************/
	public static String getDateFormat(StatisticsObjInterval statisticsObjInterval) {
		// Null for a null interval or one without a case.
		if(statisticsObjInterval == null) {
			return null;
		}

		switch(statisticsObjInterval) {
			case SI_DAY:
				return "dd MMMM yyyy"; // 05 December 2013

			case SI_MONTH:
				return "MMMM yyyy"; // December 2013

			case SI_YEAR:
				return "yyyy"; // 2013
		}// switch

		return null;
	}

	/*****************************************************
	 * Returns a CharSequence representing the date format in the DatePickerDialog
	 * @param statisticsObjInterval:	The statistics object interval (Day, Month, Year)
	 *****************************************************/
	public static CharSequence getDatePickerDateFormat(StatisticsObjInterval statisticsObjInterval) {
		if(statisticsObjInterval == null) {
			return null;
		}// null check

		switch (statisticsObjInterval) {
			case SI_DAY:
				return "MMM d, yyyy";

			case SI_MONTH:
				return "MMM yyyy";

			case SI_YEAR:
				return "yyyy";
		}// switch statisticsObjInterval

		return null;
	}// getDatePickerDateFormat
	
	/*****************************************************
	 * Returns the orientation of the screen via Surface.ROTATION_*
	 *****************************************************/
	public static int getScreenOrientation(Context context) {
		// Display.getOrientation() reports the display rotation, so the result is a
		// Surface.ROTATION_* value rather than portrait or landscape.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
	}
	
	public static String replaceNull(String string) {
		return (string == null ? "" : string);
	}
	
	/**
	 * Unparsable text gives 0, indistinguishable from a real 0. A null string makes parseDouble
	 * throw NullPointerException, which is not caught here.
	 */
	public static Double convertStringToDouble(String numString) {
		double retDouble;
		
		try {
			retDouble = Double.parseDouble(numString);
		}
		catch(NumberFormatException e) {
			Log.d("DoubleNumberFormatException", e.toString());
			retDouble = 0;
		}
		
		return retDouble;
	}

	/**
	 * Null, empty and out-of-range text such as "3000000000" all throw NumberFormatException and
	 * give 0.
	 */
	public static int convertStringToInt(String numString) {
		int retInt;

		try {
			retInt = Integer.parseInt(numString);
		}
		catch(NumberFormatException e) {
			Log.d("IntNumberFormatException", e.toString());
			retInt = 0;
		}

		return retInt;
	}

	/**
	 * Null and text beyond the long range give 0, as with the int variant.
	 */
	public static Long convertStringToLong(String numString) {
		long retLong;

		try {
			retLong = Long.parseLong(numString);
		}
		catch(NumberFormatException e) {
			Log.d("LongNumberFormatException", e.toString());
			retLong = 0;
		}

		return retLong;
	}
	
	/***********************************************************
	 * Checks if the ArrayList is valid and gt 0 entries
	 * @param list:			The list
	 ***********************************************************/
	public static boolean isArrayListValid(ArrayList list) {
		// Null and empty lists both count as invalid.
		return (list != null && list.size() > 0);
	}

	public static boolean hashMapHasValue(HashMap hashMap, Object index) {
		//noinspection SimplifiableIfStatement
		if(hashMap == null || index == null) {
			return false;
		}
		else if (hashMap.get(index) != null) {
			return true;
		}

		return false;
	}

	public static boolean isHashMapValid(HashMap hashMap, Object index) {
		// Checks only that both arguments are non-null; the map's contents are not looked at.
		return (hashMap != null && index != null);
	}

	/***********************************************************
	 * Checks if the value is valid
	 * @param value:		The value
	 ***********************************************************/
	public static boolean isValueValid(double value) {
		// The cast truncates toward zero, so every value above -2 and up to -1 is invalid: -1.7
		// fails, while -0.9, -2.0 and -10000 pass.
		return !(((int) value == Constants.DEFAULT_ERROR));
	}
}
