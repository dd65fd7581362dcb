/*
 * Static helpers that read a whole file or stream into memory, as bytes or as text in a named
 * charset, and write a byte array to a file path.
 */
package cn.x8p.skin.util;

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
	/**
	 * Reads the stream in 16384-char chunks until read() reports end of stream. It returns all
	 * decoded text as one String. Neither the reader nor the stream is closed here, so the caller
	 * owns the stream.
	 */
	public static String toString(InputStream in, String encoding) throws UnsupportedEncodingException, IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
	    char[] buf = new char[16384];
	    CharArrayWriter writer = new CharArrayWriter(10);
	    for (int len=0; (len = reader.read(buf)) > 0;) {
	    	writer.write(buf, 0, len);
	    }
		return writer.toString();
	}
	/**
	 * The finally block closes the file even when the write fails.
	 */
	public static void write(byte[] data, String path) throws IOException {
	    OutputStream out = new FileOutputStream(path);
	    try {
	        out.write(data);
	    } finally {
	        out.close();
	    }
	}
	/**
	 * Delegates the chunked copy to read(InputStream) and closes the file stream afterwards.
	 */
	public static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		byte[] ba = read(in);
		in.close();
		return ba;
	}
	/**
	 * Copies 16384-byte chunks into a growing in-memory buffer until read() returns -1, so the
	 * whole stream ends up in one array; the stream is left open.
	 */
	public static byte[] read(InputStream in) throws IOException {
		byte[] buf = new byte[16384];
		int len = 0;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			out.flush();
		}
		return out.toByteArray();
	}
}
