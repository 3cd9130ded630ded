// Stand-in for the maker's network library under its other names (com.gau.a.a): the same
// listener as com.gau.net.http.ConnectListener. b = onStart, a(request, response) = onFinish,
// a(request, int) = onException.
package com.gau.a.a;

import com.gau.a.a.c.a;
import com.gau.a.a.d.b;

public interface e_2 {
	void b(a request);

	void a(a request, b response);

	void a(a request, int reason);
}
