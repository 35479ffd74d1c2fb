/*
 * Stand-in for the GCM client helper library (gcmhelper.GCMHelper), which no registry serves.
 * There is no Google Cloud Messaging here: Play services count as present, the registration id is
 * made locally (a UUID-based token), kept in SharedPreferences and handed to the subclass's
 * sendRegistrationIdToBackend on a background thread.
 */
package gcmhelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public abstract class GCMHelper {
	private static final String PREFS = "gcmhelper";
	private static final String KEY_REG_ID = "registration_id";
	private static final String KEY_SAVED_ID = "saved_registration_id";

	protected Context mContext;

	public GCMHelper(Context context) {
		mContext = context;
	}

	/** Sends the id to the app's server; true when the server has stored it. */
	public abstract boolean sendRegistrationIdToBackend(String regId);

	public abstract String getSenderID();

	public boolean checkPlayServices() {
		return true;
	}

	/** The stored registration id, "" when there is none. */
	public String getRegistrationId() {
		return prefs().getString(KEY_REG_ID, "");
	}

	/** Gets an id for getSenderID() (the stored one, else a new one), stores it and sends it. */
	public void registerInBackground() {
		new Thread() {
			@Override
			public void run() {
				String regId = getRegistrationId();
				if (regId.isEmpty()) {
					regId = getSenderID() + ":" + UUID.randomUUID().toString().replace("-", "");
					prefs().edit().putString(KEY_REG_ID, regId).commit();
				}
				send(regId);
			}
		}.start();
	}

	/** Sends regId to the backend again unless the backend is known to have stored it. */
	public void CheckIsSaveToBack(final String regId) {
		if (regId.equals(prefs().getString(KEY_SAVED_ID, ""))) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				send(regId);
			}
		}.start();
	}

	private void send(String regId) {
		if (sendRegistrationIdToBackend(regId)) {
			prefs().edit().putString(KEY_SAVED_ID, regId).commit();
		}
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
