/*
 * Holds the common catalog fields of a downloadable material product and the state flags that
 * loaders and subclasses update. Identity rests on mProductId alone: equals matches another
 * product with the same id, or an Integer equal to that id. compareTo sorts by modification time
 * through compareLastModified. Subclasses such as ImageFilters report a parse failure through
 * setInitialized(false); the flag starts as true.
 */
package cn.garrilix.motu.material.model;

import cn.garrilix.motu.material.utils.ProductType;

import java.io.Serializable;

public class ProductInformation implements Serializable, Comparable {

	private static final long serialVersionUID = -231733323960087908L;

	public enum ProductState {
		NOT_CHOOSE(0), DOWNLOAD_SUCCESS(1), DOWNLOAD_FAILED(2), DOWNLOADING(3), HAS_PAY(
				4), NEED_PAY(5), QUERY_LOADING(6), QUERY_FAILED(7), PAYING(8);

		private int val;

		ProductState(int val) {
			this.val = val;
		}
	}

	public int mProductId = -10;
	public String mGoogleId = "";
	public String mProductName;
	public String mIconUrl;
	/**
	 * Four slots are allocated up front, and each stays null until it is filled.
	 */
	public String[] mIconUrls = new String[4];
	public String[] mThumbUrls;
	public int itemAmount;
	public String itemSize;
	public Object mIconList;
	public boolean mIsHot;
	public String mPrice;
	public AuthorInformation mAuthor;
	public String mZipUrl;
	public boolean mIsFree;
	public long mLastModified;
	public ProductState mState = ProductState.DOWNLOAD_FAILED;
	public String mDescription;
	public ProductType mProductType;

	private boolean mInitialized = true;
	private boolean mIsDownload = false;
	/**
	 * ImageFilters sets this to true when its isLocalType argument is false, and its getPath picks
	 * the directory by this flag.
	 */
	private boolean mIsAssetType = false;
	private boolean mIsShowInMaterialCenter = true;
	public boolean mIsNew = false;
	public Boolean mIsSelected = false;

	public boolean mIsHideContent = false;

	public boolean isDownload() {
		return mIsDownload;
	}

	public void setDownload(boolean isDownload) {
		this.mIsDownload = isDownload;
	}

	public boolean isAssetType() {
		return mIsAssetType;
	}

	public void setAssetType(boolean isAssetType) {
		this.mIsAssetType = isAssetType;
	}

	public int getProductId() {
		return mProductId;
	}

	public void setProductId(int mProductId) {
		this.mProductId = mProductId;
	}

	@Override
	public boolean equals(Object o) {
		// Autoboxes mProductId, so a product with id 7 equals Integer.valueOf(7).
		if (o instanceof Integer) {
			return o.equals(mProductId);
		}
		if (o instanceof ProductInformation) {
			ProductInformation pro = (ProductInformation) o;
			if (pro.mProductId == mProductId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int compareTo(Object another) {
		// Any argument that is not a ProductInformation throws ClassCastException.
		ProductInformation pro = (ProductInformation) another;
		return compareLastModified(pro);
	}

	@Override
	public String toString() {
		return "ProductInformation [mProductId=" + mProductId
				+ ", mProductType=" + mProductType + ", mGoogleId=" + mGoogleId
				+ ", mProductName=" + mProductName + ", mIsFree=" + mIsFree
				+ ", mLastModified=" + mLastModified + "]";
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public void setInitialized(boolean mInitialized) {
		this.mInitialized = mInitialized;
	}

	/**
	 * Orders newest first: a larger mLastModified sorts earlier. A zero timestamp means unknown
	 * and always sorts last; two zeros are equal.
	 */
	public int compareLastModified(ProductInformation pro) {
		// Example: 200 against 100 gives -1, so the product at 200 comes first. 0 against 100
		// gives 1.
		int result = -1;
		if (this.mLastModified == 0) {
			result = pro.mLastModified == 0 ? 0 : 1;
		} else {
			if (pro.mLastModified == 0) {
				result = -1;
			} else {
				if (this.mLastModified > pro.mLastModified) {
					result = -1;
				} else if (this.mLastModified < pro.mLastModified) {
					result = 1;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

}
