/*
 * Holds one album: its folder, display name, image count and the cover image shown in the list.
 */
package cn.garrilix.motu.imagepicker;

/**
 * 相册信息
 *
 */
public class AlbumInfo {
	public final int type;
	public final String name;
    public final String folderPath;
	
	public int count;
	public final String coverPath; //封面
	public final int coverId;
    public long coverDate;
	
	public AlbumInfo(int type, String name, String folderPath, String coverPath, int coverId, long coverDate) {
		this.type = type;
		// Starts at 1 because an album is created for the first image found in its folder.
		this.count = 1;
		this.name = name;
        this.folderPath = folderPath;
		this.coverPath = coverPath;
		this.coverId = coverId;
        this.coverDate = coverDate;
	}
}
