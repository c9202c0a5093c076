package com.garberia.community.emojicon.emotionicon;

/**
 * 表情: the code written in the text (name) and the drawable shown for it (resource).
 */
public class EmotionIcon {
	/**
	 * Matched literally in the text.
	 */
	private String name;
	/**
	 * A drawable name looked up with getIdentifier.
	 */
	private String resource;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
