/*
 * Resizes and re-encodes images between Uris resolved through FileHelper, carrying EXIF data from
 * source to output. compress works on raw file bytes through ResizeImage. compress_old decodes
 * with getScaledBitmap, which relies on calculateAspectRatio and calculateSampleSize. It then
 * rotates the image by its EXIF orientation with getRotatedBitmap and writes a JPEG through the
 * content resolver.
 */
package cn.x8p.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import cn.x8p.util.image.ExifHelper;
import cn.x8p.util.image.ResizeImage;
import cn.x8p.util.io.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaInterface;

public class BitmapHelper {
	public static void compress(CordovaInterface cordova, Uri fromUri, Uri toUri,
			int mQuality, int targetWidth, int targetHeight,
			boolean cut_from) throws IOException {

		// Both Uris are turned into file-system paths because FileUtil and ExifHelper below work
		// on paths.
		String fileIn = FileHelper.getRealPath(fromUri, cordova);
		String fileOut = FileHelper.getRealPath(toUri, cordova);
		
		byte[] img = FileUtil.read(fileIn); 
		
		// A null result leaves the output file unwritten, but the EXIF copy below still runs
		// against fileOut.
		byte[] img2 = ResizeImage.resize(img, null, mQuality, targetWidth, targetHeight, cut_from);
		
		if (img2 != null) {
			FileUtil.write(img2, fileOut);
		}
		
		// EXIF is read from the source file and written into the output only after the resized
		// bytes are in place.
		ExifHelper exif = new ExifHelper();
		exif.createInFile(fileIn);
		exif.readExifData();
		exif.createOutFile(fileOut);
		exif.writeExifData();
	}

	public static void compress_old(CordovaInterface cordova, Uri fromUri, Uri toUri,
			int mQuality, int targetWidth, int targetHeight) throws IOException {
		// EXIF is read before decoding because its orientation decides the rotation; the tags are
		// written into the output at the end.
		ExifHelper exif = new ExifHelper();
		exif.createInFile(FileHelper.stripFileProtocol(fromUri.toString()));
		exif.readExifData();

		Bitmap bitmap = getScaledBitmap(cordova, FileHelper.stripFileProtocol(fromUri.toString()),
				targetWidth, targetHeight);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + fromUri);
		}

		// An orientation of 0 skips rotation and keeps the decoded bitmap as it is.
		if (exif.getOrientation() != 0) {
			bitmap = getRotatedBitmap(exif.getOrientation(), bitmap);
		}

		OutputStream os = cordova.getActivity().getContentResolver().openOutputStream(
				toUri);

		// Closing in finally releases the stream even when compress throws.
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, os);
		} finally {
			os.close();
		}

		exif.createOutFile(toUri.getPath());
		exif.writeExifData();

	}

	public static Bitmap getRotatedBitmap(int rotate, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A 180-degree turn rotates about the origin and any other angle rotates about the
		// bitmap's centre; the result is created with filtering on.
		if (rotate == 180) {
			matrix.setRotate(rotate);
		} else {
			matrix.setRotate(rotate, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
		}

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getScaledBitmap(CordovaInterface cordova, String imageUrl,
			int targetWidth, int targetHeight) throws IOException {
		Bitmap bitmap = null;

		// When neither target is positive, the whole image is decoded at full size.
		if (targetWidth <= 0 && targetHeight <= 0) {
			InputStream in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions into options.outWidth and outHeight
			// without building a bitmap.
			options.inJustDecodeBounds = true;

			// Get the dimensions of the bitmap
			InputStream in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int[] dstSize = null;

			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;

			// Zero dimensions mean the bounds pass could not read the image, so null is returned.
			if ((photoWidth == 0) || (photoHeight == 0)) {
				return null;
			}

			dstSize = calculateAspectRatio(photoWidth, photoHeight, targetWidth,
					targetHeight);

			int targetImageWidth = dstSize[0];
			int targetImageHeight = dstSize[1];

			// Determine the correct amount to scale down the image during
			// decode
			options.inJustDecodeBounds = false;
			// The bounds pass used up its stream, so a new one is opened for the real decode at
			// the sampled size, and the result is then scaled to the exact target.
			options.inSampleSize = calculateSampleSize(options.outWidth,
					options.outHeight, targetImageWidth, targetImageHeight);
			in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			Bitmap unscaledBitmap = BitmapFactory.decodeStream(in, null,
					options);
			in.close();
			if (unscaledBitmap != null) {
				bitmap = Bitmap.createScaledBitmap(unscaledBitmap,
						targetImageWidth, targetImageHeight, true);

			}
		}
		return bitmap;
	}

	/**
	 * Fills a missing side from the other and keeps the proportions; when both sides are given it
	 * shrinks one of them to fit, in integer arithmetic. For example, 4000x3000 into 800x800:
	 * origRatio 1.33 is above 1, so height becomes 800*3000/4000 = 600, giving 800x600.
	 */
	private static int[] calculateAspectRatio(int origWidth, int origHeight,
			int targetWidth, int targetHeight) {
		int newWidth = targetWidth;
		int newHeight = targetHeight;

		if (newWidth <= 0 && newHeight <= 0) {
			newWidth = origWidth;
			newHeight = origHeight;
		} else if (newWidth > 0 && newHeight <= 0) {
			newHeight = (newWidth * origHeight / origWidth);
		} else if (newWidth <= 0 && newHeight > 0) {
			newWidth = (newHeight * origWidth / origHeight);
		} else {

			double newRatio = newWidth / (double) newHeight;
			double origRatio = origWidth / (double) origHeight;

			if (origRatio > newRatio) {
				newHeight = (newWidth * origHeight) / origWidth;
			} else if (origRatio < newRatio) {
				newWidth = (newHeight * origWidth) / origHeight;
			}
		}

		int[] retval = new int[2];
		retval[0] = newWidth;
		retval[1] = newHeight;

		return retval;
	}

	/**
	 * Divides along the side that limits the fit and truncates the result. For example, 4000x3000
	 * to 800x600: the aspects are equal, so the height branch gives 3000/600 = 5.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight) {
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;

		if (srcAspect > dstAspect) {
			return srcWidth / dstWidth;
		} else {
			return srcHeight / dstHeight;
		}
	}
}
