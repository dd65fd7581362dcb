package cn.x8p.skin.gap_media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import cn.x8p.media.FileHelper;
import cn.x8p.util.image.ExifHelper;
import cn.x8p.skin.util.FileUtil;
import cn.x8p.skin.util.ResizeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaInterface;

public class BitmapHelper {
	
	/**
	 * Resizes the image at fromUri into toUri through ResizeImage, then copies EXIF data from the
	 * source file onto the output file.
	 */
	public static void compress(CordovaInterface cordova, Uri fromUri, Uri toUri, int mQuality, int targetWidth,  int targetHeight, boolean cut_from) throws IOException
	{
		
		String  fileIn = FileHelper.getRealPath(fromUri, cordova);
		String  fileOut = FileHelper.getRealPath(toUri, cordova);
		
	    FileHelper.ensure_parent_dir(fileIn);
	    FileHelper.ensure_parent_dir(fileOut);
		
	    byte [] img = FileUtil.read(fileIn);
	    byte [] img2 = ResizeImage.resize(img, null,  mQuality , targetWidth, targetHeight, cut_from );
	    // A null resize result leaves fileOut unwritten by this call, yet the EXIF copy below
	    // still targets it.
	    if ( img2 != null )
	    {
		    FileUtil.write(img2,fileOut);
	    }

		
		ExifHelper exif = new ExifHelper();
		exif.createInFile(fileIn);
		exif.readExifData();
		exif.createOutFile( fileOut );
		exif.writeExifData();
		
	}
	
	public static void compress_old(CordovaInterface cordova, Uri fromUri, Uri toUri, int mQuality, int targetWidth,  int targetHeight ) throws IOException{
		ExifHelper exif = new ExifHelper();
		exif.createInFile(FileHelper.stripFileProtocol(fromUri.toString()));
		exif.readExifData();
	
		Bitmap bmp = getScaledBitmap(cordova ,  FileHelper.stripFileProtocol(fromUri.toString()), targetWidth, targetHeight);
	
		if (exif.getOrientation() != 0) {
			bmp = getRotatedBitmap(exif.getOrientation(), bmp);
		} 
		
		OutputStream os = cordova.getActivity().getContentResolver().openOutputStream(toUri);
		bmp.compress(Bitmap.CompressFormat.JPEG, mQuality, os);  
		os.close();
	
		exif.createOutFile(toUri.getPath());
		exif.writeExifData();
	}

	public static Bitmap getRotatedBitmap(int rotate, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		if (rotate == 180) {
			matrix.setRotate(rotate);
		} else {
			// 3x3 transformation matrix
			matrix.setRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	
	public static Bitmap getScaledBitmap(CordovaInterface cordova, String imageUrl, int targetWidth, int targetHeight) throws IOException {
		Bitmap scaledBitmap = null;

		if (targetWidth > 0 || targetHeight > 0) {

	        // Read only the bounds first, then calculate the size that keeps the aspect ratio
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(FileHelper.getInputStreamFromUriString(imageUrl, cordova), null, options);
	        // Returning on a zero bound keeps calculateAspectRatio from dividing by a zero
	        // dimension.
	        if ( options.outWidth == 0 || options.outHeight == 0 )			return null;
	        int[] widthHeight = calculateAspectRatio(options.outWidth, options.outHeight, targetWidth, targetHeight);
	
	        options.inJustDecodeBounds = false;
	        // Example: 4000x3000 to 1000x750 gives 4. The decoder treats values of 1 or less as 1,
	        // including 0 when the target is larger than the source. It rounds other values down
	        // to a power of two, so the decoded bitmap may still be larger than the target.
	        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, widthHeight[0], widthHeight[1] );
	
	        //Use the options variable to have the bitmap returned "pre-sampled" so we don't get OOM exceptions
	        //Need to create a new call to decodeStream so we can clear the old options and use a new sampleSize
	        InputStream s1 = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
	        Bitmap unscaledBitmap = BitmapFactory.decodeStream(s1, null, options);
	
	        if (unscaledBitmap != null) {
	            // The exact target size comes from this step, since sampling only shrinks by whole
	            // factors.
	            scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, widthHeight[0], widthHeight[1], true);
	        }

		} else {
			scaledBitmap = BitmapFactory.decodeStream(FileHelper.getInputStreamFromUriString(imageUrl, cordova));
		}
		
		return scaledBitmap;
	}
	
	/**
	 * Maintain the aspect ratio so the resulting image does not look smooshed
	 * 
	 * @param origWidth
	 * @param origHeight
	 * @return the new width and height
	 */
	private static int[] calculateAspectRatio(int origWidth, int origHeight, int targetWidth, int targetHeight) {
		int newWidth = targetWidth;
		int newHeight = targetHeight;

		// If no new width or height were specified return the original bitmap
		if (newWidth <= 0 && newHeight <= 0) {
			newWidth = origWidth;
			newHeight = origHeight;
		}
		// Only the width was specified
		else if (newWidth > 0 && newHeight <= 0) {
			// Integer division truncates: 4000x3000 with width 800 gives height 600. The product
			// newWidth * origHeight overflows int once it passes Integer.MAX_VALUE.
			newHeight = (newWidth * origHeight) / origWidth;
		}
		// only the height was specified
		else if (newWidth <= 0 && newHeight > 0) {
			newWidth = (newHeight * origWidth) / origHeight;
		}
		// If the user specified both a positive width and height
		else {
			double newRatio = newWidth / (double) newHeight;
			double origRatio = origWidth / (double) origHeight;

			// Fits the image inside the target box, keeping the original ratio: 4000x3000 into
			// 800x800 gives 800x600. Equal ratios keep both targets.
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
	 * Divides along the dimension that limits the fit, e.g. 4000x3000 into 800x600 gives 5. A zero
	 * dstWidth or dstHeight throws ArithmeticException.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {

	    final float srcAspect = (float)srcWidth / (float)srcHeight;
	    final float dstAspect = (float)dstWidth / (float)dstHeight;

	    if (srcAspect > dstAspect) {
	        return srcWidth / dstWidth;
	    } else {
	        return srcHeight  / dstHeight;
	    }
	}

}
