/*
 * Carries the error code, description and failing URL of a WebView load error, and folds all three
 * into one readable message.
 */
package de.beltarix.vimcar.o2login;

public class WebViewException extends RuntimeException {

	private final int errorCode;
	private final String description;
	private final String failingUrl;

	public WebViewException(final int errorCode, final String description, final String failingUrl) {
		super(String.format("%s failed with code: %s, description: %s", failingUrl, errorCode, description));
		this.errorCode = errorCode;
		this.description = description;
		this.failingUrl = failingUrl;
	}
}
