/*
 * Makes a java.net.CookieHandler use Android's process-wide WebView CookieManager as its store.
 * get turns the manager's cookie string for a URL into a request header, and put copies response
 * Set-Cookie values into the manager. CookieManager.getInstance returns the shared manager, so
 * cookies from WebView pages and from HTTP responses end up in one jar.
 */
package de.beltarix.vimcar.o2login.connector;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lets OkHttp read and store cookies in the WebView's cookie jar, so the REST calls share the
 * session of the sign-in pages shown in the WebView.
 */
public class WebViewCookieHandler extends CookieHandler {

    private final CookieManager webviewCookieManager;

    public WebViewCookieHandler() {
        webviewCookieManager = CookieManager.getInstance();
    }

    /**
     * Every WebView cookie for the URL goes into one "Cookie" header; with none, no header is added.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // getCookie returns every cookie for the URL as one "name=value; name2=value2" string, or
        // null when there is none.
        String cookies = webviewCookieManager.getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        // The requestHeaders argument is ignored, and only the Cookie header is returned.
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }

    /**
     * Each "Set-Cookie" value of the response is stored for the URL as it came.
     */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        String url = uri.toString();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String name = header.getKey();
            // Header names vary in case between servers, so the match ignores case. A header map
            // can hold an entry with a null name, which is skipped.
            if (name != null && name.equalsIgnoreCase("Set-Cookie")) {
                for (String value : header.getValue()) {
                    webviewCookieManager.setCookie(url, value);
                }
            }
        }
    }
}
