/*
 * Part of the UMS server stand-in: reads a multipart/form-data body into its fields and files.
 */
package ums;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Multipart {

    public static class Part {
        public String fileName;
        public byte[] data;
    }

    public final Map<String, Part> parts = new HashMap<>();

    public String field(String name) {
        Part p = parts.get(name);
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
    }

    public static Multipart parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new IllegalArgumentException("not a multipart form");
        }
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        Multipart form = new Multipart();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            int dataEnd = next - 2; // the CRLF before the delimiter
            part.data = new byte[Math.max(0, dataEnd - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, part.data, 0, part.data.length);
            if (name != null) {
                form.parts.put(name, part);
            }
            at = next;
        }
        return form;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
