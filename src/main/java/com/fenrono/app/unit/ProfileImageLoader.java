package com.fenrono.app.unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a profile picture to a local PNG file. Blocking: call it off the UI thread.
 */
public class ProfileImageLoader {
	/**
	 * @param userIdOrUrl an avatar URL, or a forum user id whose profile picture is fetched
	 * @param filePath the file to write; it is left untouched when the download fails
	 * @return true when the file was written
	 */
	public static boolean load(String userIdOrUrl, String filePath) {
		String url = userIdOrUrl;
		if (url != null && !url.contains("://")) {
			url = "http://www.fanclub.example/forum/image.php?u=" + url + "&type=profile";
		}
		File file = new File(filePath);
		File temp = new File(filePath + ".tmp");
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return false;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(temp);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok && temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			temp.delete();
		}
	}
}
