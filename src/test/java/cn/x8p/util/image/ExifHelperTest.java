/*
 * Checks that ExifHelper reports a JPEG's EXIF orientation in degrees and copies its tags onto
 * another JPEG. Each case tags in.jpg with ExifInterface, then runs ExifHelper in a fixed order:
 * createInFile, readExifData and getOrientation, then createOutFile and writeExifData. It reads
 * the copy back with ExifInterface.
 */
package cn.x8p.util.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExifHelperTest {

	File jpeg(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// An 8×8 bitmap compressed at quality 90 gives a real JPEG that ExifInterface can write
		// tags into.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** The orientation comes out in degrees, and the tags go over to the copy. */
	@Test
	public void orientationInDegreesAndCopiedToTheOutFile() throws Exception {
		File in = jpeg("in.jpg");
		// The copy goes onto a JPEG of its own.
		File out = jpeg("out.jpg");
		int[][] cases = { { ExifInterface.ORIENTATION_ROTATE_90, 90 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_NORMAL, 0 } };
		for (int[] c : cases) {
			ExifInterface tags = new ExifInterface(in.getPath());
			tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
			tags.setAttribute(ExifInterface.TAG_MAKE, "maker");
			// Rewrites in.jpg for each case, so each pass starts from the tags just set.
			tags.saveAttributes();

			ExifHelper exif = new ExifHelper();
			exif.createInFile(in.getPath());
			exif.readExifData();
			assertEquals(c[1], exif.getOrientation());
			exif.createOutFile(out.getPath());
			exif.writeExifData();
			ExifInterface copied = new ExifInterface(out.getPath());
			assertEquals(String.valueOf(c[0]), copied.getAttribute(ExifInterface.TAG_ORIENTATION));
			assertEquals("maker", copied.getAttribute(ExifInterface.TAG_MAKE));
		}
	}
}
