package app.calc.ui;

import android.content.Context;

import com.abillcompany.abilldemo.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Turns raw field strings into display text, driven by the bit-packed format and fieldType codes.
 * The lists and formatters are shared statics, so every caller sees the same instances.
 */
public class FieldFormatter {

	public static ArrayList<String> formatLabels = new ArrayList<>();
	public static ArrayList<String> numberExamples = new ArrayList<>();
	public static ArrayList<String> dateFormatExamples = new ArrayList<>();
	public static ArrayList<String> percentExamples = new ArrayList<>();
	public static ArrayList<String> checkLabels = new ArrayList<>();

	/**
	 * NumberFormat and SimpleDateFormat instances are not thread-safe, so these shared formatters
	 * must be used from one thread at a time.
	 */
	public static NumberFormat usNumberFormat = NumberFormat.getInstance(new Locale("en","US"));
	public static NumberFormat daNumberFormat = NumberFormat.getInstance(new Locale("da","DK"));
	public static NumberFormat skNumberFormat = NumberFormat.getInstance(new Locale("sk", "SK"));

	/**
	 * isoDateTime and isoDate are the only input patterns. The fields below them are output
	 * layouts.
	 */
	public static SimpleDateFormat isoDateTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat isoDateTimeAlt = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat isoDateAlt = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static SimpleDateFormat dottedDateTime = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm:ss");
	public static SimpleDateFormat dottedDate = new SimpleDateFormat(
			"yyyy.MM.dd");
	public static SimpleDateFormat slashYmdDateTime = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	public static SimpleDateFormat slashYmdDate = new SimpleDateFormat(
			"yyyy/MM/dd");
	public static SimpleDateFormat usDashDateTime = new SimpleDateFormat(
			"MM-dd-yyyy HH:mm:ss");
	public static SimpleDateFormat usDashDate = new SimpleDateFormat(
			"MM-dd-yyyy");
	public static SimpleDateFormat usDotDateTime = new SimpleDateFormat(
			"MM.dd.yyyy HH:mm:ss");
	public static SimpleDateFormat usDotDate = new SimpleDateFormat(
			"MM.dd.yyyy");
	public static SimpleDateFormat usSlashDateTime = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");
	public static SimpleDateFormat usSlashDate = new SimpleDateFormat(
			"MM/dd/yyyy");
	public static SimpleDateFormat dmyDashDateTime = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");
	public static SimpleDateFormat dmyDashDate = new SimpleDateFormat(
			"dd-MM-yyyy");
	public static SimpleDateFormat dmyDotDateTime = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm:ss");
	public static SimpleDateFormat dmyDotDate = new SimpleDateFormat(
			"dd.MM.yyyy");
	public static SimpleDateFormat dmySlashDateTime = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");
	public static SimpleDateFormat dmySlashDate = new SimpleDateFormat(
			"dd/MM/yyyy");
	public static SimpleDateFormat longDateTime = new SimpleDateFormat(
			"E, MMM dd yyyy HH:mm:ss");
	public static SimpleDateFormat longDate = new SimpleDateFormat(
			"E, MMM dd yyyy");


	/**
	 * If bit 0x80 of format is set, the value is drawn as a checkbox and fieldType is ignored.
	 * Otherwise bits 0x60 of fieldType choose text, date, number or percent handling. Any
	 * unhandled code, and any parse failure, returns the trimmed input.
	 */
	public static String formatValue(String conversionString, int fieldType,
			int format, int contents, String replacementText) {
		// conversionString must not be null, because trim() would throw.
		String conversion = conversionString.trim();

		switch (format & 0x80) {
		case 0x80:
			// Checkbox mode also needs bit 0x10. Without it the trimmed value is returned
			// unchanged.
			switch (format & 0x10) {
			case 0x10:
				int resultValue = 1;

				// The low nibble picks the rule, in the same order as the labels from
				// buildCheckLabels.
				switch (format & 0x0F) {
				case 0x01 /* no data -> empty box, non-zero -> checked, zero -> crossed */:

					try {
						// The empty case is tested before parsing, because parseDouble("") throws
						// and would return "" instead of the empty box.
						if (conversion.equals("")) {
							return "\u2610";
						}

						double number = Double.parseDouble(conversion);

						if (number != 0) {
							resultValue = 1;
						} else {
							resultValue = 0;
						}
					} catch (Exception ex) {
						// Non-numeric text, for example "abc", is shown as it is. "NaN" does parse
						// and counts as non-zero, so it is checked.
						return conversion;
					}

					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x02 /* no data -> empty box, positive -> checked, negative -> crossed */:
					try {
						
						if (conversion.equals("")) {
							return "\u2610";
						} else {
							double number = Double.parseDouble(conversion);

							if (number > 0) {
								resultValue = 1;
							} else if (number < 0) {
								resultValue = 0;
							} else {
								// Zero is neither positive nor negative, so "0" stays "0".
								return conversion;
							}
						}
					} catch (Exception ex) {
						return conversion;
					}

					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x03 /* positive -> checked, negative -> crossed */:

					try {
						// There is no empty check here, so "" fails to parse and is returned as
						// "".
						double number = Double.parseDouble(conversion);

						if (number > 0) {
							resultValue = 1;
						} else if (number < 0) {
							resultValue = 0;
						} else {
							return conversion;
						}
					} catch (Exception ex) {
						return conversion;
					}

					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x04 /* no data -> empty box, any data -> checked */:
					try {
						if (conversion.equals("")) {
							return "\u2610";
						} else {
							// Any non-empty text, numeric or not, is checked.
							resultValue = 1;
						}
					} catch (Exception ex) {
						return conversion;
					}

					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x05 /* no data -> crossed, any data -> checked */:
					try {
						if (conversion.equals("")) {
							return "\u2612";
						} else {
							resultValue = 1;
						}
					} catch (Exception ex) {
						return conversion;
					}
					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x06 /* 1 -> checked, 0 -> crossed */:

					try {
						double number = Double.parseDouble(conversion);

						// Values are compared as doubles, so "1.0" is also checked. "2" stays as
						// text.
						if (number == 1) {
							resultValue = 1;
						} else if (number == 0) {
							resultValue = 0;
						} else {
							return conversion;
						}
					} catch (Exception ex) {
						return conversion;
					}
					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x07 /* no data -> empty box, 1 -> checked, 0 -> crossed */:
					try {
						if (conversion.equals("")) {
							return "\u2610";
						} else {

							double number = Double.parseDouble(conversion);

							if (number == 1) {
								resultValue = 1;
							} else if (number == 0) {
								resultValue = 0;
							} else {
								return conversion;
							}
						}
					} catch (Exception ex) {
						return conversion;
					}

					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0x08 /* no data -> crossed */:
					try {
						if (conversion.equals("")) {
							// Non-empty values pass through unchanged.
							return "\u2612";
						}
					} catch (Exception ex) {
						return conversion;
					}

					break;
				case 0x09 /* 0 -> crossed */:
					try {
						double number = Double.parseDouble(conversion);

						if (number == 0) {
							resultValue = 0;
						} else {
							return conversion;
						}
					} catch (Exception ex) {
						return conversion;
					}
					switch (resultValue) {

					case 0:
						conversion = "\u2612";
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				case 0xa /* 1 -> checked */:
					// Anything other than exactly 1, including empty or non-numeric text, is left
					// unchanged. Parse errors are swallowed.
					resultValue = 0;
					try {
						
						double number = Double.parseDouble(conversion);

						if (number == 1) {
							resultValue = 1;
						}
					} catch (Exception ex) {
					}
					switch (resultValue) {

					case 0:
						break;
					case 1:
						conversion = "\u2611";
						break;
					default:
						break;
					}

					break;
				default:
					break;
				}

				break;
			default:
				break;
			}

			break;
		case 0x00:
			switch (fieldType & 0x60) { // type
			case 0x00 /* text */:
				switch (contents) {
				case 0x01: /* use the replacement text when one is given */
					if (replacementText != null) {
						if (!replacementText.trim().equals("")) {
							// A null or blank replacement keeps the value. A non-blank replacement
							// is used untrimmed.
							conversion = replacementText;
						}
					}
					break;
				default:
					break;
				}
				break;
			case 0x20 /* date */:
				Date currentDate;
				// dateVar: the value was parsed without a time part
				boolean dateVar = false;
				try {

					// The date-time pattern must be tried first. DateFormat.parse may ignore
					// trailing text, so the date-only pattern would accept "2021-05-04 10:00:00"
					// and drop the time. Parsing is lenient by default, so "2021-02-30" becomes
					// 2021-03-02.
					currentDate = isoDateTime.parse(conversion);
					dateVar = false;
				} catch (Exception ex) {
					try {
						currentDate = isoDate.parse(conversion);
						dateVar = true;
					} catch (Exception ex1) {
						// A value matching neither pattern is returned as it is, whatever the date
						// code.
						return conversion;
					}
				}
				// Codes 0x08 to 0x11 pick the layout. A date-only input gets the date-only
				// pattern, so no 00:00:00 is invented.
				switch (fieldType & 0x1F) { // date formats
				case 0x08 /* yyyy-MM-dd HH:mm:ss */:
					/* trying yyyy-MM-dd HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = isoDateTimeAlt.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = isoDateAlt.format(currentDate);
						}
					} catch (Exception ex) {
					}

					break;
				case 0x09 /* yyyy.MM.dd HH:mm:ss */:
					/* trying yyyy.MM.dd HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = dottedDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = dottedDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0a /* yyyy/MM/dd HH:mm:ss */:
					/* trying yyyy/MM/dd HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = slashYmdDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = slashYmdDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0b /* MM-dd-yyyy HH:mm:ss */:
					/* trying MM-dd-yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = usDashDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = usDashDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0c /* MM.dd.yyyy HH:mm:ss */:
					/* trying MM.dd.yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = usDotDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = usDotDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0d /* MM/dd/yyyy HH:mm:ss */:
					/* trying MM/dd/yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = usSlashDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = usSlashDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0e /* dd-MM-yyyy HH:mm:ss */:
					/* trying dd-MM-yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = dmyDashDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = dmyDashDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x0f /* dd.MM.yyyy HH:mm:ss */:
					/* trying dd.MM.yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = dmyDotDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = dmyDotDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x10 /* dd/MM/yyyy HH:mm:ss */:
					/* trying dd/MM/yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							conversion = dmySlashDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = dmySlashDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				case 0x11 /* E, MMM dd yyyy HH:mm:ss */:
					/* trying E, MMM dd yyyy HH:mm:ss */

					try {
						if ( !dateVar & ( currentDate != null? true : false ) ) {
							// Day and month names come from the default locale.
							conversion = longDateTime.format(currentDate);
						}
						if ( (currentDate != null? true : false) & dateVar ) {
							conversion = longDate.format(currentDate);
						}
					} catch (Exception ex) {
					}
					break;
				default:
					break;
				}
				break;
			case 0x40 /* numerical entries */:

				// Codes 1 to 3 apply US, Danish or Slovak grouping. With US, "1000.25" gives
				// "1,000.25". With Danish it gives "1.000,25". The default limit of three fraction
				// digits rounds "1.23456" to "1.235".
				switch (fieldType & 0x1f) {

				case 0x01 /* US */:
					try {
						double dNumber = Double.parseDouble(conversion);
						conversion = usNumberFormat.format(dNumber);
					} catch (Exception ex) {

					}
					break;
				case 0x02 /* DK */:
					try {
						double dNumber = Double.parseDouble(conversion);
						conversion = daNumberFormat.format(dNumber);
					} catch (Exception ex) {

					}
					break;
				case 0x03 /* SK */:
					try {
						double dNumber = Double.parseDouble(conversion);
						conversion = skNumberFormat.format(dNumber);
					} catch (Exception ex) {

					}
					break;
				default:
					break;
				}
				break;
			case 0x60 /* percent */:

				// These codes overwrite characters with '»'. The split point uses integer
				// division. For 10 characters, 0x13 keeps the first 2 and 0x14 masks the first 8.
				// For 4 characters, 0x13 masks all 4.
				switch (fieldType & 0x1f) {
				case 0x12 /* %. */:
					try {
						char conversionArray[] = conversion.toCharArray();
						Arrays.fill(conversionArray, '\u00BB');
						conversion = String.valueOf(conversionArray);
					} catch (Exception ex) {

					}
					break;
				case 0x13 /* %.% */:
					try {
						char conversionArray[] = conversion.toCharArray();
						int replacementLength = conversionArray.length;
						Arrays.fill(conversionArray, replacementLength * 20 / 100, replacementLength, '\u00BB');
						conversion = String.valueOf(conversionArray);
					} catch (Exception ex) {

					}
					break;
				case 0x14 /* .% */:
					try {
						char conversionArray[] = conversion.toCharArray();
						int replacementLength = conversionArray.length;
						Arrays.fill(conversionArray, 0, replacementLength * 80 / 100, '\u00BB');
						conversion = String.valueOf(conversionArray);
					} catch (Exception ex) {

					}
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return conversion;
	}

	/**
	 * The shared list is cleared and refilled on each call, so earlier returned references change
	 * too. The entries follow date codes 0x08 to 0x11 in order. They are display text only and are
	 * never used as patterns.
	 */
	public static ArrayList<String> buildDateFormatLabels(Context context) {
		if (dateFormatExamples.size() > 0) {
			dateFormatExamples.clear();
		}
		dateFormatExamples.add("yyyy-mm-dd");
		dateFormatExamples.add("yyyy.mm.dd");
		dateFormatExamples.add("yyyy/mm/dd");
		dateFormatExamples.add("mm-dd-yyyy");
		dateFormatExamples.add("mm.dd.yyyy");
		dateFormatExamples.add("mm/dd/yyyy");
		dateFormatExamples.add("dd-mm-yyyy");
		dateFormatExamples.add("dd.mm.yyyy");
		dateFormatExamples.add("dd/mm/yyyy");
		dateFormatExamples.add(context.getString(R.string.new2_standard_format));

		return dateFormatExamples;
	}

	/**
	 * Rebuilt on each call with current strings. The entries follow checkbox codes 0x01 to 0x0A in
	 * order.
	 */
	public static ArrayList<String> buildCheckLabels(Context context) {
		if (checkLabels.size() > 0) {
			checkLabels.clear();
		}
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2610 "
				+ context.getString(R.string.latest_non_zero) + " \u2611 "
				+ context.getString(R.string.latest_zero) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2610 "
				+ context.getString(R.string.latest_positive) + " \u2611 "
				+ context.getString(R.string.latest_negative) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_positive) + " \u2611 "
				+ context.getString(R.string.latest_negative) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2610 "
				+ context.getString(R.string.latest_any_data) + " \u2611");
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2612 "
				+ context.getString(R.string.latest_any_data) + " \u2611");
		checkLabels.add(context.getString(R.string.latest_true) + " \u2611 "
				+ context.getString(R.string.latest_false) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2610 "
				+ context.getString(R.string.latest_true) + " \u2611 "
				+ context.getString(R.string.latest_false) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_no_data) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_zero) + " \u2612");
		checkLabels.add(context.getString(R.string.latest_true) + " \u2611");

		return checkLabels;
	}
	
	/**
	 * Filled only once. The entries follow number codes 0x01 to 0x03 in order.
	 */
	public static ArrayList getNumberExamples() {
		if (numberExamples.size() <= 0)
        {
			numberExamples.add("1,000.25");
			numberExamples.add("1.000,25");
			numberExamples.add("1 000,25");
        }

		return numberExamples;
	}
	
	/**
	 * Filled only once. The entries follow percent codes 0x12 to 0x14 in order.
	 */
	public static ArrayList getPercentExamples() {
		if (percentExamples.size() <= 0)
        {
			percentExamples.add("\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB 100%");
			percentExamples.add("ab12\u00BB\u00BB\u00BB\u00BB 80%");
			percentExamples.add("\u00BB\u00BB\u00BB\u00BBab12 80%");
        }

		return percentExamples;
	}
}
