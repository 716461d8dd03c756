// Part of the local stand-in for the app's API server (not the real server).
package server;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One API request as a handler sees it: the parsed body (form fields or multipart parts), the
 * session account from the "sid" cookie, and the means to start or end that session.
 */
public final class Call {

    /** A multipart file part. */
    public record Part(String name, String fileName, String contentType, byte[] data) {}

    static final String COOKIE = "sid";
    private static final Pattern HEADER_PARAM = Pattern.compile(";\\s*([^=;\\s]+)\\s*=\\s*(\"([^\"]*)\"|[^;]*)");

    private final ApiServer server;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    private String sid;
    private String setCookie;

    Call(ApiServer server, String path, Headers headers, byte[] body) {
        this.server = server;
        this.path = path;
        this.sid = cookie(headers.get("Cookie"));
        String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
        if (type.toLowerCase().startsWith("multipart/")) {
            String boundary = headerParam(type, "boundary");
            if (boundary == null) {
                throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "multipart body without boundary");
            }
            parseMultipart(body, boundary);
        } else {
            parseForm(new String(body, charset(type)), charset(type));
        }
    }

    public ApiServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** The API path without leading slash, e.g. "user/version". */
    public String path() {
        return path;
    }

    /** Form field or multipart text part; null when absent (the first value wins if repeated). */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** Numeric parameter; the default when absent or not a number (the app may send "null"). */
    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Bytes of a multipart file part, null when absent. */
    public byte[] file(String partName) {
        Part p = files.get(partName);
        return p == null ? null : p.data();
    }

    public String fileName(String partName) {
        Part p = files.get(partName);
        return p == null ? null : p.fileName();
    }

    public String fileType(String partName) {
        Part p = files.get(partName);
        return p == null ? null : p.contentType();
    }

    /** Names of the file parts, in body order. */
    public List<String> fileParts() {
        return new ArrayList<>(files.keySet());
    }

    /** The account of the session cookie, or null when not logged in. */
    public Account account() {
        return store().sessionAccount(sid);
    }

    /** The session account, or a -3 "请登录" failure. */
    public Account requireAccount() {
        Account a = account();
        if (a == null) {
            throw new ApiServer.Fail(ApiServer.NOT_LOGGED_IN, "请登录");
        }
        return a;
    }

    /** Starts a new session for the account; the reply carries its cookie. */
    public void startSession(Account account) {
        store().endSession(sid);
        sid = store().newSession(account);
        setCookie = COOKIE + "=" + sid + "; Path=/";
    }

    /** Forgets the current session (the app clears its own cookies). */
    public void endSession() {
        store().endSession(sid);
        sid = null;
    }

    String setCookie() {
        return setCookie;
    }

    private static String cookie(List<String> cookieHeaders) {
        if (cookieHeaders == null) {
            return null;
        }
        for (String header : cookieHeaders) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1].trim();
                }
            }
        }
        return null;
    }

    /** Value of a ;-separated parameter of a header such as Content-Type or Content-Disposition. */
    static String headerParam(String header, String name) {
        Matcher m = HEADER_PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(3) != null ? m.group(3) : m.group(2).trim();
            }
        }
        return null;
    }

    private static Charset charset(String contentType) {
        String cs = headerParam(contentType, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private void parseForm(String body, Charset cs) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            try {
                params.putIfAbsent(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
            } catch (IllegalArgumentException e) {
                throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "bad form field: " + pair);
            }
        }
    }

    /** Splits a multipart/form-data body (CRLF framing, binary-safe part bodies). */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "multipart body without boundary line");
        }
        pos += first.length;
        while (!(pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')) {
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, pos);
            int headStart = lineEnd + 2;
            int headStop = lineEnd < 0 ? -1 : indexOf(body, headEnd, headStart - 2);
            int end = headStop < 0 ? -1 : indexOf(body, next, headStop + 4);
            if (end < 0) {
                throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "truncated multipart body");
            }
            String head = headStop < headStart ? "" : new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8);
            addPart(head, Arrays.copyOfRange(body, headStop + 4, end));
            pos = end + next.length;
        }
    }

    private void addPart(String head, byte[] data) {
        String disposition = "", type = null;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (name.equalsIgnoreCase("Content-Type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        String name = headerParam(disposition, "name");
        String fileName = headerParam(disposition, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.putIfAbsent(name, new Part(name, fileName, type == null ? "application/octet-stream" : type, data));
        } else {
            params.putIfAbsent(name, new String(data, charset(type == null ? "" : type)));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
