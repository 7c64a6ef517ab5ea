/*
 * Sends one encrypted POST and returns the decrypted reply. The body goes through Crypto.encrypt
 * with the given key and then Base64; a 200 reply is read fully, Base64-decoded and decrypted with
 * the same key, so both ends must agree on key and encoding. Every failure, including a non-200
 * status, ends in null and never in an exception.
 */
package com.lanmera.sdk.core;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络工具
 */
public class HttpUtil {

	public static byte[] post(String httpPath, byte[] bytes, String key) {
		if (httpPath == null) {
			return null;
		}
		
		// key must not be null, since getBytes is called on it here and again when the reply is
		// decrypted.
		bytes = Crypto.encrypt(bytes, bytes.length, key.getBytes());
		if (bytes == null) {
			return null;
		}
		
		// Base64.DEFAULT inserts line breaks into long output; decoding the reply with the same
		// flag accepts them.
		bytes = Base64.encode(bytes, Base64.DEFAULT);
        if (bytes == null) {
            return null;
        }

		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection httpURLConnection = null;

		try {
			httpURLConnection = (HttpURLConnection) new URL(httpPath).openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			// Both timeouts are 20000 ms, so a silent server can hold the call for up to 20
			// seconds per phase before it falls into a catch and returns null.
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setReadTimeout(20000);

			OutputStream outputStream = httpURLConnection.getOutputStream();
			out = new BufferedOutputStream(outputStream);
			out.write(bytes);
			out.flush();
			out.close();
			outputStream.flush();
			outputStream.close();

			// Any status other than 200 skips the body and falls through to the final return null.
			if (httpURLConnection.getResponseCode() == 200) {
				InputStream inputStream = httpURLConnection.getInputStream();
				in = new BufferedInputStream(inputStream);

				ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
				OutputStream os = new BufferedOutputStream(swapStream);

				byte[] buff = new byte[1024];
				int rc = 0;
				while ((rc = in.read(buff)) != -1) {
					os.write(buff, 0, rc);
				}
				os.flush();
				os.close();
				in.close();
				inputStream.close();

				swapStream.flush();
				byte[] in_b = swapStream.toByteArray();
				swapStream.close();
				
				// Every length other than 1, an empty body included, goes through Base64 decoding
				// and decryption.
				if (in_b.length != 1) {
					in_b = Base64.decode(in_b, Base64.DEFAULT);
					in_b = Crypto.decrypt(in_b, in_b.length, key.getBytes());
					return in_b;
				}
				// A single-byte response is returned as is
				return in_b;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// On the success path these streams were already closed; closing them here matters
			// when an exception left them open, and errors from it are ignored.
			try {
				if (null != out) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (null != httpURLConnection) {
				httpURLConnection.disconnect();
			}
		}
		return null;
	}
}
