/*
 * Builds three 256-entry integer lookup tables, one each for red, green and blue, from a built-in
 * formula, an external file or an app asset. Files over 800 bytes are read as a 256-byte index
 * table followed by three 256-byte curves that index into it. Smaller files are read as three raw
 * 256-byte curves. Each byte is taken as an unsigned value from 0 to 255. Read errors are printed
 * and not rethrown, so the getters may return null or partly filled arrays.
 */
package jp.co.cyberagent.android.gpuimage.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToneCurveLoader {
	int[] redCurve = null;
	int[] greenCurve = null;
	int[] blueCurve = null;
	
	public ToneCurveLoader() {
		initDefaultCurves();
	}
	
	public ToneCurveLoader(Context context, String curveFileName) {
		this(context, false, curveFileName);
	}
	
	/**
	 * For an external path, File.length decides the format. A missing file has length 0 and fails
	 * in the FileInputStream constructor before readCurves runs, so all curves stay null.
	 */
	public ToneCurveLoader(Context context, boolean isExternalFile, String curveFileName) {
		try {
	        if(isExternalFile){
	        	long length = new File(curveFileName).length();
				if (length > 800) {
					// larger files carry an index table before the curves
					readIndexedCurves(new FileInputStream(curveFileName));
				}
				else {
					readCurves(new FileInputStream(curveFileName));
				}
	        }else{
	        	InputStream curveInputStream = context.getResources().getAssets().open(curveFileName);
				// For an asset, available() on the first stream serves as the size. A fresh stream
				// is opened for the actual read, so reading starts at byte 0.
				if (curveInputStream.available() > 800) {
					// larger files carry an index table before the curves
					readIndexedCurves(context.getResources().getAssets().open(curveFileName));
				}
				else {
					readCurves(context.getResources().getAssets().open(curveFileName));
				}
	        }
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int[] getRedCurve() {
		return redCurve;
	}
	public int[] getGreenCurve() {
		return greenCurve;
	}
	public int[] getBlueCurve() {
		return blueCurve;
	}
	
    /**
     * Builds piecewise linear curves with a break at 128. For example, i = 100 gives red 75 and
     * green and blue 125. i = 200 gives red 186 and green and blue 213. i = 255 gives 254 for all
     * three, so values stay within 0 to 255.
     */
    private void initDefaultCurves() {
    	redCurve = new int[256];
    	greenCurve = new int[256];
    	blueCurve = new int[256];
    	
        for (int i = 0; i < 128; i++) {
		    redCurve[i] = (int)(0.7559 * i);
		    greenCurve[i] = (int)(1.2520 * i);
		    blueCurve[i] = (int)(1.2520 * i);
		}
        for (int i = 128; i < 256; i++) {
		    redCurve[i] = (int)(1.2422 * i - 62.0);
            greenCurve[i] = (int)(0.75 * i + 63.0);
            blueCurve[i] = (int)(0.75 * i + 63.0);
		}  	
    }
	
	// Reads a 256-entry lookup table followed by three curves indexing into it
	private void readIndexedCurves(InputStream is) {
		// The arrays are allocated before reading, so a short file leaves the unread entries at 0
		// after the EOFException is caught.
		int[] indexPtr = new int[256];
		redCurve = new int[256];
		greenCurve = new int[256];
		blueCurve = new int[256];
		try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			for (int n = 0; n < 256; n++) {
				// readByte is signed, so a stored 200 arrives as -56, and adding 256 restores 200.
				indexPtr[n] = dis.readByte ();
				if (indexPtr[n] < 0)
					indexPtr[n] += 256;
			}

			for (int n = 0; n < 256; n++) {
				redCurve[n] = dis.readByte ();
				if (redCurve[n] < 0)
					redCurve[n] += 256;
				// Each curve byte selects an entry of the index table. For example, a stored 3
				// gives redCurve[n] = indexPtr[3].
				redCurve[n] = indexPtr[redCurve[n]];
			}
			for (int n = 0; n < 256; n++) {
				greenCurve[n] = dis.readByte ();
				if (greenCurve[n] < 0)
					greenCurve[n] += 256;
				greenCurve[n] = indexPtr[greenCurve[n]];
			}
			for (int n = 0; n < 256; n++) {
				blueCurve[n] = dis.readByte ();
				if (blueCurve[n] < 0)
					blueCurve[n] += 256;
				blueCurve[n] = indexPtr[blueCurve[n]];
			}
            dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Reads curves stored in numeric (raw) format
	private void readCurves(InputStream is) {

		// Expects 768 bytes: red, then green, then blue. It uses the same signed-byte correction
		// and short-file behaviour as the indexed reader.
		redCurve = new int[256];
		greenCurve = new int[256];
		blueCurve = new int[256];

		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			for (int n = 0; n < 256; n++) {
				redCurve[n] = dis.readByte ();
				if (redCurve[n] < 0)
					redCurve[n] += 256;
			}
			for (int n = 0; n < 256; n++) {
				greenCurve[n] = dis.readByte ();
				if (greenCurve[n] < 0)
					greenCurve[n] += 256;
			}
			for (int n = 0; n < 256; n++) {
				blueCurve[n] = dis.readByte ();
				if (blueCurve[n] < 0)
					blueCurve[n] += 256;
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
