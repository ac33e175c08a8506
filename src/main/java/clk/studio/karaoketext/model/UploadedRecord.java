/*
 * Links a local recording path to the share id it got on upload. UploadDeleteThread parses shareId
 * as an int, so it should hold digits when set.
 */
package clk.studio.karaoketext.model;

/**
 * Plain holder. Both fields stay null until their setters are called.
 */
public final class UploadedRecord {
	// Stored by AppUtils.saveRecord under the field names, which findRecord reads back.
	private String filePath;
	private String shareId;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
}
