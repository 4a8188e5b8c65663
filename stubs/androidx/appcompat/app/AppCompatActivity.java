// Stand-in for androidx.appcompat's AppCompatActivity, which our registries don't serve:
// a plain android.app.Activity, enough for what the app's activities call.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
