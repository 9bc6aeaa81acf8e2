package app.calc.ui;

import java.util.Random;

public class RandomPicker {
	
	public static Random random = new Random();
	public static String options[] = null;

	public static int index = 0;
	public static int maxIndex = 9;

	/**
	 * Returns options 1 to maxIndex-1, then 0, and repeats. options must be set first and hold at
	 * least maxIndex entries.
	 */
	public static String next() {

		if (index >= (maxIndex-1)) {
			index = 0;
		} else {
			index++;
		}
		return options[index];
	}
}
