/*
 * Stands in for the sanvio.libs library (no registry serves it): the app's file folder,
 * text files and image downloads.
 */
package sanvio.libs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	/** The folder last handed out, for writeStringToFile, which gets no Context. */
	private static String sRootDir;

	/** The app's files folder, made if missing, ending with "/". */
	public static String getFileRootDir(Context context) {
		File dir = context.getFilesDir();
		dir.mkdirs();
		sRootDir = dir.getAbsolutePath() + "/";
		return sRootDir;
	}

	/** Writes content to fileName in the files folder; errors are only logged. */
	public static void writeStringToFile(String content, String fileName, boolean append) {
		if (sRootDir == null) {
			return;
		}
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(sRootDir + fileName, append), "UTF-8")) {
			out.write(content);
		} catch (IOException e) {
			Log.w("FileUtils", "write " + fileName, e);
		}
	}

	/**
	 * Decodes localFilePath, first downloading url into it when the file is missing.
	 * Throws when the download fails or the file is no image.
	 */
	public static Bitmap LoadImage(String localFilePath, String url) throws IOException {
		File file = new File(localFilePath);
		if (!file.exists()) {
			File dir = file.getParentFile();
			dir.mkdirs();
			// Into a temporary file first, so a broken download never passes for the image.
			File tmp = File.createTempFile("load", null, dir);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException(url + ": HTTP " + conn.getResponseCode());
				}
				try (InputStream in = conn.getInputStream()) {
					Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				tmp.delete();
			}
		}
		Bitmap bitmap;
		try (InputStream in = new FileInputStream(file)) {
			bitmap = BitmapFactory.decodeStream(in);
		}
		if (bitmap == null) {
			file.delete();
			throw new IOException("not an image: " + localFilePath);
		}
		return bitmap;
	}
}
