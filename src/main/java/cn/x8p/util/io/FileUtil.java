/*
 * Static helpers that move whole streams and files into and out of memory as text or bytes.
 * Methods taking a stream read to its end and leave closing to the caller, while those taking a
 * path open and close their own stream in a finally block.
 */
package cn.x8p.util.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil {

    public static String toString(InputStream in, String encoding) throws UnsupportedEncodingException, IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
        char[] buf = new char[1024 * 16];
        CharArrayWriter writer = new CharArrayWriter(10);
        int len = 0;
        // Reads 16K-character chunks until read returns -1 at end of input; the stream is left
        // open.
        while ((len = reader.read(buf)) > 0) {
            writer.write(buf, 0, len);
        }
        return writer.toString();

    }

    public static void write(byte[] data, String path) throws IOException {
        // FileOutputStream replaces any existing content at path.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static byte[] read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        byte[] buf;
        try {
            buf = read(in);
        } finally {
            in.close();
        }
        return buf;
    }

    public static byte[] read(InputStream in) throws IOException {
        byte[] buf = new byte[1024 * 16];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;

        // Loops until -1, so a zero-length read does not end the copy; the stream is left open.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            out.flush();
        }
        return out.toByteArray();
    }
}
