/*
 * Stands in for the sanvio.libs library (no registry serves it): a copy of the database file.
 */
package sanvio.libs.dbhelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import sanvio.libs.util.FileUtils;

public class DBManager {

	/** Copies the database file into the app's files folder; errors are only logged. */
	public static void copyDBToSdcard(String dbFilePath, Context context) {
		File db = new File(dbFilePath);
		try {
			Files.copy(db.toPath(), new File(FileUtils.getFileRootDir(context) + db.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			Log.w("DBManager", "copy " + dbFilePath, e);
		}
	}
}
