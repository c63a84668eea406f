/*
 * Base for request holders; stores the REST path and HTTP method each subclass fixes at
 * construction.
 */
package de.beltarix.vimcar.serverconnector.impl;

public abstract class JSONTransport
{
	enum HttpMethod { POST, GET, PUT, DELETE }

	final String RESTpath;
	final HttpMethod method;

	public JSONTransport(String path, HttpMethod method) {
		this.RESTpath = path;
		this.method = method;
	}
}
