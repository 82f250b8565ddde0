/*
 * Blurs a bitmap in place with a radius-10 stack blur, offered as a Fresco postprocessor through a
 * lazily created singleton. process first blurs each row into three per-channel arrays. It then
 * blurs each column of those arrays back into the pixel array and copies that array into the
 * bitmap. Each call allocates its own buffers, so the shared instance holds no state between
 * calls.
 */
package image.compress;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * 实现高斯模糊效果
 */
public class BlurPostprocessorHolder {

    /**
     * Volatile so that the unlocked first check in getInstance sees only a fully constructed
     * holder.
     */
    public static volatile BlurPostprocessorHolder instance;

    public static BlurPostprocessorHolder getInstance() {
        if (instance == null) {
            synchronized (BlurPostprocessorHolder.class) {
                if (instance == null) {
                    instance = new BlurPostprocessorHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 高斯模糊处理器
     */
    public Postprocessor postprocessor = new BasePostprocessor() {
        // Alpha is kept. Each colour channel gets a triangular kernel with weights 1..11..1 over
        // offsets -10..10, summing to 121. Pixels past an edge are replaced by the edge pixel.
        @Override
        public void process(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int x1 = width - 1;
            int y1 = height - 1;
            int len = width * height;

            int[] dv = new int[len];
            int[] dv2 = new int[len];
            int[] dv3 = new int[len];
            // Shared by both passes: per x it caches the clamped incoming column, and later per y
            // the clamped incoming row offset, hence max(width, height) entries.
            int[] vmin = new int[Math.max(width, height)];
            int vmax;
            // 预先计算除以权重总和(121)的结果
            int divSum = 256 * 121;
            // Lookup table for sum / 121. The largest possible sum is 255 × 121 = 30855, which is
            // under 256 × 121. A uniform channel of 200 sums to 24200 and maps back to 200.
            int[] dv4 = new int[divSum];
            for (vmax = 0; vmax < divSum; vmax++) {
                dv4[vmax] = (vmax / 121);
            }

            // Circular stack of the 21 window entries, each holding r, g and b, refilled at the
            // start of every row and every column.
            int[][] dstBuffer = new int[21][3];
            int p;
            int rsum;
            int gsum;
            int bsum;
            int rinsum;
            int ginsum;
            int binsum;
            int routsum;
            int goutsum;
            int boutsum;
            int stackpointer;
            int yi = 0;
            int yw = 0;
            for (int y = 0; y < height; y++) {
                rsum = gsum = bsum = rinsum = ginsum = binsum = routsum = goutsum = boutsum = 0;
                // Seeds the window at x = 0, clamping offsets to columns 0..x1. The centre and
                // left entries feed the out sums, and the right entries feed the in sums.
                for (int i = -10; i <= 10; i++) {
                    p = pixels[(yi + Math.min(x1, Math.max(i, 0)))];
                    int[] srcBuffer = dstBuffer[(i + 10)];
                    srcBuffer[0] = ((p & 0x00FF0000) >> 16);
                    srcBuffer[1] = ((p & 0x0000FF00) >> 8);
                    srcBuffer[2] = (p & 0x000000FF);

                    int rbs = 11 - Math.abs(i);
                    rsum += srcBuffer[0] * rbs;
                    gsum += srcBuffer[1] * rbs;
                    bsum += srcBuffer[2] * rbs;
                    if (i > 0) {
                        rinsum += srcBuffer[0];
                        ginsum += srcBuffer[1];
                        binsum += srcBuffer[2];
                    } else {
                        routsum += srcBuffer[0];
                        goutsum += srcBuffer[1];
                        boutsum += srcBuffer[2];
                    }
                }
                stackpointer = 10;
                for (int x = 0; x < width; x++) {
                    // Emits the value for (x, y), then slides one column. The sum drops one copy
                    // of each out entry, and the oldest entry (ten behind the centre) is replaced
                    // by the pixel at x + 11. The entry that reaches the centre moves from the in
                    // sums to the out sums.
                    dv[yi] = dv4[rsum];
                    dv2[yi] = dv4[gsum];
                    dv3[yi] = dv4[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    p = (stackpointer - 10 + 21) % 21;
                    int[] dstBuffer1 = dstBuffer[(p)];

                    routsum -= dstBuffer1[0];
                    goutsum -= dstBuffer1[1];
                    boutsum -= dstBuffer1[2];

                    // Depends only on x, so it is computed on the first row and reused by later
                    // rows.
                    if (y == 0) {
                        vmin[x] = Math.min(x + 10 + 1, x1);
                    }
                    p = pixels[(yw + vmin[x])];

                    dstBuffer1[0] = ((p & 0x00FF0000) >> 16);
                    dstBuffer1[1] = ((p & 0x0000FF00) >> 8);
                    dstBuffer1[2] = (p & 0x000000FF);

                    rinsum += dstBuffer1[0];
                    ginsum += dstBuffer1[1];
                    binsum += dstBuffer1[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % 21;
                    int[] dstBuffer2 = dstBuffer[(stackpointer % 21)];

                    routsum += dstBuffer2[0];
                    goutsum += dstBuffer2[1];
                    boutsum += dstBuffer2[2];

                    rinsum -= dstBuffer2[0];
                    ginsum -= dstBuffer2[1];
                    binsum -= dstBuffer2[2];

                    yi++;
                }
                yw += width;
            }
            // Vertical pass: the same sliding scheme per column, run over the horizontal results.
            for (int x = 0; x < width; x++) {
                rsum = gsum = bsum = rinsum = ginsum = binsum = routsum = goutsum = boutsum = 0;
                // Seeding starts ten rows above the top, and Math.max clamps those rows to row 0.
                // yp stops advancing once i reaches y1, so rows past the bottom repeat the last
                // row; with height 5, offsets 4..10 all read row 4.
                int yp = -10 * width;
                for (int i = -10; i <= 10; i++) {
                    yi = Math.max(0, yp) + x;
                    int[] srcBuffer = dstBuffer[(i + 10)];
                    srcBuffer[0] = dv[yi];
                    srcBuffer[1] = dv2[yi];
                    srcBuffer[2] = dv3[yi];

                    int rbs = 11 - Math.abs(i);
                    rsum += dv[yi] * rbs;
                    gsum += dv2[yi] * rbs;
                    bsum += dv3[yi] * rbs;
                    if (i > 0) {
                        rinsum += srcBuffer[0];
                        ginsum += srcBuffer[1];
                        binsum += srcBuffer[2];
                    } else {
                        routsum += srcBuffer[0];
                        goutsum += srcBuffer[1];
                        boutsum += srcBuffer[2];
                    }

                    if (i < y1) {
                        yp += width;
                    }
                }
                yi = x;
                stackpointer = 10;
                for (int y = 0; y < height; y++) {
                    // Keeps the source alpha and packs the averaged r, g and b back into their
                    // ARGB positions.
                    pixels[yi] = (0xFF000000 & pixels[yi] | dv4[rsum] << 16 | dv4[gsum] << 8 | dv4[bsum]);

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    p = (stackpointer - 10 + 21) % 21;
                    int[] dstBuffer1 = dstBuffer[p];

                    routsum -= dstBuffer1[0];
                    goutsum -= dstBuffer1[1];
                    boutsum -= dstBuffer1[2];

                    if (x == 0) {
                        // Offset of the row entering below the window, clamped to the last row and
                        // cached during column 0.
                        vmin[y] = (Math.min(y + 11, y1) * width);
                    }
                    p = x + vmin[y];

                    dstBuffer1[0] = dv[p];
                    dstBuffer1[1] = dv2[p];
                    dstBuffer1[2] = dv3[p];

                    rinsum += dstBuffer1[0];
                    ginsum += dstBuffer1[1];
                    binsum += dstBuffer1[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % 21;
                    int[] dstBuffer2 = dstBuffer[stackpointer];

                    routsum += dstBuffer2[0];
                    goutsum += dstBuffer2[1];
                    boutsum += dstBuffer2[2];

                    rinsum -= dstBuffer2[0];
                    ginsum -= dstBuffer2[1];
                    binsum -= dstBuffer2[2];

                    yi += width;
                }
            }
            // Writes the result back, which modifies the bitmap given to process.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Override
        public String getName() {
            return "blurPostprocessor";
        }
    };

}
