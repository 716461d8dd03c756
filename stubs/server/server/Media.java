// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Media helpers: kind and size from file headers, and plain single-colour PNG images. */
public final class Media {

    /** Upload kinds as the app numbers them. */
    public static final int PICTURE = 1, GIF = 3, VIDEO = 4;

    private Media() {}

    /** 4 for an mp4 (ftyp box), 3 for a GIF, else 1. */
    public static int kind(byte[] d) {
        if (d.length >= 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
            return VIDEO;
        }
        return startsWith(d, "GIF8") ? GIF : PICTURE;
    }

    public static String contentType(byte[] d) {
        if (kind(d) == VIDEO) {
            return "video/mp4";
        }
        if (startsWith(d, "GIF8")) {
            return "image/gif";
        }
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && startsWith(java.util.Arrays.copyOfRange(d, 1, 4), "PNG")) {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** {width, height} from a PNG, GIF or JPEG header, or null when it is none of them. */
    public static int[] imageSize(byte[] d) {
        String type = contentType(d);
        if (type.equals("image/png") && d.length >= 24) {
            return new int[] {ByteBuffer.wrap(d, 16, 4).getInt(), ByteBuffer.wrap(d, 20, 4).getInt()};
        }
        if (type.equals("image/gif") && d.length >= 10) {
            return new int[] {(d[6] & 0xff) | (d[7] & 0xff) << 8, (d[8] & 0xff) | (d[9] & 0xff) << 8};
        }
        if (type.equals("image/jpeg")) {
            int i = 2;
            while (i + 9 < d.length) {
                if ((d[i] & 0xff) != 0xff) {
                    i++;
                    continue;
                }
                int marker = d[i + 1] & 0xff;
                if (marker == 0xff || marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                    i += marker == 0xff ? 1 : 2;
                    continue;
                }
                int length = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
                boolean frame = marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc;
                if (frame) {
                    int h = (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff);
                    int w = (d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff);
                    return new int[] {w, h};
                }
                i += 2 + length;
            }
        }
        return null;
    }

    /** A PNG of one colour (0xRRGGBB). */
    public static byte[] plainPng(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** The update package: a zip, as an apk is, of a manifest and 64 KB of code. */
    public static byte[] apk() {
        byte[] code = new byte[64 * 1024];
        new java.util.Random(1).nextBytes(code);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.zenvivel.fly\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(code);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The colour of "#rrggbb" (or "rrggbb"); grey when unreadable. */
    public static int parseColor(String s) {
        try {
            return Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16);
        } catch (RuntimeException e) {
            return 0x999999;
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(t);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static boolean startsWith(byte[] d, String ascii) {
        byte[] p = ascii.getBytes(StandardCharsets.US_ASCII);
        if (d.length < p.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (d[i] != p[i]) {
                return false;
            }
        }
        return true;
    }
}
