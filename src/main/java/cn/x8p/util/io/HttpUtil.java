package cn.x8p.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class HttpUtil {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * GETs url and returns the body as text, decoded with the charset of the Content-Type header
     * (UTF-8 when it names none or an unknown one). A null or empty referer sends no Referer
     * header. A status outside 2xx, or a URL that is not http(s), throws IOException.
     */
    public static String doGetText(String url, String referer) throws IOException {
        HttpURLConnection conn = open(url, referer);
        try {
            InputStream in = conn.getInputStream();
            try {
                return FileUtil.toString(in, charsetOf(conn.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends a GET for url and returns the connection with a 2xx answer; the caller reads the
     * body and disconnects. A null or empty referer sends no Referer header. Another status, or
     * a URL that is not http(s), throws IOException.
     */
    public static HttpURLConnection open(String url, String referer) throws IOException {
        URLConnection c = new URL(url).openConnection();
        if (!(c instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) c;
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setRequestMethod("GET");
        if (referer != null && referer.length() > 0) {
            conn.setRequestProperty("Referer", referer);
        }
        int status = conn.getResponseCode();
        if (status < 200 || status > 299) {
            conn.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        return conn;
    }

    /**
     * The charset parameter of a Content-Type value such as "text/html; charset=GBK".
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = param.substring(8).trim().replace("\"", "").replace("'", "");
                    try {
                        if (name.length() > 0 && Charset.isSupported(name)) {
                            return name;
                        }
                    } catch (IllegalArgumentException e) {
                        // illegal charset name: use the default
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
