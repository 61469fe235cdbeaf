/*
 * rootDir is fixed once, when the class loads, from the external storage directory, and getTempDir
 * returns the hidden .temp folder under it, creating the directories if they are absent. fontNames
 * is a fixed table of 25 strings.
 */
package cn.garrilix.motu.storage2;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	private final static String rootDir = Environment.getExternalStorageDirectory() + "/PopCollage/";

	public static final String[] fontNames = {
		  "317-CAI978",
		  "RobotoCondensed-Bold",
		  "Roboto-Light",
		  "553-CAI978",
		  "Cotillion Regular",
		  "BAUBODBC",
		  "BAUBODN",
		  "BAUHAUSL",
		  "BNHRDFAN",
		  "FOLIOM",
		  "Freestyle Script",
		  "gotham-medium",
		  "Gotham-XLight",
		  "Helvetica Neue CE 35 Thin",
		  "HelveticaInseratLT",
		  "Roboto-Medium",
		  "Roboto-Regular",
		  "Airstream",
		  "DEFTONE",
		  "Diner-Fatt",
		  "EastMarket",
		  "FontleroyBrown",
		  "HAMBH",
		  "SEASRN",
		  "riesling",
	};

	public static String getTempDir() {
		// The returned path ends in a slash, so callers can append a file name directly.
		String dir = rootDir + ".temp/";
		File f = new File(dir);
		if(!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}

}
