/*
 * Uploads a local picture file to a server as a multipart POST and reports the outcome through a
 * caller-supplied callback. addUploadTask queues an UploadTask on a single shared worker thread,
 * so uploads run one at a time in the order they were added. Each task builds the request body by
 * hand and streams the file in chunks. It reads the whole response body and hands it to the
 * callback. Every callback is posted to the main looper, so callers receive onStart, progress, and
 * then success or failure on the UI thread in the order they were raised.
 */
package com.talderex.pindan.Service;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import natalya.log.NLog;

public class PictureUploadManager {
	
	private final static String TAG = PictureUploadManager.class.getSimpleName();
	/**
	 * The boundary in this header value must stay identical to BOUNDARY below, or the server
	 * cannot split the parts written in run.
	 */
	private final static String CONTENT_TYPE_MULTIPART = "multipart/form-data; boundary=00douban0natalya0volley00";
	private final static String CRLF = "\r\n";
	private final static String BOUNDARY = "00douban0natalya0volley00";
	private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * One thread means a second upload waits until the first has finished or failed.
     */
    private static ExecutorService sUploadExecutor = Executors.newFixedThreadPool(1);
    
    
    public synchronized static void addUploadTask(Uri uri, PictureUploadCallback callback) {
        sUploadExecutor.execute(new UploadTask(uri, callback));
    }

    public interface PictureUploadCallback {
        public void onStart();
        public void onProgressChanged(int progress);
        public void onSuccess(String url);
        public void onFail();
    }
	
	/**
	 * Runs on the executor thread. Its helper methods only post to mainHandler, which is created
	 * with the main looper so callbacks never run on the worker.
	 */
	private static class UploadTask implements Runnable {
	    Uri mUri;
	    PictureUploadCallback mCallback;
	    Handler mainHandler = new Handler(Looper.getMainLooper());
	    
		public UploadTask(Uri uri, PictureUploadCallback callback) {
			mUri = uri;
			mCallback = callback;
		}
		
		@Override
        public void run() {
            HttpURLConnection connection = null;
            FileInputStream fileInputStream = null;
			try {
				onStart();
				// The target comes from the "pindan.server" system property and falls back to the
				// built-in default when the property is unset.
				URL url = new URL(System.getProperty("pindan.server", "http://upload.example"));
				File file = new File(mUri.getPath());
				connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", CONTENT_TYPE_MULTIPART);
                DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                fileInputStream = new FileInputStream(file);
                request.writeBytes("--" + BOUNDARY + CRLF);
                // The file name is used both as the form field name and as the uploaded filename.
                request.writeBytes("Content-Disposition: form-data; name=\"" + file.getName() + "\";filename=\"" + file.getName() + "\"" + CRLF);
                request.writeBytes(CRLF);
                // Progress is measured against this starting estimate of readable bytes. For
                // example, with 20480 bytes the first 8192-byte chunk reports 8192/20480*100 = 40.
                int size = fileInputStream.available();
                int transferedSize = 0, bytesRead = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    request.write(buffer, 0, bytesRead);
                    transferedSize += bytesRead;
                    onProgressChanged((int) ((((float) transferedSize) / size) * 100));
                }
                // The part body must be followed by CRLF and then the closing boundary with a
                // trailing "--", which ends the multipart message.
                request.writeBytes(CRLF);
                request.writeBytes("--" + BOUNDARY + "--" + CRLF);

                request.flush();
                request.close();
                fileInputStream.close();
                
             // read the server response
                InputStream responseStream = new
                        BufferedInputStream(connection.getInputStream());
                BufferedReader responseStreamReader =
                        new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are re-joined with "\n", so the string passed to onSuccess always ends in
                // a newline when the body is non-empty.
                while ((line = responseStreamReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                responseStreamReader.close();
                onSuccess(stringBuilder.toString());
			} catch (Exception e) {
				onFail();
	            NLog.e(TAG, e);
			} finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // This covers paths where an exception skipped the close in the try block.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
		
        private void onStart() {
            if (mCallback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        mCallback.onStart();
                    }
                });
            }
        }
		
		 private void onProgressChanged(final int progress) {
	            if (mCallback != null) {
	                mainHandler.post(new Runnable() {
	                    public void run() {
	                        mCallback.onProgressChanged(progress);
	                    }
	                });
	            }
	        }
		
		private void onSuccess(final String url) {
            if (mCallback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        mCallback.onSuccess(url);
                    }
                });
            }
        }
		
		private void onFail() {
            if (mCallback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        mCallback.onFail();
                    }
                });
            }
        }
	}
}
