/*
 * An immutable value: all four fields are set once in the constructor and only read through
 * getters, with no setters or checks.
 */
package clk.studio.karaoketext.model;

/**
 * One row of the language lists: the language's id, its code, the resource id of its icon and its
 * name.
 */
public final class LanguageItem {
	private int id;
	private String code;
	private int iconResId;
	private String name;

	public LanguageItem(int id, String code, int iconResId, String name) {
		this.id = id;
		this.code = code;
		this.iconResId = iconResId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}
}
