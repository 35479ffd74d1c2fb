/*
 * Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api), which no registry
 * serves: the base of LoadActivity, a plain Activity (there is no push service to report to).
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
