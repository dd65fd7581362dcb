/*
 * Two enums of shared constants: audio output routes, and common folder pages with a convert
 * method that turns a numeric code into a page.
 */
package cn.x8p.skin.gap_data;

public class Constant {
    public enum AudioState {
        EARPIECE, SPEAKER, BLUETOOTH
    }

    public enum CommonPage {
        root, user, documents, downloads, broadcasts, barcodes, dcim, pictures, music, movies;

        /**
         * Maps 1 to 9 onto the pages after root, in declared order, so 3 gives downloads and 9
         * gives movies; 0, negatives and anything above 9 return root.
         */
        public static CommonPage convert(int n) {
            // Root is the default, so any unmatched code falls through to it.
            CommonPage c = CommonPage.root;
            if (n == 1)
                c = CommonPage.user;
            else if (n == 2)
                c = CommonPage.documents;
            else if (n == 3)
                c = CommonPage.downloads;
            else if (n == 4)
                c = CommonPage.broadcasts;
            else if (n == 5)
                c = CommonPage.barcodes;
            else if (n == 6)
                c = CommonPage.dcim;
            else if (n == 7)
                c = CommonPage.pictures;
            else if (n == 8)
                c = CommonPage.music;
            else if (n == 9)
                c = CommonPage.movies;
            return c;
        }
    }
}
