package cn.x8p.skin.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import cn.x8p.util.io.HttpUtil;

/**
 * Streams an HTTP body to a consumer as it arrives.
 */
public class http {

	public interface http_consumer {
		/** The first length bytes of data are the next part of the body. */
		void put_data(byte[] data, int length);

		void end_of_file();
	}

	public static class http_media {
		http_consumer consumer = null;

		public void setConsumer(http_consumer consumer) {
			this.consumer = consumer;
		}

		/**
		 * GETs url (see HttpUtil.open for referer and errors) and hands the body to the consumer
		 * part by part, then tells it the end.
		 */
		public void doGet(String url, String referer) throws IOException {
			HttpURLConnection conn = HttpUtil.open(url, referer);
			try {
				InputStream in = conn.getInputStream();
				try {
					byte[] buf = new byte[16384];
					for (int n; (n = in.read(buf)) != -1;) {
						consumer.put_data(buf, n);
					}
				} finally {
					in.close();
				}
				consumer.end_of_file();
			} finally {
				conn.disconnect();
			}
		}
	}
}
