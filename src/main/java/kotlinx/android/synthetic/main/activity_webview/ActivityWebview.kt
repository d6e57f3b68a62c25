// The views of layout activity_webview, as the retired kotlin-android-extensions plugin named them.
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import com.tormelin.app.ereader.R
import com.tormelin.component.webviewcache.CDWebView

val Activity.cdWebView: CDWebView get() = findViewById(R.id.cdWebView)
