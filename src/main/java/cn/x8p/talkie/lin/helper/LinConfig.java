/*
 * Builds absolute paths under the app's files directory for the Linphone config files, CA bundle,
 * sounds, history database and ZRTP cache. It then fills the files from raw resources. Sounds,
 * schema and CA are copied only when absent, but both linphonerc files are rewritten on every
 * call. An IOException is only printed and the paths are still returned, so later files may be
 * missing.
 */
package cn.x8p.talkie.lin.helper;

import android.content.Context;
import android.util.Log;

import cn.x8p.skin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LinConfig {
    public static FilePath makeFilePathAndCopyAssets(Context c) {
        FilePath fp = makeFilePath(c);
        try {
            copyAssetsFromPackage(c, fp);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fp;
    }

    private static FilePath makeFilePath(Context context) {
        FilePath fp = new FilePath();
        // This is the directory openFileOutput writes to, so bare file names used by the copy
        // helpers land at these absolute paths.
        final String basePath = context.getFilesDir().getAbsolutePath();
        Log.d("TalkmapDebug", "basePath=" + basePath);
        fp.mLPConfigXsd = basePath + "/lpconfig.xsd";
        fp.mLinphoneFactoryConfigFile = basePath + "/linphonerc";
        fp.mLinphoneConfigFile = basePath + "/.linphonerc";
        fp.mLinphoneRootCaFile = basePath + "/rootca.pem";
        fp.mRingSoundFile = basePath + "/oldphone_mono.wav";
        fp.mRingbackSoundFile = basePath + "/ringback.wav";
        fp.mPauseSoundFile = basePath + "/toy_mono.wav";
        // The history database and ZRTP cache only get paths here; no resource is copied to them.
        fp.mChatDatabaseFile = basePath + "/linphone-history.db";
        fp.mErrorToneFile = basePath + "/error.wav";
        fp.mZrtpSecretsCacheFile = basePath + "/zrtp_secrets";
        return fp;
    }

    /**
     * Same layout as makeFilePath, with every file name prefixed by "lin_".
     */
    private static FilePath xmakeFilePath(Context context) {
        FilePath fp = new FilePath();
        final String basePath = context.getFilesDir().getAbsolutePath();
        fp.mLPConfigXsd = basePath + "/lin_lpconfig.xsd";
        fp.mLinphoneFactoryConfigFile = basePath + "/lin_linphonerc";
        fp.mLinphoneConfigFile = basePath + "/.lin_linphonerc";
        fp.mLinphoneRootCaFile = basePath + "/lin_rootca.pem";
        fp.mRingSoundFile = basePath + "/lin_oldphone_mono.wav";
        fp.mRingbackSoundFile = basePath + "/lin_ringback.wav";
        fp.mPauseSoundFile = basePath + "/lin_toy_mono.wav";
        fp.mChatDatabaseFile = basePath + "/lin_linphone-history.db";
        fp.mErrorToneFile = basePath + "/lin_error.wav";
        fp.mZrtpSecretsCacheFile = basePath + "/lin_zrtp_secrets";
        return fp;
    }

    private static void copyAssetsFromPackage(Context context, FilePath fp) throws IOException {
        copyIfNotExist(context, R.raw.oldphone_mono, fp.mRingSoundFile);
        copyIfNotExist(context, R.raw.ringback, fp.mRingbackSoundFile);
        copyIfNotExist(context, R.raw.toy_mono, fp.mPauseSoundFile);
        copyIfNotExist(context, R.raw.incoming_chat, fp.mErrorToneFile);

        copyForce(context, R.raw.linphonerc_default, fp.mLinphoneConfigFile);
        // Passing only the file name works because copyForce reduces any target to its name
        // anyway.
        copyForce(context, R.raw.linphonerc_factory, new File(fp.mLinphoneFactoryConfigFile).getName());

        copyIfNotExist(context, R.raw.lpconfig, fp.mLPConfigXsd);
        copyIfNotExist(context, R.raw.rootca, fp.mLinphoneRootCaFile);
    }

    private static void copyForce(Context context, int ressourceId, String target) throws IOException {
        // Overwrites whether or not the file exists. Mode 0 is private mode, which truncates any
        // earlier content.
        File lFileToCopy = new File(target);
        copyFromPackage(context, ressourceId, lFileToCopy.getName());
    }

    private static void copyIfNotExist(Context context, int ressourceId, String target) throws IOException {
        // The existence check uses the full path while the write uses the name only. Both point at
        // the same file because the paths are built from getFilesDir.
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(context, ressourceId, lFileToCopy.getName());
        }
    }

    private static void copyFromPackage(Context context, int ressourceId, String target) throws IOException {
        FileOutputStream lOutputStream = context.openFileOutput(target, 0);
        InputStream lInputStream = context.getResources().openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        // Copies in chunks of up to 8048 bytes until read returns -1 at end of stream, writing
        // only the count actually read.
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    /**
     * Holder of absolute paths filled by makeFilePath and read by LinCore when creating and
     * configuring the core.
     */
    public static class FilePath {
        public String mLPConfigXsd;
        public String mLinphoneFactoryConfigFile;
        public String mLinphoneConfigFile;
        public String mLinphoneRootCaFile;
        public String mRingSoundFile;
        public String mRingbackSoundFile;
        public String mPauseSoundFile;
        public String mChatDatabaseFile;
        public String mErrorToneFile;
        public String mZrtpSecretsCacheFile;
    }
}
