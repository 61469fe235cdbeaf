/*
 * Lists material categories, each tied to a path string that serves as a directory name and as the
 * key for ProductTypeHelper lookups.
 */
package cn.garrilix.motu.material.utils;

public enum ProductType {

	RECOMMAND("recommand"), PICKS("picks"), ALL("all"), STICKER("sticker"), ACCESSORY(
			"accessory"), TEXT("text"), HOT("hot"),

	PURCHASED_DECORATION("purchased_decoration"),

	JIGSAW_BG("jigsaw_bg"), JIGSAW_F("jigsaw_frame"), JIGSAW_POSTER(
			"jigsaw_poster"), JIGSAW_FREE("collage_free"), JIGSAW_SIMPLE(
			"collage_simple"), JIGSAW_SIMPLE_3_4("collage_simple34"), JIGSAW_SIMPLE_1_1(
			"collage_simple11"), JIGSAW_STICKER("jigsaw_sticker"), JIGSAW_JOINT(
			"collage_joint"), JIGSAW_CLASSIC("collage_classic"),

	NB_MV("nb_mv"), NB_KTV("nb_ktv"), NB_NEWS("nb_news"),

	FRAME_N("frame_n"), FRAME_HV("frame_hv"), BUBBLE("bubble"), MOSAIC(
			"mosaic"), SCRAWL("scrawl"),

	EFFECT_PORTRAIT("effect_portrait"), EFFECT_CLASSIC("effect_classic"), EFFECT_SCENE(
			"effect_scene"), EFFECT_ART("effect_art"),

	MAKEUP_FESTIVAL("makeup_festival"), MAKEUP_MOVIE("makeup_movie"), MAKEUP_CARTOON(
			"makeup_cartoon"), MAKEUP_OTHERS("makeup_others"),

	RECENT("recent"),

	;

	/**
	 * Also forms folder names such as effect_art_img through getImageDirectory.
	 */
	private final String mPath;
	private int mFlag;

	ProductType(String path) {
		this.mPath = path;
		// Runs while the enum initializes. A path missing from the helper's id table, such as
		// recent, gets 1.
		mFlag = ProductTypeHelper.getIdByPath(path);
	}

	public String getPath() {
		return mPath;
	}

	/**
	 * True only for the four EFFECT_ constants, and ImageFilters reads steps only for these.
	 */
	public boolean isEffectType() {
		return (this.equals(EFFECT_PORTRAIT) || this.equals(EFFECT_ART)
				|| this.equals(EFFECT_CLASSIC) || this.equals(EFFECT_SCENE));
	}

}
