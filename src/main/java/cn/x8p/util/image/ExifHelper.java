package cn.x8p.util.image;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies EXIF tags from one image file to another: createInFile and readExifData, then
 * createOutFile and writeExifData. Pixel-size tags are not copied, since the out file is usually
 * a scaled copy.
 */
public class ExifHelper {

    private static final String[] TAGS = {
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
    };

    private ExifInterface inFile;
    private ExifInterface outFile;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void createInFile(String path) throws IOException {
        inFile = new ExifInterface(path);
    }

    /**
     * The out file must already exist; a missing file throws here.
     */
    public void createOutFile(String path) throws IOException {
        outFile = new ExifInterface(path);
    }

    /**
     * Remembers the tags the in file has; tags it lacks are skipped.
     */
    public void readExifData() {
        values.clear();
        for (String tag : TAGS) {
            String value = inFile.getAttribute(tag);
            if (value != null) {
                values.put(tag, value);
            }
        }
    }

    /**
     * Sets the read tags on the out file and saves it. With nothing read the file is left alone.
     */
    public void writeExifData() throws IOException {
        if (values.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            outFile.setAttribute(e.getKey(), e.getValue());
        }
        outFile.saveAttributes();
    }

    /**
     * The read orientation in clockwise degrees: 90, 180 or 270, and 0 for normal, unknown or
     * mirrored values.
     */
    public int getOrientation() {
        String value = values.get(ExifInterface.TAG_ORIENTATION);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            if (value != null) orientation = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // keep ORIENTATION_NORMAL
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
