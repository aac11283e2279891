/* Stand-in for the app's server: plain placeholder files for the pictures, videos, audio, packages and share pages that its
 * data names (a solid grey square for every picture). */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Placeholders {
    private static final int SIDE = 64;

    private Placeholders() {
    }

    static boolean serves(String path) {
        return path.matches(".*\\.(png|jpe?g|gif|webp|bmp|mp4|mp3|apk|html?)$");
    }

    static Reply reply(String path) {
        if (path.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
            return Reply.bytes(png(), "image/png");
        }
        if (path.endsWith(".html") || path.endsWith(".htm")) {
            return Reply.bytes(("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8),
                    "text/html; charset=utf-8");
        }
        // A small file of fixed length stands for a video, audio or package.
        byte[] data = new byte[32 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg"
                : "application/vnd.android.package-archive";
        return Reply.bytes(data, type);
    }

    /** A solid grey square as a PNG. */
    static byte[] png() {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < SIDE; y++) {
            raw.write(0);
            for (int x = 0; x < SIDE * 3; x++) {
                raw.write(0xB0);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(SIDE).putInt(SIDE).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
