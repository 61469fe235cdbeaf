/*
 * Builds a filter product from a JSON description: it checks the engine and config versions, picks
 * a localized name and a product type, and turns each entry of the step array into an
 * ImageFilterStep. A parse error, a version that is too high or a failing step calls
 * setInitialized(false). Only a full pass ends with setInitialized(true). getPath then gives the
 * folder of the filter's images, under bundled assets or the material root.
 */
package cn.garrilix.motu.material.model;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.DeviceUtils;
import cn.garrilix.lib.utils.AppMetaData;
import cn.garrilix.motu.material.utils.ProductTypeHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFilters extends ProductInformation {
	private String mClassName = null;
	private boolean isSmooth = false;
	private Bitmap mDataBitmap;// 滤镜数据图像

	private Bitmap mIconBitmap; // 滤镜图标

	private int mEngineVersionCode;
	private int mConfigVersion;
	private Context mContext;

	private ArrayList<ImageFilterStep> mStepList;

	public ImageFilters() {
	}

	/**
	 * isLocalType true means the files are not assets, so the asset flag is set to its inverse.
	 */
	public ImageFilters(String jsonDes, boolean isLocalType, Context context) {
		mContext = context;
		setAssetType(!isLocalType);
		try {
			JSONObject obj = new JSONObject(jsonDes);
			// A description without engine_version counts as version 2. Integer.valueOf parses the
			// app's version and may throw NumberFormatException, which is caught below.
			mEngineVersionCode = obj.optInt("engine_version", 2);
			if (mEngineVersionCode > Integer.valueOf(AppMetaData
					.getEngineVersion())) {
				this.setInitialized(false);
				return;
			}
			mConfigVersion = obj.optInt("config_version", 1);
			if (mConfigVersion > 1) {
				setInitialized(false);
				return;
			}

			// A missing name object throws JSONException and so leaves the product uninitialized.
			JSONObject nameObj = obj.getJSONObject("name");
			// Tries the device language first and falls back to the en entry when that entry is
			// absent or empty.
			mProductName = nameObj.optString(
					DeviceUtils.getLanguage(mContext), "");
			if (mProductName == null || mProductName.equals(""))
				mProductName = nameObj.optString("en");

			mDescription = obj.optString("tag", "filter");

			// Type 91 maps to EFFECT_PORTRAIT. An id with no mapping yields ACCESSORY, a
			// non-effect type.
			mProductType = ProductTypeHelper.getTypeById(obj.optInt("type",
					91));
			// Non-effect types return here before any step is read, so mStepList stays null.
			if (!mProductType.isEffectType()) {
				return;
			}

			isSmooth = obj.optBoolean("smooth", false);

			JSONArray stepArray = obj.getJSONArray("step");
			ImageFilterStep step = null;
			JSONArray params = null;
			mStepList = new ArrayList<ImageFilterStep>();
			for (int i = 0; i < stepArray.length(); i++) {
				JSONObject stepObj = stepArray.getJSONObject(i);
				step = new ImageFilterStep();
				step.mIsAsset = !isLocalType;
				step.mOperation = stepObj.getInt("operation");

				params = stepObj.optJSONArray("params");
				if (params != null && params.length() > 0) {
					int len = params.length();
					step.mParams = new String[len];
					for (int j = 0; j < len; j++) {
						step.mParams[j] = params.getString(j);
					}
				}

				// One rejected step aborts the whole filter. Steps added before it stay in
				// mStepList.
				if (step.init()) {
					mStepList.add(step);
				} else {
					setInitialized(false);
					return;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setInitialized(false);
			return;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setInitialized(false);
			return;
		}
		setInitialized(true);
	}

	public String getPath() {
		if (isAssetType()) {
			// Example: an asset filter of type EFFECT_ART with id 5 gives
			// filters/effect_art_img/5/.
			return "filters/" + mProductType.getPath() + "_img/" + mProductId
					+ "/";
		} else {
			return ProductTypeHelper.getImageDirectory(mProductType, true)
					+ mProductId + "/";
		}
	}

	public Bitmap getDataBitmap() {
		return mDataBitmap;
	}

	public void setDataBitmap(Bitmap b) {
		this.mDataBitmap = b;
	}

	public ArrayList<ImageFilterStep> getStepList() {
		return mStepList;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public boolean isSmooth() {
		return isSmooth;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

}
