/*
 * Bean for one error entry that Jackson fills through its setters.
 */
package de.beltarix.vimcar.serverconnector.impl;

/**
 * One entry of the "errors" array in a server response: a numeric error code and its text.
 */
public class JSONReturnError
{
	/**
	 * An entry without a code key reads as 0.
	 */
	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
