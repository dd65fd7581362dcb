/*
 * Shrinks encoded image bytes to a target box and re-encodes them as JPEG, returning null when the
 * bytes cannot be decoded. The bytes are decoded twice: first for bounds only, to choose an
 * integer sample size, then for real. CutSize then centre-crops and scales the decoded bitmap.
 * Size carries source and target dimensions plus the crop offset. With cut_from true, the crop
 * fills the target box; with false, the image fits inside it.
 */
package cn.x8p.skin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResizeImage {
	/**
	 * Returns null when decode gives no bitmap. Otherwise it crops and scales, then compresses the
	 * bitmap with quality mQuality.
	 */
	public static byte[] resize(byte[] img, String imageType, int mQuality, int widthTo, int heightTo, boolean cut_from) {
		Bitmap bm = ResizeImage.decode(img, widthTo, heightTo, cut_from);
		byte[] img2 = null;
		if (bm != null) {
			Bitmap bm2 = ResizeImage.resize(bm, widthTo, heightTo, cut_from);
			img2 = ResizeImage.toByteArray(bm2, mQuality);
		}
		return img2;
	}

	/**
	 * The crop is recomputed from the sampled bitmap's own size. For a 1000x500 source with a
	 * 200x200 target, sampling by 2 gives 500x250. cut_from then crops a 250x250 square at x
	 * offset 125, and the square is scaled to 200x200 with filtering.
	 */
	public static Bitmap resize(Bitmap bm, int widthTo, int heightTo, boolean cut_from) {
		Size s = new Size(bm.getWidth(), bm.getHeight(), widthTo, heightTo);
		Size s2 = CutSize.cut(s, cut_from);

		// create a cropped bitmap
		Bitmap bm2 = Bitmap.createBitmap(bm,
				s2.xOffsetFrom, s2.yOffsetFrom,
				s2.widthFrom, s2.heightFrom);
	    // create a scaled bitmap
	    return Bitmap.createScaledBitmap(bm2, 
	    		s2.widthTo, s2.heightTo, true);
	}
	/**
	 * The first pass fills only outWidth and outHeight. A zero there means the bounds are unknown,
	 * and null is returned. inSampleSize is integer division: crop width 500 over target 200 gives
	 * 2, so the decode is never smaller than the target.
	 */
	private static Bitmap decode(byte[] img, int widthTo, int heightTo, boolean cut_from) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    ByteArrayInputStream in = new ByteArrayInputStream(img);
	    BitmapFactory.decodeStream(in, null, options);
	    if (options.outWidth != 0 && options.outHeight != 0) {
	    	Size s = new Size(options.outWidth, options.outHeight, widthTo, heightTo);
	    	Size s2 = CutSize.cut(s, cut_from);
		    options.inJustDecodeBounds = false;
		    options.inSampleSize = s2.widthFrom / s2.widthTo;
		    ByteArrayInputStream in2 = new ByteArrayInputStream(img);
		    bitmap = BitmapFactory.decodeStream(in2, null, options);
	    }
	    
		return bitmap;
	}
	static public class CutSize {
		/**
		 * true selects cut_from (fill the target and crop the overflow). false selects cut_to (fit
		 * inside the target).
		 */
		static public Size cut(Size s, boolean is_from) {
			return is_from?cut_from(s):cut_to(s);
		}
		/**
		 * When the source is larger in both axes, it takes the largest centred region with the
		 * target's aspect ratio. For 1000x500 into 200x200 that is 500x500 at x offset 250.
		 * Otherwise each axis is clipped to the smaller of source and target and left unscaled.
		 * For 150x400 into 200x200 that is 150x200 at y offset 100.
		 */
		static public Size cut_from(Size s) {
			Size s2 = new Size();
		    
		    if (s.widthFrom > s.widthTo && s.heightFrom > s.heightTo) {
		    	s2.widthFrom = Math.min(s.widthFrom, (int) ((double) s.heightFrom / (double) s.heightTo * s.widthTo));
		    	s2.heightFrom = Math.min(s.heightFrom, (int) ((double) s.widthFrom / (double) s.widthTo * s.heightTo));
		    	s2.widthTo = s.widthTo;
		    	s2.heightTo = s.heightTo;
		    } else {
		    	s2.widthTo = s2.widthFrom = Math.min(s.widthFrom, s.widthTo);
		    	s2.heightTo = s2.heightFrom = Math.min(s.heightFrom, s.heightTo);
		    }
		    s2.xOffsetFrom = (s.widthFrom - s2.widthFrom) / 2;
		    s2.yOffsetFrom = (s.heightFrom - s2.heightFrom) / 2;
		    
		    return s2;
		}
		/**
		 * A non-positive target side is replaced by the source side, and this changes the passed
		 * Size. When the source is larger in both axes, the whole source is kept and the target
		 * shrinks to its aspect ratio. For 1000x500 into 200x200 that gives 200x100 with zero
		 * offsets. Otherwise both sides are clipped to the smaller value.
		 */
		static public Size cut_to(Size s) {
			Size s2 = new Size();
		    
		    if (s.widthFrom > s.widthTo && s.heightFrom > s.heightTo) {
		    	if (s.widthTo <= 0) {
		    		s.widthTo = s.widthFrom;
		    	}
		    	if (s.heightTo <= 0) {
		    		s.heightTo = s.heightFrom;
		    	}
		    	s2.widthTo = Math.min(s.widthTo, (int) ((double) s.heightTo / (double) s.heightFrom * s.widthFrom));
		    	s2.heightTo = Math.min(s.heightTo, (int) ((double) s.widthTo / (double) s.widthFrom * s.heightFrom));
		    	s2.widthFrom = s.widthFrom;
		    	s2.heightFrom = s.heightFrom;
		    } else {
		    	if (s.widthTo <= 0) {
		    		s.widthTo = s.widthFrom;
		    	}
		    	if (s.heightTo <= 0) {
		    		s.heightTo = s.heightFrom;
		    	}
		    	s2.widthFrom = s2.widthTo = Math.min(s.widthFrom, s.widthTo);
		    	s2.heightFrom = s2.heightTo = Math.min(s.heightFrom, s.heightTo);
		    }
		    s2.xOffsetFrom = (s.widthFrom - s2.widthFrom) / 2;
		    s2.yOffsetFrom = (s.heightFrom - s2.heightFrom) / 2;
		    
		    return s2;
		}
	}
	/**
	 * The From fields describe the crop in source pixels, and the To fields describe the output.
	 * The offsets locate the crop's top-left corner.
	 */
	static public class Size {
		public int widthFrom;
	    public int heightFrom;
	    public int widthTo;
	    public int heightTo;
	    
	    public int xOffsetFrom;
	    public int yOffsetFrom;
	    
	    /**
	     * cut_from and cut_to overwrite every one of these defaults.
	     */
	    public Size() { 
	    	widthFrom = 200;
	    	heightFrom = 200;
	    	widthTo = 200;
	    	heightTo = 200;
	    	xOffsetFrom = 0;
	    	yOffsetFrom = 0;
	    }
	    public Size(int widthFrom, int heightFrom, int widthTo, int heightTo) {
	    	this.widthFrom = widthFrom;
	    	this.heightFrom = heightFrom;
	    	this.widthTo = widthTo;
	    	this.heightTo = heightTo;
		}
	}
	/**
	 * The output is always JPEG, whatever image type the caller named.
	 */
	private static byte[] toByteArray(Bitmap bm2, int mQuality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm2.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return out.toByteArray();
	}
}
