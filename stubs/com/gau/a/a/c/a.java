// Stand-in for the maker's network library under its other names (com.gau.a.a): the same
// request as com.gau.net.http.request.HttpRequest, reporting to an e_2 listener.
package com.gau.a.a.c;

import com.gau.a.a.d.b;
import com.gau.a.a.e_2;
import com.gau.net.http.ConnectListener;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResponse;

import java.util.List;

/** Its parse must answer a com.gau.a.a.d.b. */
public abstract class a extends HttpRequest {
	protected a(String url, List params, final e_2 listener) {
		super(url, params, new ConnectListener() {
			public void onStart(HttpRequest request) {
				listener.b((a) request);
			}

			public void onException(HttpRequest request, int reason) {
				listener.a((a) request, reason);
			}

			public void onFinish(HttpRequest request, HttpResponse response) {
				listener.a((a) request, (b) response);
			}
		});
	}
}
