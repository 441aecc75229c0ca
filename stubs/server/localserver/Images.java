// Stand-in for the app's backend servers, for local runs and tests: the placeholder images it
// serves (one solid colour per image URL) and the picture verify code (digits drawn as segments).
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {
    /** Segments a..g of each digit, as bits 0..6. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private Images() {
    }

    /** A 64x64 image of one colour taken from the path, so that different images look different. */
    static byte[] solid(String path) {
        int rgb = path.hashCode() & 0x7F7F7F | 0x404040;
        int[] pixels = new int[64 * 64];
        java.util.Arrays.fill(pixels, rgb);
        return png(64, 64, pixels);
    }

    /** The verify code's digits, dark on light, each 14x24 pixels in a 100x36 image. */
    static byte[] digits(String code) {
        int w = 100, h = 36;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xE8F0FF);
        for (int n = 0; n < code.length(); n++) {
            int seg = DIGITS[code.charAt(n) - '0'];
            int x = 10 + n * 22, y = 6, s = 3;
            int[][] rects = {{x, y, 14, s}, {x + 11, y, s, 12}, {x + 11, y + 12, s, 12},
                    {x, y + 21, 14, s}, {x, y + 12, s, 12}, {x, y, s, 12}, {x, y + 11, 14, s}};
            for (int i = 0; i < 7; i++) {
                if ((seg & 1 << i) != 0) {
                    for (int yy = rects[i][1]; yy < rects[i][1] + rects[i][3]; yy++) {
                        for (int xx = rects[i][0]; xx < rects[i][0] + rects[i][2]; xx++) {
                            px[yy * w + xx] = 0x203060;
                        }
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** Encodes 8-bit RGB pixels as a PNG file. */
    static byte[] png(int w, int h, int[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int p = pixels[y * w + x];
                        z.write(p >> 16 & 0xFF);
                        z.write(p >> 8 & 0xFF);
                        z.write(p & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
