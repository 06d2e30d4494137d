/*
 * Draws the current date and time as text onto a Canvas, with the layout, size, color and position
 * chosen by string codes. set parses time_type to pick one of five layouts and builds the text
 * from getSystemDate and getWeekEn. It then measures the text with a Paint and asks getOffset for
 * a baseline point inside the intWidth by intHeight area. The two-line layouts draw a second,
 * smaller string with paint2, offset from the first by the first paint's ascent plus descent.
 * Every method is static and keeps no state, and each call reads the clock again, so two strings
 * drawn in one call can show slightly different times.
 */
package com.sample.android18;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/****************************************************************
 * 動的データ（時計）を描画するクラス
 ****************************************************************/
public class TimeCanvas {
	/****************************************************************
	 * 時計を描画
	 *
	 * @param c キャンバス
	 * @param intWidth 時計描画Widthサイズ
	 * @param intHeight 時計描画Heightサイズ
	 * @param typeface フォントタイプフェイス
	 * @param time_type 表示する時計のタイプ
	 * @param time_font_size 時計フォントのサイズ
	 * @param time_font_color 時計フォントのカラー
	 * @param time_position 時計を表示する位置
	 ****************************************************************/
	public static void set(Canvas c, int intWidth, int intHeight, Typeface typeface,
						   String time_type, String time_font_size, String time_font_color, String time_position) {
		// paint1 draws the main string, and paint2 is drawn with only in the two-line layouts,
		// which are type 3 and the default.
		Paint paint1 = new Paint();
		Paint paint2 = new Paint();

		// フォントサイズ
		int intFontSize1 = 0;
		int intFontSize2 = 0;

		// フォント位置
		int intX, intY;

		// 行の高さ（ascent + descent）
		int intLS = 0;

		// フォントXY座標
		int[] intArr;
		int intOffsetX = 0, intOffsetY = 0;

		// テキスト幅
		float fontWidth = 0.0f;

		// フォントメトリクス
		Paint.FontMetrics metrix;

		// time_type must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. The values 2 to 5 pick their own layout, and any other number,
		// including 1, falls to the default.
		switch (Integer.valueOf(time_type)) {
			case 2: {
				// The sizes are in pixels for setTextSize, and "1" is the largest. Any value other
				// than "1", "2" or "3" leaves the size at 0.
				if (time_font_size.equals("1")) {
					intFontSize1 = 60;
				} else if (time_font_size.equals("2")) {
					intFontSize1 = 48;
				} else if (time_font_size.equals("3")) {
					intFontSize1 = 36;
				}

				// PAINTを設定する
				paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setStyle(Paint.Style.FILL);
				paint1.setTextSize(intFontSize1);
				paint1.setTextAlign(Paint.Align.LEFT);
				// parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
				// IllegalArgumentException for a string it cannot read.
				paint1.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				// ascent is negative because it lies above the baseline, and descent is positive,
				// so intLS is usually negative. Only the two-line layouts read it.
				intLS = (int) (metrix.ascent + metrix.descent);

				paint1.setTypeface(typeface);

				// paint2 matches paint1 except for its size. In this layout no second size is set,
				// so its size stays at 0 and nothing is drawn with it.
				paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setTextSize(intFontSize2);
				paint2.setTextAlign(Paint.Align.LEFT);
				paint2.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint2.setTypeface(typeface);

				// 描画済みテキスト
				fontWidth = 0.0f;

				// Gives one line: yyyy.MM.dd, a space, the weekday's first three letters in upper
				// case, a space and HH:mm.
				String strTime1 = getSystemDate("yyyy.MM.dd") + " " + getWeekEn().substring(0, 3).toUpperCase() + " " + getSystemDate("HH:mm");

				fontWidth += paint1.measureText(strTime1);

				// The measured width lets getOffset center or right-align the text. The returned y
				// is used as the baseline for drawText.
				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY;

				// 日時を描画する
				c.drawText(strTime1, intX, intY, paint1);

				break;
			}

			case 3: {
				if (time_font_size.equals("1")) {
					intFontSize1 = 120;
					intFontSize2 = 60;
				} else if (time_font_size.equals("2")) {
					intFontSize1 = 96;
					intFontSize2 = 36;
				} else if (time_font_size.equals("3")) {
					intFontSize1 = 60;
					intFontSize2 = 24;
				}

				// PAINTを設定する
				paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setStyle(Paint.Style.FILL);
				paint1.setTextSize(intFontSize1);
				paint1.setTextAlign(Paint.Align.LEFT);
				paint1.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint1.setTypeface(typeface);

				paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setTextSize(intFontSize2);
				paint2.setTextAlign(Paint.Align.LEFT);
				paint2.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint2.setTypeface(typeface);

				// 描画済みテキスト
				fontWidth = 0.0f;

				// The large month.day line is placed first, and a smaller line with the weekday
				// and time follows it.
				String strTime1 = getSystemDate("MM.dd");

				fontWidth += paint1.measureText(strTime1);

				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY;

				// 日付を描画する
				c.drawText(strTime1, intX, intY, paint1);

				// 描画済みテキスト
				fontWidth = 0.0f;

				String strTime2 = getWeekEn().substring(0, 3).toUpperCase() + " " + getSystemDate("HH:mm");

				fontWidth += paint2.measureText(strTime2);

				// Each line is measured and placed on its own. For centered or right positions,
				// the two lines therefore share a center or a right edge, not a left edge.
				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				// Subtracting intLS, which comes from paint1's larger font, shifts the second
				// baseline by the first line's ascent plus descent. With a negative sum this moves
				// it down: for example, ascent -110 and descent 30 give intLS -80 and a baseline
				// 80 pixels lower.
				intY = intOffsetY - intLS;

				// 日時を描画する
				c.drawText(strTime2, intX, intY, paint2);

				break;
			}

			case 4: {
				if (time_font_size.equals("1")) {
					intFontSize1 = 60;
				} else if (time_font_size.equals("2")) {
					intFontSize1 = 48;
				} else if (time_font_size.equals("3")) {
					intFontSize1 = 36;
				}

				// PAINTを設定する
				paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setStyle(Paint.Style.FILL);
				paint1.setTextSize(intFontSize1);
				paint1.setTextAlign(Paint.Align.LEFT);
				paint1.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint1.setTypeface(typeface);

				paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setTextSize(intFontSize2);
				paint2.setTextAlign(Paint.Align.LEFT);
				paint2.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint2.setTypeface(typeface);

				// 描画済みテキスト
				fontWidth = 0.0f;

				// HH is the 24-hour clock from 00 to 23, shown here with seconds.
				String strTime1 = getSystemDate("HH:mm:ss");

				fontWidth += paint1.measureText(strTime1);

				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY;

				// 秒付きのクロック時刻を描画する
				c.drawText(strTime1, intX, intY, paint1);

				break;
			}

			case 5: {
				if (time_font_size.equals("1")) {
					intFontSize1 = 60;
				} else if (time_font_size.equals("2")) {
					intFontSize1 = 48;
				} else if (time_font_size.equals("3")) {
					intFontSize1 = 36;
				}

				// PAINTを設定する
				paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setStyle(Paint.Style.FILL);
				paint1.setTextSize(intFontSize1);
				paint1.setTextAlign(Paint.Align.LEFT);
				paint1.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint1.setTypeface(typeface);

				paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setTextSize(intFontSize2);
				paint2.setTextAlign(Paint.Align.LEFT);
				paint2.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint2.setTypeface(typeface);

				// 描画済みテキスト
				fontWidth = 0.0f;

				String strTime1 = "";
				// HH reads the hour from 0 to 23 only to choose the AM/PM prefix. The time itself
				// uses hh, from 01 to 12, so 13:05:09 becomes "PM 01:05:09" and 00:30:00 becomes
				// "AM 12:30:00".
				int timeNo = Integer.valueOf(getSystemDate("HH"));

				if (timeNo >= 12) {
					strTime1 = "PM";
				} else {
					strTime1 = "AM";
				}

				strTime1 = strTime1 + " " + getSystemDate("hh:mm:ss");

				fontWidth += paint1.measureText(strTime1);

				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY;

				// 12時間形式のクロック時刻を描画する
				c.drawText(strTime1, intX, intY, paint1);

				break;
			}

			default: {
				if (time_font_size.equals("1")) {
					intFontSize1 = 120;
					intFontSize2 = 60;
				} else if (time_font_size.equals("2")) {
					intFontSize1 = 96;
					intFontSize2 = 36;
				} else if (time_font_size.equals("3")) {
					intFontSize1 = 60;
					intFontSize2 = 24;
				}

				// PAINTを設定する
				paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setStyle(Paint.Style.FILL);
				paint1.setTextSize(intFontSize1);
				paint1.setTextAlign(Paint.Align.LEFT);
				paint1.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint1.setTypeface(typeface);

				paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setTextSize(intFontSize2);
				paint2.setTextAlign(Paint.Align.LEFT);
				paint2.setColor(Color.parseColor(time_font_color));

				metrix = paint1.getFontMetrics();
				intLS = (int) (metrix.ascent + metrix.descent);

				paint2.setTypeface(typeface);

				// 描画済みテキスト
				fontWidth = 0.0f;

				// Shows a large 24-hour HH:mm line, then a smaller line with the weekday and the
				// two-digit day of the month, such as "WED 05".
				String strTime1 = getSystemDate("HH:mm");

				fontWidth += paint1.measureText(strTime1);

				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY;

				// クロック時刻を描画する
				c.drawText(strTime1, intX, intY, paint1);

				// 描画済みテキスト
				fontWidth = 0.0f;

				String strTime2 = getWeekEn().substring(0, 3).toUpperCase() + " " + getSystemDate("dd");

				fontWidth += paint2.measureText(strTime2);

				intArr = getOffset(time_position, intWidth, intHeight, (int) fontWidth);
				intOffsetX = intArr[0];
				intOffsetY = intArr[1];

				intX = intOffsetX;
				intY = intOffsetY - intLS;

				// 日時を描画する
				c.drawText(strTime2, intX, intY, paint2);

				break;
			}
		}
	}

	/****************************************************************
	 * フォントの描画位置を取得する
	 *
	 * @param pos フォントの座標
	 * @param intWidth 時計描画Widthサイズ
	 * @param intHeight 時計描画Heightサイズ
	 * @param fontWidth フォントの幅
	 * @return XY座標
	 ****************************************************************/
	public static int[] getOffset(String pos, int intWidth, int intHeight, int fontWidth) {
		// Returns {x, y}, where x is the left edge for LEFT-aligned text and y is the baseline.
		// Top rows use intHeight/4, middle rows intHeight/2 and bottom rows three quarters of the
		// height. For example, intWidth 1080, intHeight 1920, fontWidth 300 and pos "5" give x =
		// (1080-300)/2 = 390 and y = 960.
		int[] ret = new int[2];

		// 文字の描画位置を決定する
		switch (Integer.valueOf(pos)) {

			// 上
			case 2:
				// Integer division drops odd remainders. A fontWidth wider than intWidth gives a
				// negative x, so the text starts left of the area.
				ret[0] = (intWidth - fontWidth) / 2;
				ret[1] = (intHeight / 2) / 2;
				break;

			// 右上
			case 3:
				ret[0] = (intWidth - fontWidth);
				ret[1] = (intHeight / 2) / 2;
				break;

			// 左中
			case 4:
				ret[0] = 0;
				ret[1] = (intHeight / 2);
				break;

			// 中央
			case 5:
				ret[0] = (intWidth - fontWidth) / 2;
				ret[1] = (intHeight / 2);
				break;

			// 右中
			case 6:
				ret[0] = (intWidth - fontWidth);
				ret[1] = (intHeight / 2);
				break;

			// 左下
			case 7:
				ret[0] = 0;
				// For a height of 1920 this is 960 + 480 = 1440.
				ret[1] = (intHeight / 2) + (intHeight / 2) / 2;
				break;

			// 下
			case 8:
				ret[0] = (intWidth - fontWidth) / 2;
				ret[1] = (intHeight / 2) + (intHeight / 2) / 2;
				break;

			// 右下
			case 9:
				ret[0] = (intWidth - fontWidth);
				ret[1] = (intHeight / 2) + (intHeight / 2) / 2;
				break;

			// 既定値：左上
			default:
				// Position 1 and any number not listed land here, at the top left. A non-numeric
				// pos throws NumberFormatException at the switch.
				ret[0] = 0;
				ret[1] =  (intHeight / 2) / 2;
				break;
		}

		return ret;
	}

	/****************************************************************
	 * 現在のシステム時間を取得する
	 *
	 * @param type 取得フォーマット
	 * @return 時間
	 ****************************************************************/
	public static String getSystemDate(String type) {
		// Reads the current time in the default time zone. A new SimpleDateFormat with the default
		// locale is built on every call, and an invalid pattern throws IllegalArgumentException.
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(type);

		return sdf.format(date);
	}

	/****************************************************************
	 * 曜日を取得する
	 *
	 * @return 曜日
	 ****************************************************************/
	public static String getWeekEn() {
		Calendar c = Calendar.getInstance();
		String strRet = "";

		// The English names are fixed here whatever the locale. Callers take the first three
		// letters in upper case, such as "WED".
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				strRet = "Sunday";
				break;
			case Calendar.MONDAY:
				strRet = "Monday";
				break;
			case Calendar.TUESDAY:
				strRet = "Tuesday";
				break;
			case Calendar.WEDNESDAY:
				strRet = "Wednesday";
				break;
			case Calendar.THURSDAY:
				strRet = "Thursday";
				break;
			case Calendar.FRIDAY:
				strRet = "Friday";
				break;
			case Calendar.SATURDAY:
				strRet = "Saturday";
				break;
			default:
				break;
		}

		return strRet;
	}
}
