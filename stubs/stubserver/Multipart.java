/* Stand-in for the app's server: reads a multipart/form-data body (uploads) into fields and files. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            part(Arrays.copyOfRange(body, start, next), fields, files);
            pos = next;
        }
    }

    private static void part(byte[] part, Map<String, String> fields, Map<String, byte[]> files) {
        int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headEnd < 0) {
            return;
        }
        String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
        int end = part.length;
        if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
            end -= 2;
        }
        byte[] data = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, end));
        String name = attr(head, "name");
        if (name == null) {
            return;
        }
        if (attr(head, "filename") != null) {
            files.put(name, data);
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String attr) {
        String key = " " + attr + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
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
