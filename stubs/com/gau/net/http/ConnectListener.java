// Stand-in for the maker's network library (com.gau.net.http): a small working replacement,
// written from its callers in this project. See request/HttpRequest for what it does.
package com.gau.net.http;

import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResponse;

/** Told about one request: when it starts, when it fails (with a reason) and its parsed answer. */
public interface ConnectListener {
	void onStart(HttpRequest request);

	void onException(HttpRequest request, int reason);

	void onFinish(HttpRequest request, HttpResponse response);
}
