/*
 * Downloads the update package on a background thread. It streams owner.downloadUrl into
 * owner.apkPath in 1 KB chunks, writes the progress into the owner and signals the owner's handler
 * with progress, install or network-error messages. The owner's cancelled flag is checked after
 * each chunk so the download can stop early.
 */
package com.obsalio.util;

import com.obsalio.api.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadRunnable implements Runnable {

    final UpdateManager owner;

    DownloadRunnable(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            URL url = new URL(owner.downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();

            File file = new File(owner.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(owner.apkPath);
            FileOutputStream fos = new FileOutputStream(apkFile);

            int count = 0;
            byte buf[] = new byte[1024];

            do {
                int numread = is.read(buf);
                // Math.max keeps the -1 returned at end of stream from lowering the byte count.
                count += Math.max(numread, 0);
                if (length > 0) {// 没有返回长度时不算进度
                    // Percent done: for example, 512000 of 1024000 bytes gives 50. An unknown
                    // length of -1 leaves progress unchanged.
                    owner.progress = (int) (((float) count / length) * 100);
                }
                // 更新进度条
                owner.handler.sendEmptyMessage(UpdateManager.msgProgress);
                if (numread <= 0) {
                    // 下载完成
                    owner.handler.sendEmptyMessage(UpdateManager.msgInstall);
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!owner.cancelled);// 点击取消就停止下载.

            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            ToastUtil.showResId(owner.context, R.string.sdk7477_download_url_error);
            e.printStackTrace();
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(UpdateManager.msgNetworkError);
            e.printStackTrace();
        }
    }
}
