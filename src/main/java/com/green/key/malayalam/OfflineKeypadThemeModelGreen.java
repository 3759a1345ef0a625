package com.green.key.malayalam;

/**
 * One theme of the grid: the picture's path and whether it is a bundled (asset) theme.
 */
public class OfflineKeypadThemeModelGreen {
	String path;
	boolean isAsset;

	public OfflineKeypadThemeModelGreen(String path, boolean isAsset) {
		this.path = path;
		this.isAsset = isAsset;
	}

	public String getPath() {
		return path;
	}

	public boolean isAsset() {
		return isAsset;
	}
}
