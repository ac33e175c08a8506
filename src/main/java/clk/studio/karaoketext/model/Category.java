/*
 * Category id and name read from JSON through optInt and optString, which give 0 or empty text for
 * missing keys; the no-argument constructor leaves the name null.
 */
package clk.studio.karaoketext.model;

import org.json.JSONObject;

public final class Category {
	private int categoryId;
	private String categoryName;

	public Category() {

	}

	public Category(JSONObject objt) {
		try {
			this.categoryId = objt.optInt("CategoryId");
			this.categoryName = objt.optString("CategoryName");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
