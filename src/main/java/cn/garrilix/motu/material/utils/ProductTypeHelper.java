/*
 * Translates between numeric category ids, path strings and ProductType constants, and builds
 * material directory paths. Two static tables are filled lazily on first use, one mapping ids to
 * paths and one mapping paths to types. getTypeById chains them: id to path, then path to type.
 * Every path in the id table has an entry in the type map, so getTypeById never returns null,
 * because an unknown id gives a null path and getTypeByPath turns that into ACCESSORY.
 * readFileText is a standalone helper that returns a file's text or null.
 */
package cn.garrilix.motu.material.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.garrilix.lib.SettingsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ProductTypeHelper {

	/**
	 * Keyed by the same strings as the ProductType paths and filled by initTypeMap.
	 */
	private static Map<String, ProductType> mTypeByPath;
	/**
	 * Maps id to path. SparseArray keeps its keys sorted, so index order follows the ids.
	 */
	private static SparseArray<String> mPathById;

	/**
	 * Only the first call fills the table; later calls see it non-null and do nothing.
	 */
	private static void initPathIds() {
		if (mPathById == null) {
			mPathById = new SparseArray<String>();

			mPathById.put(39, "recommand");
			mPathById.put(1111, "picks");
			mPathById.put(37, "all");
			mPathById.put(1, "accessory");
			mPathById.put(5, "sticker");
			mPathById.put(45, "purchased_decoration");
			mPathById.put(3, "text");
			mPathById.put(6, "hot");

			mPathById.put(11, "jigsaw_bg");
			mPathById.put(13, "jigsaw_frame");
			mPathById.put(23, "jigsaw_poster");
			mPathById.put(25, "collage_free");
			mPathById.put(51, "collage_simple");
			mPathById.put(56, "collage_simple11");
			mPathById.put(55, "collage_simple34");
			mPathById.put(52, "jigsaw_sticker");
			mPathById.put(53, "collage_joint");
			mPathById.put(54, "collage_classic");

			mPathById.put(41, "nb_mv");
			mPathById.put(42, "nb_ktv");
			mPathById.put(43, "nb_news");

			mPathById.put(7, "frame_n");
			mPathById.put(9, "frame_hv");
			mPathById.put(61, "bubble");
			mPathById.put(71, "mosaic");
			mPathById.put(81, "scrawl");

			mPathById.put(91, "effect_portrait");
			mPathById.put(92, "effect_classic");
			mPathById.put(93, "effect_scene");
			mPathById.put(94, "effect_art");

			mPathById.put(111, "makeup_festival");
			mPathById.put(112, "makeup_movie");
			mPathById.put(113, "makeup_cartoon");
			mPathById.put(114, "makeup_others");
		}
	}

	private static void initTypeMap() {
		if (mTypeByPath == null) {
			mTypeByPath = new HashMap<String, ProductType>();

			mTypeByPath.put("recommand", ProductType.RECOMMAND);
			mTypeByPath.put("picks", ProductType.PICKS);
			mTypeByPath.put("all", ProductType.ALL);
			mTypeByPath.put("accessory", ProductType.ACCESSORY);
			mTypeByPath.put("sticker", ProductType.STICKER);
			mTypeByPath.put("text", ProductType.TEXT);
			mTypeByPath.put("hot", ProductType.HOT);
			mTypeByPath.put("purchased_decoration",
					ProductType.PURCHASED_DECORATION);

			mTypeByPath.put("jigsaw_bg", ProductType.JIGSAW_BG);
			mTypeByPath.put("jigsaw_frame", ProductType.JIGSAW_F);
			mTypeByPath.put("jigsaw_poster", ProductType.JIGSAW_POSTER);
			mTypeByPath.put("collage_free", ProductType.JIGSAW_FREE);
			mTypeByPath.put("collage_simple", ProductType.JIGSAW_SIMPLE);
			mTypeByPath.put("collage_simple11", ProductType.JIGSAW_SIMPLE_1_1);
			mTypeByPath.put("collage_simple34", ProductType.JIGSAW_SIMPLE_3_4);
			mTypeByPath.put("jigsaw_sticker", ProductType.JIGSAW_STICKER);
			mTypeByPath.put("collage_joint", ProductType.JIGSAW_JOINT);
			mTypeByPath.put("collage_classic", ProductType.JIGSAW_CLASSIC);

			mTypeByPath.put("nb_mv", ProductType.NB_MV);
			mTypeByPath.put("nb_ktv", ProductType.NB_KTV);
			mTypeByPath.put("nb_news", ProductType.NB_NEWS);

			mTypeByPath.put("frame_n", ProductType.FRAME_N);
			mTypeByPath.put("frame_hv", ProductType.FRAME_HV);
			mTypeByPath.put("bubble", ProductType.BUBBLE);
			mTypeByPath.put("mosaic", ProductType.MOSAIC);
			mTypeByPath.put("scrawl", ProductType.SCRAWL);

			mTypeByPath.put("effect_portrait", ProductType.EFFECT_PORTRAIT);
			mTypeByPath.put("effect_classic", ProductType.EFFECT_CLASSIC);
			mTypeByPath.put("effect_scene", ProductType.EFFECT_SCENE);
			mTypeByPath.put("effect_art", ProductType.EFFECT_ART);

			mTypeByPath.put("makeup_festival", ProductType.MAKEUP_FESTIVAL);
			mTypeByPath.put("makeup_movie", ProductType.MAKEUP_MOVIE);
			mTypeByPath.put("makeup_cartoon", ProductType.MAKEUP_CARTOON);
			mTypeByPath.put("makeup_others", ProductType.MAKEUP_OTHERS);
		}
	}

	/**
	 * Scans the values in order and returns the id of the first match, so effect_art gives 94. An
	 * empty, null or unknown path returns 1, which is also the id of accessory.
	 */
	public static int getIdByPath(String path) {
		if (!TextUtils.isEmpty(path)) {
			if (mPathById == null) {
				initPathIds();
			}
			for (int i = 0; i < mPathById.size(); i++) {
				if (mPathById.valueAt(i).equals(path)) {
					return mPathById.keyAt(i);
				}
			}
		}
		return 1;
	}

	/**
	 * Returns null for an id that is not in the table, such as 0.
	 */
	public static String getPathById(int id) {
		if (mPathById == null) {
			initPathIds();
		}
		return mPathById.get(id);
	}

	/**
	 * A null or empty path gives ACCESSORY, but a non-empty path that is not in the map gives
	 * null.
	 */
	public static ProductType getTypeByPath(String path) {
		if (mTypeByPath == null) {
			initTypeMap();
		}
		ProductType result = ProductType.ACCESSORY;
		if (!TextUtils.isEmpty(path)) {
			result = mTypeByPath.get(path);
		}
		return result;
	}

	/**
	 * Example: 92 maps to effect_classic and then to EFFECT_CLASSIC.
	 */
	public static ProductType getTypeById(int id) {
		if (mTypeByPath == null) {
			initTypeMap();
		}
		return getTypeByPath(getPathById(id));
	}

	/**
	 * Returns the material root plus the type path and a slash, for example the root followed by
	 * effect_art/.
	 */
	public static String getTypeDirectory(ProductType type, boolean isFree) {
		return SettingsUtil.getMaterialRootPath() + type.getPath() + "/";
	}

	public static String getTypeDirectory(ProductType type) {
		return getTypeDirectory(type, true);
	}

	/**
	 * Free types get an _img/ suffix and paid ones get .charge_img/. EFFECT_SCENE with isFree true
	 * gives the root followed by effect_scene_img/.
	 */
	public static String getImageDirectory(ProductType type, boolean isFree) {
		return isFree ? SettingsUtil.getMaterialRootPath() + type.getPath()
				+ "_img/" : SettingsUtil.getMaterialRootPath() + type.getPath()
				+ ".charge_img/";
	}

	/**
	 * Reads line by line and appends a newline after every line, so a file holding a with no final
	 * newline yields a followed by a newline. Returns null when the file does not exist or reading
	 * fails.
	 */
	public static String readFileText(String filename) {
		String fileContent = null;
		File file = new File(filename);
		if (file != null && file.exists()) {
			InputStream instream = null;
			try {
				StringBuilder builder = new StringBuilder();
				instream = new FileInputStream(filename);
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = null;
				while ((line = buffreader.readLine()) != null) {
					builder.append(line);
					builder.append('\n');
				}
				instream.close();
				fileContent = builder.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileContent;
	}
}
