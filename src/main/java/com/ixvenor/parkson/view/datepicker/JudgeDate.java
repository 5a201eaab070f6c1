package com.ixvenor.parkson.view.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * true when date is a real date written in format (e.g. "2016.02.30" is not, for "yyyy.MM.dd").
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setLenient(false);
		try {
			dateFormat.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
