/*
 * OkHttp interceptor that tags every outgoing request with the header-mode version. It rewrites
 * successful responses whose status header is missing or unparsable into a failure code.
 */
package com.avast.android.vaar.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts requests into VAAR header mode: the {@code Vaar-Version} header asks the backend to answer
 * with a {@code Vaar-Status} header instead of a VAAR envelope. A successful answer without a
 * readable {@code Vaar-Status} is handed on with the code {@link #HTTP_CODE_INVALID_VAAR_STATUS}.
 */
public class VaarHttpHeadersInterceptor implements Interceptor {

    public static final String HEADER_VAAR_VERSION = "Vaar-Version";
    public static final String VAAR_VERSION = "1";
    public static final int HTTP_CODE_INVALID_VAAR_STATUS = 666;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Vaar-Version the caller already set, so the value sent is always
        // 1.
        Request request = chain.request().newBuilder()
                .header(HEADER_VAAR_VERSION, VAAR_VERSION)
                .build();
        Response response = chain.proceed(request);
        // Only 2xx answers are checked; HTTP errors pass through unchanged.
        if (response.isSuccessful() && VaarStatusOkHttp3Helper.getVaarStatus(response) == null) {
            // The body and headers are kept; 666 lies outside 200-299, so isSuccessful() turns
            // false for callers.
            return response.newBuilder()
                    .code(HTTP_CODE_INVALID_VAAR_STATUS)
                    .message("Invalid Vaar-Status")
                    .build();
        }
        return response;
    }
}
