/*
 * Holds one advertisement read from a JSON object: name, description, image address, package name
 * and a status number. optString and optInt turn missing keys into empty text or 0, the same
 * defaults the no-argument constructor keeps.
 */
package clk.studio.karaoketext.model;

import org.json.JSONObject;

public final class Advertisement {

	private String name = "";
	private String desc = "";
	private String imageUrl = "";
	private String packageName = "";
	private int statusId = 0;

	public Advertisement() {
	}

	public Advertisement(JSONObject objData) {
		this.name = objData.optString("Name");
		this.desc = objData.optString("Desc");
		this.imageUrl = objData.optString("ImageUrl");
		this.packageName = objData.optString("PackageName");
		this.statusId = objData.optInt("StatusId");
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getStatusId() {
		return statusId;
	}
}
