package clk.studio.karaoketext.model;

/**
 * Plain holder. Both fields stay null until their setters are called.
 */
public final class Caption {
	private String title;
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
