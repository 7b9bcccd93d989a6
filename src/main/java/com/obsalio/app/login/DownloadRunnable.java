/*
 * Downloads the APK on a worker thread, copying the HTTP stream to savePath in 1024-byte chunks.
 * It shares state with the owner fragment, writing owner.progress and reading owner.cancelled
 * after each chunk. Each pass posts message 1, the end of the stream posts 2, and any exception is
 * posted as 3 with the exception as obj.
 */
package com.obsalio.app.login;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Download APK. */
final class DownloadRunnable implements Runnable {
	/** UpdateDownloadFragment. */
	final UpdateDownloadFragment owner;
	/** APK download path. */
	private final String downloadUrl;
	/** APK save directory. */
	private final String saveDir;
	/** File path. */
	private final String savePath;
	/**
	 * Constructor.
	 * @param owner param
	 * @param downloadUrl param
	 * @param saveDir param
	 * @param savePath param
	 */
	DownloadRunnable(final UpdateDownloadFragment owner, final String downloadUrl,
			final String saveDir, final String savePath) {
		this.owner = owner;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.connect();
			// 获取文件大小
			int length = connection.getContentLength();
			// 创建输入流
			InputStream is = connection.getInputStream();
			File file = new File(saveDir);
			// 判断文件目录是否存在
			if (!file.exists()) {
				// Creates saveDir and any missing parents before the file is opened.
				file.mkdirs();
			}
			file = new File(savePath);
			FileOutputStream fos = new FileOutputStream(file);
			int count = 0;
			// 缓存
			byte[] buf = new byte[1024];
			// 写入到文件中
			do {
				int numread = is.read(buf);
				// read returns -1 at the end of the stream, and Math.max keeps that from lowering
				// the byte count.
				count += Math.max(numread, 0);
				// 计算进度条位置，没有返回长度时不算进度
				if (length > 0) {
					// Percent of the declared length, e.g. 512000 of 1024000 bytes gives 50. With
					// no length (-1), progress keeps its last value.
					owner.progress = (int) (((float) count / length) * 100);
				}
				// 更新进度
				owner.handler.sendEmptyMessage(1);
				// A read of zero or fewer bytes is treated as the end, and message 2 follows the
				// final progress message.
				if (numread <= 0) {
					// 下载完成 通知安装
					owner.handler.sendEmptyMessage(2);
					break;
				}
				// 写入文件
				fos.write(buf, 0, numread);
			} while (!owner.cancelled);// 点击取消就停止下载.
			fos.close();
			is.close();
		} catch (Exception e) {
			Message msg = owner.handler.obtainMessage();
			msg.obj = e;
			msg.what = 3;
			owner.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

}
