/*
 * Composes the input pixels with a template mask into a new array of size[0]*size[1] ints, which
 * is returned. Face positions come from a cached parsing.dat JSON array when it parses; otherwise
 * the template's face image is aligned and the result cached. If a third file is set, a gradient
 * image and an MVC data file (generated once if absent) feed the soft-boundary variant; otherwise
 * the plain variant runs. Any failed load or alignment returns null.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;
import android.os.Environment;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.lib.utils.FaceMakeupInitializer;
import cn.garrilix.motu.effectlib.DataParams;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.material.utils.ProductTypeHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

// 脸部背景effect filter
public class FaceBackgroundFilter extends LayerFileFilter {
	private DataParams parsingEffect = null;
	
	public FaceBackgroundFilter(String path, boolean isSD, EffectBase effect) {
		super(path,isSD, effect);
		if (effect instanceof DataParams)
			parsingEffect = (DataParams)effect;
	}
	
	// 背景换脸
	public int[] applyFaceBackground(int[] pixels, int w, int h,
			Context context, int[] size) {
		// Returns null when the effect was not DataParams.
		if (parsingEffect == null)
			return null;

		
		int[] facePos = null;
		// 1 means the positions still have to be computed; it drops to 0 only after the cache
		// parses.
		int alignFlag = 1;
		String parsingPath = null;
		// With invertFlag the cache lives in external storage, named by the last segment of mPath
		// with any trailing slash dropped. For example, mPath "x/style1/" gives
		// <external>/photoeditor/style1parsing.dat.
		if(invertFlag)
		{
			String customTextString = mPath;
			if (customTextString.lastIndexOf("/") + 1 == customTextString.length()) {
				customTextString = customTextString.substring(0,
						customTextString.lastIndexOf("/"));
			}
			int firstIndex = customTextString.lastIndexOf("/") + 1;

			parsingPath = Environment.getExternalStorageDirectory() +
					"/photoeditor/" + customTextString.substring(firstIndex) + "parsing.dat";
		}
		else {
			parsingPath = mPath + "parsing.dat";
		}
		
		
		File parsingfile = new File(parsingPath);
		if(parsingfile.exists()&&parsingfile.isFile()){//利用保存的TXT文件
			String parsingPosString = ProductTypeHelper.readFileText(parsingPath);
			try {
				JSONArray posArray = new JSONArray(parsingPosString);
				facePos = new int[posArray.length()];
				for(int i = 0;i < posArray.length();i++)
					facePos[i] = posArray.getInt(i);
				alignFlag = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed cache falls back to alignment, which then overwrites the cache.
				alignFlag = 1;
			}
		}
		
		if(alignFlag!=0){
			
			String facePath = mPath
					+ parsingEffect.getFirst();

			int[] params = new int[2];
			int[] facePixels = BitmapLoader.loadPixels(context,
					facePath, invertFlag, params);
			if (facePixels == null)
				return null;
			
			// Alignment uses the template face image and the two ints loadPixels wrote for it.
			facePos = FaceMakeupInitializer
					.alignFace(facePixels, params[0], params[1]);
			if (facePos == null)
				return null;
			
			//把脸部对齐信息保存成txt文件
			JSONArray posArray = new JSONArray();
			for(int i = 0;i < facePos.length;i++)
				posArray.put(facePos[i]);
			// Cached for later calls. A failed write is only logged, so the next call aligns
			// again.
			writeTextFile(parsingPath, posArray.toString());
		}
		
		String maskPath = mPath
				+ parsingEffect.getSecond();
		// loadPixels writes into the caller's size array, which then fixes the output length, so
		// size needs at least two entries.
		int[] maskPixels = BitmapLoader.loadPixels(context, maskPath,
				invertFlag, size);
		if (maskPixels == null)
			return null;
		int[] pixelsBGr = new int[size[0] * size[1]];
		
		// 渐变效果
		if (parsingEffect.getThird() != null) {
			String gouraudPath = mPath
					+ parsingEffect.getThird();
			int[] params = new int[2];
			int[] gouraudPixels = BitmapLoader.loadPixels(context,
					gouraudPath, invertFlag, params);
			if (gouraudPixels == null)
				return null;
			
			String mvcPath = parsingEffect.getDataKey();
			String newMvcPath = "";
			// The MVC path is built the same way as the cache path, with the data key in place of
			// parsing.dat.
			if(invertFlag)
			{
				String absolutePathString = mPath;
				if (absolutePathString.lastIndexOf("/") + 1 == absolutePathString.length()) {
					absolutePathString = absolutePathString.substring(0,
							absolutePathString.lastIndexOf("/"));
				}

				int firstIndex = absolutePathString.lastIndexOf("/") + 1;
				newMvcPath = Environment.getExternalStorageDirectory() + "/photoeditor/" + absolutePathString.substring(firstIndex) + mvcPath;
			}
			else {
				newMvcPath = mPath + mvcPath;
			}
			
			File file = new File(newMvcPath);
			
			// genMVCData runs only when the file is missing; an existing file is reused as it is.
			if(!file.exists())
			{
				makeup.genMVCData(gouraudPixels, params[0], params[1], newMvcPath);
			}
				
			makeup.changeFaceBackgroundWithSoftBoundary(pixels, w, h, maskPixels,
					gouraudPixels, facePos, size[0], size[1], pixelsBGr, newMvcPath);
		} else {
			makeup.changeFaceBackground(pixels, w, h, maskPixels, facePos,
					size[0], size[1], pixelsBGr);
		}
		return pixelsBGr;
	}
	
	
	/**
	 * Creates or overwrites fileName with content. An IOException is printed and swallowed, so the
	 * caller cannot tell the write failed.
	 */
	private void writeTextFile(String fileName,String content){
		try {
			
			File file = new File(fileName);
			file.createNewFile();;
			FileWriter writer;
			writer = new FileWriter(fileName);
			BufferedWriter bufferedWriter = new BufferedWriter(writer);
			bufferedWriter.write(content);
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
