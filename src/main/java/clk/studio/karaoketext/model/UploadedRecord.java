package clk.studio.karaoketext.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder. Both fields stay null until their setters are called.
 */
public final class Caption {
	// Stored by AppUtils.saveRecord under the keys it and findRecord read back.
	@SerializedName("filePath")
	private String title;
	@SerializedName("shareId")
	private String subtitle;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
