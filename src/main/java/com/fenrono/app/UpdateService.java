/*
 * Downloads an APK update in a service and reports its progress in a custom notification, plus a
 * static helper that fetches and parses the server's version number. startUpdateService must run
 * first: it fills the static download URL and target file and starts the service with the app
 * name. onStartCommand then posts the notification, and startUpdate starts a worker thread running
 * downloadUpdateFile, which streams the file to disk and sends progress, done or error messages to
 * a Handler. That Handler updates the shared RemoteViews and Notification, and on done or error
 * swaps in the install or error text and stops the service.
 */
package com.fenrono.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenrono.app.unit.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import sanvio.libs.util.FileUtils;

/**
 * 下载服务
 * 
 */
public class UpdateService extends Service {
	private static final String UPDATE_VERSION_URL = "";
	private static final String TAG = "UpdateService";

	/**
	 * Handler message codes: DOWN_LOADING carries the percent in arg1; DOWN_OK and DOWN_ERROR end
	 * the service.
	 */
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	private static final int DOWN_LOADING = 3;
	/**
	 * Connect and read timeout in milliseconds, 5000.
	 */
	private static final int TIMEOUT = 5 * 1000;

	private NotificationManager notificationManager;
	private Notification notification;
	/* 用于点击通知栏进行更新的Intent */
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private int notification_id = 1;

	/**
	 * Static so startUpdateService can set them before the service instance exists; the download
	 * reads them from here.
	 */
	private static String mLocalFile;
	private static String mDownLoadUrl;

	/**
	 * Shared between createNotification and the handler, which change and re-post the same
	 * notification.
	 */
	RemoteViews contentView;
	Handler handler;

	private String appName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent can arrive when the system restarts the service; there is no app name or
		// work then, so it stops and asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		appName = intent.getStringExtra("appName");
		createNotification();
		startUpdate();
		return super.onStartCommand(intent, flags, startId);
	}

	public void createNotification() { // 界面布局
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, new StringBuilder().append(appName).append("\u2014")
				.append(getString(R.string.soft_update_progress)).toString());
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

		// 点击事件
		updateIntent = new Intent(this, LoadActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

		notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(new StringBuilder().append(getString(R.string.soft_down_start)).append(" ")
				.append(appName).toString()).build();
		// FLAG_NO_CLEAR keeps the notification from being dismissed while the download runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults |= Notification.DEFAULT_SOUND;

		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		notificationManager.notify(notification_id, notification);
		// Sound is wanted only for this first post; clearing defaults keeps the later progress
		// re-posts silent.
		notification.defaults = 0;
	}

	/**
	 * 开始更新
	 */
	public void startUpdate() {
		// Created on the calling thread, the main thread when reached from onStartCommand, so
		// messages sent from the download thread are handled there and can touch the notification.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_LOADING:
					int progress = msg.arg1;
					contentView.setTextViewText(R.id.notificationPercent, new StringBuilder().append(progress)
							.append("%").toString());
					contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);

					notificationManager.notify(notification_id, notification);
					// Returns early so progress updates skip the finishing steps below and the
					// service keeps running.
					return;
				case DOWN_ERROR:
					notification.defaults |= Notification.DEFAULT_SOUND;
					// 下载失败提示
					notification.tickerText = new StringBuilder().append(appName).append(" ")
							.append(getString(R.string.soft_down_error)).toString();
					notification.setLatestEventInfo(UpdateService.this, appName,
							getString(R.string.soft_down_error), pendingIntent);
					break;
				case DOWN_OK:
					// 下载完成后执行安装提示
					notification.defaults |= Notification.DEFAULT_SOUND;
					// Tapping the finished notification opens mLocalFile with the package-archive
					// MIME type, handing it to the installer.
					Uri uri = Uri.fromFile(new File(mLocalFile));
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);

					notification.tickerText = new StringBuilder().append(appName).append(" ")
							.append(getString(R.string.soft_down_complete)).toString();
					notification.setLatestEventInfo(UpdateService.this, appName,
							getString(R.string.soft_down_ok), pendingIntent);
					break;
				default:
					break;
				}
				// Plain assignment replaces FLAG_NO_CLEAR with FLAG_AUTO_CANCEL, so the final
				// notification can be dismissed and clears when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notification_id, notification);

				stopService(updateIntent);
				stopSelf();
			}
		};

		new Thread(new Runnable() {
			public void run() {
				try {
					UpdateService.this.downloadUpdateFile(mDownLoadUrl, mLocalFile, handler);
				} catch (Exception e) {
					e.printStackTrace();
					// downloadUpdateFile reports its own outcome; this sends DOWN_ERROR only when
					// an exception escapes it.
					handler.sendMessage(handler.obtainMessage(DOWN_ERROR));

				}
			}
		}).start();
	}

	public void downloadUpdateFile(String down_url, String file, Handler handler) throws Exception {
		int totalSize = 0;
		int downloadCount = 0;
		int updateProgress = 0;
		boolean result = false;
		URL url = null;
		HttpURLConnection httpUrlConnection = null;

		InputStream in = null;
		FileOutputStream out = null;
		// Any failure while opening, including the 404 thrown below, is only logged; the streams
		// then stay null, the read loop fails into its catch, and the method ends by sending
		// DOWN_ERROR.
		try {
			// URL and target come from the static fields; startUpdate passes those same fields as
			// the arguments.
			url = new URL(mDownLoadUrl);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(TIMEOUT);
			httpUrlConnection.setReadTimeout(TIMEOUT);
			// getContentLength is -1 when the server sends no length, which the progress
			// calculation below treats as 0%.
			totalSize = httpUrlConnection.getContentLength();
			if (httpUrlConnection.getResponseCode() == 404) {
				// 下载错误
				throw new Exception("fail!");
			}
			in = httpUrlConnection.getInputStream();
			// false truncates any existing file instead of appending to it.
			out = new FileOutputStream(mLocalFile, false);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] buffer = new byte[1024];
		int readsize = 0;
		try {
			while ((readsize = in.read(buffer)) != -1) {

				out.write(buffer, 0, readsize);
				downloadCount += readsize;
				// Uses a long product so large files do not overflow int: 500,000 of 2,000,000
				// bytes gives 50,000,000 / 2,000,000 = 25.
				int nowProgress = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : 0;

				// A message is sent only when the whole-number percent rises, so at most 100
				// progress messages reach the handler.
				if (updateProgress < nowProgress) {
					updateProgress = nowProgress;
					Message msg = new Message();
					msg.arg1 = updateProgress;
					msg.what = DOWN_LOADING;
					handler.sendMessage(msg);
				}
			}
			result = true;
		} catch (Exception e) {
			Log.d(TAG, "download err===>\n");
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Exactly one of DOWN_OK or DOWN_ERROR is sent per call, after both streams are closed.
		if (result) {
			handler.sendMessage(handler.obtainMessage(DOWN_OK));
		} else {
			handler.sendMessage(handler.obtainMessage(DOWN_ERROR));
		}
	}

	/**
	 * Must run before the service starts: it sets the static URL from Configure.updateApp and the
	 * target file Update.apk under the FileUtils root dir, then starts the service with the app
	 * name for the notification text.
	 */
	public static void startUpdateService(Context context) {
		mDownLoadUrl = Configure.updateApp;
		mLocalFile = new StringBuilder().append(FileUtils.getFileRootDir(context)).append("Update.apk").toString();
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("appName", context.getString(R.string.app_name));
		context.startService(intent);
	}

	/**
	 * 获取更新版本信息
	 */
	public static void getServiceVersion() {
		// Runs the request on the calling thread and blocks until it completes; a failed request
		// leaves response null and Configure.serverVersion unchanged.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet(UPDATE_VERSION_URL);
		HttpResponse response = null;
		try {
			response = httpClient.execute(getMethod);
		} catch (Exception e) {
			Log.e(TAG, "get Service Version err==>\n");
			e.printStackTrace();
			httpClient.getConnectionManager().closeExpiredConnections();
		}
		if (response != null && response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();

			// Only a streaming entity is read; the stream is closed even if parsing throws, and
			// any exception here also leaves Configure.serverVersion unchanged.
			if (entity.isStreaming()) {
				try {
					InputStream inputStream = entity.getContent();
					try {
						int version = parseXml(inputStream);
						Configure.serverVersion = version;
					} finally {
						inputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Releases the client's connections once the response has been handled.
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * 程序升级版本信息解析
	 */
	public static int parseXml(InputStream inputStream) {
		int version = 0;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXPraserHelper helperHandler = null;
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// External entities are not resolved from downloaded XML
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			helperHandler = new SAXPraserHelper();
			xmlReader.setContentHandler(helperHandler);
			xmlReader.parse(new InputSource(inputStream));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns 0 when the document has no app element with a version attribute.
		version = helperHandler.getVersion();

		return version;
	}

	public static class SAXPraserHelper extends DefaultHandler {
		/**
		 * Version read from the last matching app element's version attribute; reset to 0 at
		 * document start.
		 */
		int mVersion;

		public int getVersion() {
			return mVersion;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

		}

		@Override
		public void startDocument() throws SAXException {
			// Resets so a reused helper does not carry a version from an earlier document.
			mVersion = 0;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// Checks both names because localName can be empty when the parser is not
			// namespace-aware. For an app element with version="12" the result is 12; a
			// non-numeric value makes Integer.parseInt throw out of the parse.
			if ("app".equals(localName) || "app".equals(qName)) {
				for (int i = 0; i < attributes.getLength(); i++) {
					if ("version".equals(attributes.getLocalName(i)) || "version".equals(attributes.getQName(i))) {
						mVersion = Integer.parseInt(attributes.getValue(i));
					}
				}
			}
		}
	}
}
