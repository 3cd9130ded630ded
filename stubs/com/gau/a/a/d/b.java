// Stand-in for the maker's network library under its other names (com.gau.a.a): the same
// response as com.gau.net.http.response.HttpResponse. a() = getResponseType, b() = getResponse.
package com.gau.a.a.d;

import com.gau.net.http.response.HttpResponse;

public class b extends HttpResponse {
	public b(int type, Object response) {
		super(type, response);
	}

	public int a() {
		return getResponseType();
	}

	public Object b() {
		return getResponse();
	}
}
