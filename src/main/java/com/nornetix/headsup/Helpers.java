/*
 * Static helpers for random numbers, array shuffling and formatting of amounts and percentages for
 * display.
 */
package com.nornetix.headsup;

import java.text.DecimalFormat;
import java.util.Random;

public class Helpers {

	private static Random random = new Random();

	public static int randomInt(int low, int high) {
		// Both ends are inclusive, so randomInt(0, 9) yields 0 through 9.
		int result = (int) (Math.random() * (high - low + 1)) + low;
		return result;
	}

	public static int randInt(int range) {
		// Yields 0 up to range - 1.
		return (int) (random.nextDouble() * range);
	}

	public static void shuffle(String[] a) {
		int l = a.length;
		for (int i = 0; i < l; i++) {
			// Swaps each position with a random one at or after it, so each ordering is equally
			// likely.
			int j = i + randInt(l - i);
			String temp = a[j];
			a[j] = a[i];
			a[i] = temp;
		}
	}

	public static String format1(Double d) {
		return new DecimalFormat("0.0").format(d);
	}

	/**
	 * Whole amounts lose their decimals and other amounts keep two. For example, 5.0 gives "5",
	 * 2.5 gives "2.5" plus an appended "0", making "2.50", and 1.25 stays "1.25".
	 */
	public static String format(Double d) {
		String l = new DecimalFormat("0.00").format(d);
		String s = new DecimalFormat("0").format(d);
		String  dec = l.substring(l.length() - 2);
		if (!dec.equals("00")) {
			double rounded = (double) Math.round(d * 100) / 100;
			String s1 = String.valueOf(rounded);
			if (dec.substring(1).equals("0")) {
				s1 += "0";
			}
			s = s1;
		}
		return s;
	}

	public static double round(double d, int nDecimals) {
		int i;
		// Scales by 10 per decimal, rounds, then scales back, so round(1.236, 2) goes 123.6, then
		// 124, then 1.24.
		for (i = 0; i < nDecimals; i++) d *= 10;
		d = Math.round(d);
		for (i = 0; i < nDecimals; i++) d /= 10;
		return d;
	}

	public static String percentFormat(Double d) {
		// Gives 0.5 as "50.0%" and 0.1234 as "12.34%".
		DecimalFormat percent = new DecimalFormat("0.0#%");
		return percent.format(d);
	}

	public static String arrayToString(double[] n, String d) {
		String str = "";
		for (int i = 0; i < n.length; i++) {
			// The delimiter follows every element, including the last one.
			str += n[i];
			str += d;
		}
		return str;
	}

	public static boolean isDouble(String input) {
		boolean ok = false;
		try {
			Double.parseDouble(input);
			ok = true;
		} catch (Exception e) {}
		return ok;
	}

}
