/*
 * Downloads one APK from the configured server URL in the background, shows its progress in a
 * custom notification, and then hands the file to the installer. onCreate builds the PathBuilder
 * and starts DownloadTask. onPreExecute posts the notification, download streams the bytes and
 * publishes percentages, and onProgressUpdate redraws that same notification. onPostExecute either
 * installs the file or reports failure, and then stops the service. The task and the service share
 * mContext, and every notify call uses one id, so each update replaces the previous notification.
 */
package com.obsalio.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.obsalio.api.R;
import com.obsalio.config.ServerConfig;
import com.obsalio.download.PathBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtils;
import com.obsalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadService extends Service {
	/**
	 * Kept so that onDestroy can cancel a download that is still running.
	 */
	private DownloadTask downloadTask;
	/**
	 * Set in onCreate before the task is executed; onPreExecute runs synchronously inside
	 * execute() and already needs it.
	 */
	private Context mContext;
	private final Logger logger = Logger.getInstance();

	/**
	 * Raw AsyncTask: the argument and progress arrays are cast back in doInBackground and
	 * onProgressUpdate, which works only because execute and publishProgress are given a
	 * PathBuilder[] and an Integer[] directly rather than an Object[].
	 */
	final class DownloadTask extends AsyncTask {
		private final int notificationId;
		/**
		 * Assigned on the background thread in download before the first publishProgress, so
		 * onProgressUpdate can read the target file when progress reaches 100.
		 */
		private PathBuilder request;
		private NotificationCompat.Builder notificationBuilder;
		private RemoteViews remoteViews;

		DownloadTask() {
			// Fixed id, so each notify call in this task updates the same notification instead of
			// adding a new one.
			notificationId = 1001;
		}

		@Override
		protected final void onPreExecute() {
			notificationBuilder = new NotificationCompat.Builder(mContext);
			notificationBuilder.setTicker(getString(R.string.sdk7477_downloading_gamebox));
			notificationBuilder.setColor(Color.RED);
			notificationBuilder.setSmallIcon(R.drawable.sdk7477_ic_gamebox);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setAutoCancel(false);
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			// Ongoing and at max priority while downloading, so the user cannot swipe it away;
			// both settings are relaxed once the download reaches 100.
			notificationBuilder.setOngoing(true);
			notificationBuilder.setOnlyAlertOnce(true);

			remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.sdk7477_ui_download);
			remoteViews.setImageViewResource(R.id.sdk7477_img_icon, R.drawable.sdk7477_ic_gamebox);
			remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_downloading_gamebox));

			notificationBuilder.setContent(remoteViews);

			final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}

		@Override
		protected final Object doInBackground(Object... args) {
			PathBuilder[] params = (PathBuilder[]) args;
			return download(params);
		}

		@Override
		protected final void onProgressUpdate(Object... args) {
			Integer[] values = (Integer[]) args;
			super.onProgressUpdate(values);
			if (!isCancelled()) {
				int progress = values[0];
				// At 100 the notification becomes a tap-to-install entry: the progress views are
				// hidden, it is no longer ongoing, and it gets a content intent that opens the
				// APK.
				if (progress == 100) {
					remoteViews.setViewVisibility(R.id.sdk7477_ll_container, View.GONE);
					remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_click_install_gamebox));

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
					}
					notificationBuilder.setOngoing(false);

					Context context = mContext;
					File file = request.getFile();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
					} else {
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					}
					// Request code 0 with FLAG_UPDATE_CURRENT means a matching existing
					// PendingIntent has its extras replaced instead of a stale one being reused.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationBuilder.setContentIntent(pendingIntent);
				} else {
					remoteViews.setProgressBar(R.id.sdk7477_pb, 100, progress, false);
					remoteViews.setTextViewText(R.id.sdk7477_tv_progress, String.format(Locale.getDefault(), "%d%%", progress));
				}
				final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(notificationId, notificationBuilder.build());
			}
		}

		@Override
		protected final void onPostExecute(Object object) {
			// A null result means download caught an exception; in both branches the service stops
			// itself afterwards.
			File result = (File) object;
			if (result == null) {
				ToastUtil.showResId(mContext, R.string.sdk7477_downloadGameboxFail);
			} else {
				logger.debug("install apk");
				PackageUtils.installApk(mContext, result);
			}
			stopSelf();
		}

		private File download(PathBuilder... params) {
			File result = null;
			if (!isCancelled()) {
				request = params[0];
				try {
					URL url = new URL(request.getUrl());
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					int totalSize = connection.getContentLength();
					int downloadSize = 0;

					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(request.getFile());
					byte[] tempByte = new byte[1024];
					int realSize;
					do {
						realSize = in.read(tempByte);
						// read returns -1 at end of stream, and clamping keeps that from lowering
						// the count. Example: totalSize 2,000,000 and downloadSize 1,000,000 give
						// (int)(0.5 * 100) = 50, which is even and gets published. The final -1
						// read leaves downloadSize at 2,000,000, so 100 is published before the
						// break.
						downloadSize += Math.max(realSize, 0);
						int progress = (int) ((float) downloadSize / totalSize * 100);
						// Progress is reported on even percentages only, and only when the size is known
						if (totalSize > 0 && progress % 2 == 0) {
							publishProgress(new Integer[]{progress});
						}
						if (realSize <= 0) {
							break;
						}
						out.write(tempByte, 0, realSize);
					} while (!request.isDone());
					out.close();
					in.close();
					result = request.getFile();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(mContext, e.getMessage());
				}
			}
			return result;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Refreshes mContext on every start. The download is launched only from onCreate, so
		// repeated starts while the service is alive do not begin a second download.
		mContext = getBaseContext();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getBaseContext();

		PathBuilder pathBuilder = new PathBuilder(ServerConfig.getInstance().apkDownloadUrl);
		pathBuilder.setBasePath(ServerConfig.getInstance().getDownloadDir());
		pathBuilder.setChildName(getString(R.string.sdk7477_gamebox_filename));

		downloadTask = new DownloadTask();
		downloadTask.execute(new PathBuilder[]{pathBuilder});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task that is still running is cancelled. cancel(true) interrupts the worker
		// thread, and a cancelled task gets onCancelled instead of onPostExecute, so no install is
		// attempted.
		if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}
}
