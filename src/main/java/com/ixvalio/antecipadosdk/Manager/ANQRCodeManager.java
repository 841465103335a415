/*
 * Encodes the text's UTF-8 bytes into a QR module matrix and renders it as a square
 * black-and-white bitmap on the AsyncTask's worker thread; the handler gets the result on the main
 * thread. encode picks the version and builds the data and Reed-Solomon codewords. It then draws
 * the fixed patterns into one matrix while a parallel function matrix marks reserved modules,
 * which codeword placement, masking and scoring leave alone. Each of the eight masks is XORed on,
 * scored and XORed off again, and the best one is applied last with its format bits.
 */
package com.ixvalio.antecipadosdk.Manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ixvalio.antecipadosdk.Interfaces.QRCodeHandler;

import java.nio.charset.StandardCharsets;

/**
 * Draws a text as a QR code (ISO/IEC 18004: byte mode, error correction level M, the smallest
 * version that holds it, the mask with the lowest penalty) off the main thread and hands the
 * bitmap, or null when the text does not fit, to the handler.
 */
public class ANQRCodeManager extends AsyncTask<Void, Void, Bitmap> {

    /** Side of the bitmap in pixels (before rounding to whole modules). */
    private static final int SIDE = 600;
    /**
     * Light border, in modules, drawn around the symbol on every side.
     */
    private static final int QUIET_ZONE = 4;
    /** Level M, per version 1-40: error correction codewords per block and number of blocks. */
    private static final int[] ECC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26,
            26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28};
    /**
     * Entry 0 is a placeholder, so both tables are indexed by version directly.
     */
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18,
            20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49};

    private final String text;
    private final QRCodeHandler handler;

    public ANQRCodeManager(String text, QRCodeHandler handler) {
        this.text = text;
        this.handler = handler;
    }

    /**
     * Cancellation is checked only after the costly encode; a cancelled task returns null, just as
     * an oversize text does.
     */
    @Override
    protected Bitmap doInBackground(Void... voids) {
        boolean[][] qr = encode(text.getBytes(StandardCharsets.UTF_8));
        if (qr == null || isCancelled()) {
            return null;
        }
        int modules = qr.length + 2 * QUIET_ZONE;
        // Module size in whole pixels, at least 1; the bitmap side is modules * scale. Example:
        // version 1 has 21 modules, plus 8 for the border makes 29, and scale 600 / 29 = 20 gives
        // a 580 px square.
        int scale = Math.max(1, SIDE / modules);
        int[] pixels = new int[modules * scale * modules * scale];
        for (int i = 0; i < pixels.length; i++) {
            // Maps a pixel index to module coordinates: column and row in pixels, divided by
            // scale, shifted by the quiet zone. Border modules come out negative or past qr.length
            // and stay white.
            int x = i % (modules * scale) / scale - QUIET_ZONE;
            int y = i / (modules * scale) / scale - QUIET_ZONE;
            boolean dark = x >= 0 && y >= 0 && x < qr.length && y < qr.length && qr[y][x];
            pixels[i] = dark ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, modules * scale, modules * scale, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs on the main thread; a null bitmap is passed on too, so the handler must accept it.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (handler != null) {
            handler.onPostGenerator(bitmap);
        }
    }

    // ------------------------------------------------------------------ encoder

    /** The module matrix ([row][column], true = dark), or null when the data exceed version 40. */
    static boolean[][] encode(byte[] data) {
        // Finds the smallest version whose data capacity holds the 4-bit mode, the count field and
        // 8 bits per byte. The count field is 8 bits below version 10 and 16 from version 10 on.
        // Example: 10 bytes need 4 + 8 + 80 = 92 bits, and version 1 holds 16 codewords = 128
        // bits, so version 1 is used. 15 bytes need 132 bits and move to version 2.
        int version = 1;
        while (version <= 40 && 4 + (version < 10 ? 8 : 16) + data.length * 8 > dataCodewords(version) * 8) {
            version++;
        }
        if (version > 40) {
            return null;
        }
        byte[] codewords = addErrorCorrection(dataBits(data, version), version);
        // The side grows by 4 modules per version: 21 at version 1, 177 at version 40.
        int size = version * 4 + 17;
        boolean[][] modules = new boolean[size][size];
        // Filled before drawCodewords, so data bits go only into modules no pattern or info area
        // owns.
        boolean[][] function = new boolean[size][size];
        drawFunctionPatterns(modules, function, version);
        drawCodewords(modules, function, codewords);
        int best = 0;
        long minPenalty = Long.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            applyMask(modules, function, mask);
            drawFormat(modules, function, mask);
            long penalty = penalty(modules);
            // Strict less-than keeps the lowest-numbered mask on a tie.
            if (penalty < minPenalty) {
                best = mask;
                minPenalty = penalty;
            }
            // Undoing the mask restores the unmasked data for the next try; the format bits are
            // simply overwritten on the next pass.
            applyMask(modules, function, mask);
        }
        applyMask(modules, function, best);
        drawFormat(modules, function, best);
        return modules;
    }

    /**
     * Counts the modules left for data and error correction once the function patterns are taken
     * out. From version 7 on, 36 more go to the two 18-module version blocks. Example: version 1
     * gives (16 + 128) * 1 + 64 = 208 modules, or 26 codewords.
     */
    private static int rawDataModules(int version) {
        int result = (16 * version + 128) * version + 64;
        if (version >= 2) {
            int align = version / 7 + 2;
            result -= (25 * align - 10) * align - 55;
            if (version >= 7) {
                result -= 36;
            }
        }
        return result;
    }

    /**
     * All codewords minus the error-correction ones. Example: version 1 has 26 - 10 * 1 = 16.
     */
    private static int dataCodewords(int version) {
        return rawDataModules(version) / 8 - ECC_PER_BLOCK[version] * BLOCKS[version];
    }

    /** Mode 0100 (byte), the count, the bytes, a terminator, then pad bytes 0xEC 0x11. */
    private static byte[] dataBits(byte[] data, int version) {
        // The array starts zeroed, which appendBits relies on: it sets only 1 bits and merely
        // advances past 0 bits.
        byte[] out = new byte[dataCodewords(version)];
        // One-element array used as a bit position that appendBits can advance.
        int[] bit = {0};
        appendBits(out, bit, 4, 4);
        appendBits(out, bit, data.length, version < 10 ? 8 : 16);
        for (byte b : data) {
            appendBits(out, bit, b & 0xff, 8);
        }
        // Terminator of up to four zero bits, shortened when fewer bits remain; it only moves the
        // position.
        appendBits(out, bit, 0, Math.min(4, out.length * 8 - bit[0]));
        // Pad bytes start at the next whole byte; the loop's XOR toggles pad between 0xEC and 0x11
        // on each step.
        int position = (bit[0] + 7) / 8;
        for (int pad = 0xEC; position < out.length; pad ^= 0xEC ^ 0x11) {
            out[position++] = (byte) pad;
        }
        return out;
    }

    /**
     * Writes the low length bits of value, most significant first, starting at bit[0], filling
     * each byte from its top bit.
     */
    private static void appendBits(byte[] out, int[] bit, int value, int length) {
        for (int i = length - 1; i >= 0; i--, bit[0]++) {
            if ((value >>> i & 1) != 0) {
                out[bit[0] >>> 3] |= (byte) (0x80 >>> (bit[0] & 7));
            }
        }
    }

    /** Splits the data into blocks, adds each block's Reed-Solomon codewords and interleaves them. */
    private static byte[] addErrorCorrection(byte[] data, int version) {
        int blocks = BLOCKS[version];
        int eccLength = ECC_PER_BLOCK[version];
        int raw = rawDataModules(version) / 8;
        // The last raw % blocks blocks are one codeword longer. Example: version 9 has 292
        // codewords in 5 blocks, so 3 short blocks of 58 and 2 long ones of 59. With 22 ECC
        // codewords each, they carry 36 and 37 data codewords (3 * 36 + 2 * 37 = 182).
        int shortBlocks = blocks - raw % blocks;
        int shortLength = raw / blocks;
        byte[] divisor = reedSolomonDivisor(eccLength);
        byte[][] all = new byte[blocks][];
        for (int i = 0, k = 0; i < blocks; i++) {
            int dataLength = shortLength - eccLength + (i < shortBlocks ? 0 : 1);
            // Every block gets the long length. In a short block the slot at index dataLength
            // stays unused, because the ECC is copied to the end.
            byte[] block = new byte[shortLength + 1];
            System.arraycopy(data, k, block, 0, dataLength);
            k += dataLength;
            byte[] ecc = reedSolomonRemainder(block, dataLength, divisor);
            System.arraycopy(ecc, 0, block, block.length - eccLength, eccLength);
            all[i] = block;
        }
        byte[] result = new byte[raw];
        for (int i = 0, k = 0; i < shortLength + 1; i++) {
            for (int j = 0; j < blocks; j++) {
                // Interleaves position by position across blocks and skips the unused slot of each
                // short block, so the result holds exactly raw codewords.
                if (i != shortLength - eccLength || j >= shortBlocks) {
                    result[k++] = all[j][i];
                }
            }
        }
        return result;
    }

    /**
     * Coefficients of the generator polynomial whose roots are 2^0 to 2^(degree-1) in GF(2^8),
     * highest degree first with the leading 1 left out. Each outer pass multiplies the running
     * product by (x - root).
     */
    private static byte[] reedSolomonDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) multiply(result[j] & 0xff, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        return result;
    }

    /**
     * Remainder of polynomial division, kept as a shift register. Each data byte XORed with the
     * head is the factor; the divisor times that factor is XORed into the shifted remainder. Only
     * the first length bytes of data are divided.
     */
    private static byte[] reedSolomonRemainder(byte[] data, int length, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (int n = 0; n < length; n++) {
            int factor = (data[n] ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) multiply(divisor[i] & 0xff, factor);
            }
        }
        return result;
    }

    /** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    private static int multiply(int x, int y) {
        int z = 0;
        // Shift-and-add over y's bits from the top, reducing by 0x11D whenever bit 8 appears; x
        // and y must be below 256.
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static void set(boolean[][] modules, boolean[][] function, int x, int y, boolean dark) {
        modules[y][x] = dark;
        function[y][x] = true;
    }

    /**
     * Draws every fixed pattern and reserves its modules in function; the later steps overwrite
     * parts of the earlier ones, so the order matters.
     */
    private static void drawFunctionPatterns(boolean[][] modules, boolean[][] function, int version) {
        int size = modules.length;
        // Timing lines at row and column 6, dark on even indices; the finders drawn next overwrite
        // the parts that cross them.
        for (int i = 0; i < size; i++) {
            set(modules, function, 6, i, i % 2 == 0);
            set(modules, function, i, 6, i % 2 == 0);
        }
        // Finder centres. The 9x9 area around each is dark except the rings at distance 2 and 4,
        // which gives the 7x7 finder plus its light separator.
        int[][] finders = {{3, 3}, {size - 4, 3}, {3, size - 4}};
        for (int[] f : finders) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int distance = Math.max(Math.abs(dx), Math.abs(dy));
                    // Clips the separator ring where it would fall outside the symbol.
                    if (f[0] + dx >= 0 && f[0] + dx < size && f[1] + dy >= 0 && f[1] + dy < size) {
                        set(modules, function, f[0] + dx, f[1] + dy, distance != 2 && distance != 4);
                    }
                }
            }
        }
        int[] align = alignmentPositions(version, size);
        for (int i = 0; i < align.length; i++) {
            for (int j = 0; j < align.length; j++) {
                // Positions that would overlap the three finders are skipped; elsewhere a 5x5
                // pattern is drawn, dark except the ring at distance 1.
                boolean corner = i == 0 && j == 0 || i == 0 && j == align.length - 1 || i == align.length - 1 && j == 0;
                for (int dy = -2; !corner && dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        set(modules, function, align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                    }
                }
            }
        }
        // The mask 0 format bits only reserve the format areas in function; encode redraws them
        // for each mask.
        drawFormat(modules, function, 0);
        if (version >= 7) {
            // Appends a 12-bit BCH remainder to the 6-bit version to form 18 bits, placed as two
            // 6x3 blocks by the top-right and bottom-left finders.
            int remainder = version;
            for (int i = 0; i < 12; i++) {
                remainder = (remainder << 1) ^ ((remainder >>> 11) * 0x1F25);
            }
            int bits = version << 12 | remainder;
            for (int i = 0; i < 18; i++) {
                boolean dark = (bits >>> i & 1) != 0;
                set(modules, function, size - 11 + i % 3, i / 3, dark);
                set(modules, function, i / 3, size - 11 + i % 3, dark);
            }
        }
    }

    /**
     * Alignment centres along one axis: the first at 6, the last at size - 7, the rest spaced by
     * an even step going backwards, with version 32 using a fixed step. Example: version 7 has
     * count 3 and step (28 + 6 + 1) / 4 * 2 = 16, so size 45 gives 6, 22, 38.
     */
    private static int[] alignmentPositions(int version, int size) {
        if (version == 1) {
            return new int[0];
        }
        int count = version / 7 + 2;
        int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
        int[] result = new int[count];
        result[0] = 6;
        for (int i = count - 1, position = size - 7; i >= 1; i--, position -= step) {
            result[i] = position;
        }
        return result;
    }

    /** Both copies of the 15 format bits (level M = 00, then the mask) and the dark module. */
    private static void drawFormat(boolean[][] modules, boolean[][] function, int mask) {
        int size = modules.length;
        int data = mask;
        int remainder = data;
        // 10-bit BCH remainder of the 5 format data bits; the 15-bit word is then XORed with a
        // fixed pattern.
        for (int i = 0; i < 10; i++) {
            remainder = (remainder << 1) ^ ((remainder >>> 9) * 0x537);
        }
        int bits = (data << 10 | remainder) ^ 0x5412;
        // The first copy runs down column 8 and along row 8 around the top-left finder, skipping
        // the timing modules at index 6.
        for (int i = 0; i <= 5; i++) {
            set(modules, function, 8, i, bit(bits, i));
        }
        set(modules, function, 8, 7, bit(bits, 6));
        set(modules, function, 8, 8, bit(bits, 7));
        set(modules, function, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(modules, function, 14 - i, 8, bit(bits, i));
        }
        // The second copy puts bits 0-7 along row 8 from the right edge and bits 8-14 down column
        // 8 at the bottom; the last call sets the always-dark module.
        for (int i = 0; i < 8; i++) {
            set(modules, function, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(modules, function, 8, size - 15 + i, bit(bits, i));
        }
        set(modules, function, 8, size - 8, true);
    }

    private static boolean bit(int value, int i) {
        return (value >>> i & 1) != 0;
    }

    /** Codeword bits in the two-column zigzag from the bottom right, skipping function modules. */
    private static void drawCodewords(boolean[][] modules, boolean[][] function, byte[] codewords) {
        int size = modules.length;
        int i = 0;
        // Goes through two-module-wide column pairs, starting at the right edge.
        for (int right = size - 1; right >= 1; right -= 2) {
            // Column 6 holds the vertical timing pattern, so the pairs from there on shift left by
            // one, covering 5-4, 3-2 and 1-0.
            if (right == 6) {
                right = 5;
            }
            for (int vertical = 0; vertical < size; vertical++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // The direction alternates per pair: upward for the pair at the right edge,
                    // downward for the next, and so on.
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vertical : vertical;
                    // Modules left over after all codeword bits stay light before masking.
                    if (!function[y][x] && i < codewords.length * 8) {
                        modules[y][x] = (codewords[i >>> 3] >>> (7 - (i & 7)) & 1) != 0;
                        i++;
                    }
                }
            }
        }
    }

    /** XORs the mask pattern over the data modules (applying it twice undoes it). */
    private static void applyMask(boolean[][] modules, boolean[][] function, int mask) {
        for (int y = 0; y < modules.length; y++) {
            for (int x = 0; x < modules.length; x++) {
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                // Function modules never flip, so the patterns and format areas survive every
                // mask.
                modules[y][x] ^= invert && !function[y][x];
            }
        }
    }

    /** The four penalty rules: runs of 5+, 2x2 blocks, finder-like runs, dark/light balance. */
    private static long penalty(boolean[][] m) {
        int size = m.length;
        long result = 0;
        int dark = 0;
        // Pass 0 scans rows and pass 1 columns; the dark count is taken only in pass 0, so each
        // module counts once.
        for (int pass = 0; pass < 2; pass++) {
            for (int a = 0; a < size; a++) {
                int run = 0;
                for (int b = 0; b < size; b++) {
                    boolean here = pass == 0 ? m[a][b] : m[b][a];
                    boolean before = b > 0 && (pass == 0 ? m[a][b - 1] : m[b - 1][a]);
                    run = b > 0 && here == before ? run + 1 : 1;
                    // Same-colour run rule: 3 points when a run reaches 5, plus 1 for each further
                    // module. Example: a run of 7 scores 3 + 1 + 1 = 5.
                    result += run == 5 ? 3 : run > 5 ? 1 : 0;
                    // Each 11-module window matching the finder-like pattern with 4 light modules
                    // on either side adds 40.
                    if (b + 11 <= size) {
                        StringBuilder s = new StringBuilder();
                        for (int k = b; k < b + 11; k++) {
                            s.append((pass == 0 ? m[a][k] : m[k][a]) ? '1' : '0');
                        }
                        result += "10111010000".contentEquals(s) || "00001011101".contentEquals(s) ? 40 : 0;
                    }
                    dark += pass == 0 && here ? 1 : 0;
                }
            }
        }
        // Each 2x2 square of one colour adds 3; overlapping squares each count.
        for (int y = 0; y + 1 < size; y++) {
            for (int x = 0; x + 1 < size; x++) {
                boolean c = m[y][x];
                result += c == m[y][x + 1] && c == m[y + 1][x] && c == m[y + 1][x + 1] ? 3 : 0;
            }
        }
        int total = size * size;
        // Balance term: the dark share's distance from 50 % in 5 % steps, rounded up, times 10,
        // minus 10. Example: size 21 has 441 modules; with 250 dark, (|5000 - 4410| + 440) / 441 =
        // 2, so 20 - 10 = 10.
        return result + (Math.abs(dark * 20 - total * 10) + total - 1) / total * 10 - 10;
    }
}
