/*
 * Shrinks and crops encoded images into JPEG bytes on Android. The byte-array resize reads only
 * the image bounds, asks CutSize for a crop box, decodes at a reduced sample size, then hands the
 * bitmap to the Bitmap resize, which computes the box again for the smaller bitmap, crops it from
 * the centre and scales it to the target. True cut_from crops to fill the target shape; false
 * keeps the whole picture and fits it inside the target box.
 */
package cn.x8p.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResizeImage {

    /**
     * Returns null when the bounds pass finds no width or height; otherwise JPEG bytes at quality
     * mQuality.
     */
    public static byte[] resize(byte[] img, String imageType, int mQuality, int widthTo, int heightTo, boolean cut_from) {
        byte[] result = null;
        Bitmap bitmap = decode(img, widthTo, heightTo, cut_from);
        if (bitmap != null) {
            bitmap = resize(bitmap, widthTo, heightTo, cut_from);
            result = toByteArray(bitmap, mQuality);
        }

        return result;
    }

    /**
     * The box is recomputed from this bitmap's own size, so a subsampled bitmap gets a box scaled
     * to it: a decoded 200x150 with target 200x100 in fill mode takes the else branch and crops a
     * centred 200x100 at y offset 25.
     */
    public static Bitmap resize(Bitmap bitmap, int widthTo, int heightTo, boolean cut_from) {
        Size size = new Size(bitmap.getWidth(), bitmap.getHeight(), widthTo, heightTo);
        size = CutSize.cut(size, cut_from);
        bitmap = Bitmap.createBitmap(bitmap, size.xOffsetFrom, size.yOffsetFrom, size.widthFrom, size.heightFrom);
        bitmap = Bitmap.createScaledBitmap(bitmap, size.widthTo, size.heightTo, true);

        return bitmap;
    }

    private static Bitmap decode(byte[] img, int widthTo, int heightTo, boolean cut_from) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ByteArrayInputStream in = new ByteArrayInputStream(img);
        // This pass fills only outWidth and outHeight without allocating pixels; it consumes the
        // stream, so a new one is opened for the real decode.
        BitmapFactory.decodeStream(in, null, options);

        if (options.outWidth != 0 && options.outHeight != 0) {
            Size size = new Size(options.outWidth, options.outHeight, widthTo, heightTo);
            size = CutSize.cut(size, cut_from);

            options.inJustDecodeBounds = false;
            // Width ratio of the box, e.g. 800x600 to 200x100 in fill mode gives 800/200 = 4;
            // BitmapFactory rounds down to a power of two, so the decoded width stays at or above
            // the target.
            options.inSampleSize = size.widthFrom / size.widthTo;
            ByteArrayInputStream stream = new ByteArrayInputStream(img);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }

        return bitmap;
    }

    private static byte[] toByteArray(Bitmap bitmap, int mQuality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Source size, target size and the crop's top-left corner in the source; the 200 defaults are
     * overwritten by both cut methods.
     */
    public static class Size {
        public int widthFrom = 200;
        public int heightFrom = 200;
        public int widthTo = 200;
        public int heightTo = 200;
        public int xOffsetFrom = 0;
        public int yOffsetFrom = 0;

        public Size() {
        }

        public Size(int widthFrom, int heightFrom, int widthTo, int heightTo) {
            this.widthFrom = widthFrom;
            this.heightFrom = heightFrom;
            this.widthTo = widthTo;
            this.heightTo = heightTo;
        }
    }

    public static class CutSize {

        public static Size cut(Size s, boolean is_from) {
            return is_from ? cut_from(s) : cut_to(s);
        }

        /**
         * Fill mode. When the source is larger on both axes, the largest box of the target's shape
         * is taken: 800x600 to 200x100 gives width min(800, 1200) = 800, height min(600, 400) =
         * 400, centred at y offset 100, then scaled to 200x100. Otherwise each axis is clipped to
         * the smaller side with no scaling: 150x600 to 200x100 gives 150x100 at y offset 250.
         */
        public static Size cut_from(Size s) {
            Size result = new Size();
            if (s.widthFrom > s.widthTo && s.heightFrom > s.heightTo) {
                result.widthFrom = Math.min(s.widthFrom, (int) ((double) s.heightFrom / s.heightTo * s.widthTo));
                result.heightFrom = Math.min(s.heightFrom, (int) ((double) s.widthFrom / s.widthTo * s.heightTo));
                result.widthTo = s.widthTo;
                result.heightTo = s.heightTo;
            } else {
                result.widthFrom = result.widthTo = Math.min(s.widthFrom, s.widthTo);
                result.heightFrom = result.heightTo = Math.min(s.heightFrom, s.heightTo);
            }

            result.xOffsetFrom = (s.widthFrom - result.widthFrom) / 2;
            result.yOffsetFrom = (s.heightFrom - result.heightFrom) / 2;
            return result;
        }

        /**
         * Fit mode. When the source is larger on either axis, the whole source is kept at offset 0
         * and the target shrinks to the source's shape: 800x600 into 200x200 gives width min(200,
         * 266) = 200, height min(200, 150) = 150. Otherwise the source keeps its own size.
         */
        public static Size cut_to(Size s) {
            Size result = new Size();
            if (s.widthFrom > s.widthTo || s.heightFrom > s.heightTo) {

                // A zero or negative target side is replaced by the source side, written back into
                // the caller's Size; 800x600 with target 200x0 ends at 200x150.
                if (s.widthTo <= 0) s.widthTo = s.widthFrom;
                if (s.heightTo <= 0) s.heightTo = s.heightFrom;

                result.widthTo = Math.min(s.widthTo, (int) ((double) s.heightTo / s.heightFrom * s.widthFrom));
                result.heightTo = Math.min(s.heightTo, (int) ((double) s.widthTo / s.widthFrom * s.heightFrom));

                result.widthFrom = s.widthFrom;
                result.heightFrom = s.heightFrom;

            } else {

                if (s.widthTo <= 0) s.widthTo = s.widthFrom;
                if (s.heightTo <= 0) s.heightTo = s.heightFrom;

                result.widthFrom = result.widthTo = Math.min(s.widthFrom, s.widthTo);
                result.heightFrom = result.heightTo = Math.min(s.heightFrom, s.heightTo);
            }

            result.xOffsetFrom = (s.widthFrom - result.widthFrom) / 2;
            result.yOffsetFrom = (s.heightFrom - result.heightFrom) / 2;
            return result;
        }
    }
}
