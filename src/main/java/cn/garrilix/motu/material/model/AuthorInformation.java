/*
 * Serializable author record whose equality depends only on mAuthorId, so two records with one id
 * but different names are equal.
 */
package cn.garrilix.motu.material.model;

import java.io.Serializable;

public class AuthorInformation implements Serializable {

	private static final long serialVersionUID = 4697598539053839598L;
	public int mAuthorId;
	public String mAuthorName;
	/**
	 * Defaults to an empty string rather than null.
	 */
	public String mHeadUrl = "";
	public String mDescription;
	public String mSignature;

	@Override
	public boolean equals(Object o) {
		if (o instanceof AuthorInformation) {
			AuthorInformation author = (AuthorInformation) o;
			if (author.mAuthorId == mAuthorId) {
				return true;
			}
		}
		return false;
	}
}
