// Stand-in for the maker's network library (com.gau.net.http): a small working replacement,
// written from its callers in this project.
package com.gau.net.http.response;

/** A parsed answer: a type number chosen by the request's parser, and the object it made. */
public class HttpResponse {
	private final int type;
	private final Object response;

	public HttpResponse(int type, Object response) {
		this.type = type;
		this.response = response;
	}

	public int getResponseType() {
		return type;
	}

	public Object getResponse() {
		return response;
	}
}
