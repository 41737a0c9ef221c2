package com.talnemex.iarcarphone3.model;

/**
 * One row of a plain name list: the text shown and the id it stands for (e.g. a province and its id).
 */
public class ListModel {
	private String textName;
	/**
	 * An unset nameId reads as 0, which cannot be told apart from a real id of 0.
	 */
	private int nameId;

	public String getTextName() {
		return textName;
	}

	public void setTextName(String textName) {
		this.textName = textName;
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}
}
