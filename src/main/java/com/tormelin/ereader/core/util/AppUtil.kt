package com.tormelin.ereader.core.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Locale

object AppUtil {

    /** Uses ActivityManager to get the processName of the current process */
    private fun getCurrentProcessNameByAms(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        am.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                // A null process list or no entry for this pid gives "".
                return it.processName
            }
        }
        return ""
    }

    /** Get the processName of the current process by reading the cmdline file under /proc */
    private fun getCurrentProcessNameByFile(): String {
        return try {
            // cmdline holds the launch name; any read failure, including a null first line, is
            // caught and yields "".
            val file = File("/proc/" + Process.myPid() + "/" + "cmdline")
            val processReader = BufferedReader(FileReader(file))
            val name = processReader.readLine().trim { it <= ' ' }
            processReader.close()
            name
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** Get the processName of the current process using reflection */
    private fun getCurrentProcessNameByReflect(context: Context): String {
        return try {
            val application = context.applicationContext as Application
            // Any missing field or method, or a failed cast, lands in the catch and yields "".
            val loaded = application.javaClass.getField("mLoadedApk")
            loaded.isAccessible = true
            val loadedValue = loaded.get(application)
            val thread = loadedValue.javaClass.getDeclaredField("mActivityThread")
            thread.isAccessible = true
            val threadValue = thread.get(loadedValue)
            threadValue.javaClass.getDeclaredMethod("getProcessName").invoke(threadValue) as String
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * This method is used to open a browser and jump to the specified address.
     *
     * @param url Web address Url
     */
    fun openBrowser(context: Activity, url: String, requestCode: Int = 0) {
        // Any failure to start the activity, such as no app handling the URI, is swallowed
        // silently.
        try {
            val uri = Uri.parse(url)
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            context.startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            // Ignore
        }
    }

    /** Close the input method */
    fun closeInputMethod(view: View) {
        // A missing service throws NullPointerException, which is not caught here.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Get the user's preferred default language, which is not
     * necessarily the language the APP should use.
     */
    fun getAppFirstLocale(): Locale? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Takes the first entry of the user's adjusted locale list; any exception falls
                // back to the JVM default.
                LocaleList.getAdjustedDefault()[0]
            } else {
                Locale.getDefault()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Locale.getDefault()
        }
    }

    /** Get the icon resource ID of the application */
    fun getAppIconResId(context: Context): Int {
        return try {
            val applicationInfo =
                context.packageManager
                    .getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
            applicationInfo.icon
        } catch (e: Exception) {
            e.printStackTrace()
            // 0 is never a valid resource id, so callers can treat it as "no icon".
            0
        }
    }

    /** Get the name of this app */
    fun getAppName(context: Context): String {
        return try {
            val applicationInfo =
                context.packageManager
                    .getApplicationInfo(context.packageName, 0)
            context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** Get the signature of the package */
    fun getAppSignature(context: Context): Signature? {
        return try {
            val packageInfo =
                context.packageManager
                    .getPackageInfo(
                        context.packageName,
                        PackageManager.GET_SIGNATURES
                    )
            // Only the first signature is used; a missing or empty array throws inside the try and
            // yields null.
            packageInfo.signatures[0]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Get the hashcode of the signature of this package, or -1 if it is unavailable */
    fun getAppSignatureHashCode(context: Context): Int {
        // -1 marks "no signature available".
        return getAppSignature(context)?.hashCode() ?: -1
    }

    /** Get the MD5 value of the package signature, or an empty string if it is unavailable */
    fun getAppSignatureMD5Str(context: Context): String {
        return getAppSignature(context)?.run { CipherUtil.md5(toByteArray()) } ?: ""
    }

    /** Get the versionName of this app */
    fun getAppVersion(context: Context): String {
        return try {
            val packageInfo =
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            // "" is returned only when the lookup throws.
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** Get the versionCode of this app */
    fun getAppVersionCode(context: Context): String {
        // versionCode comes back as decimal text, e.g. 123 becomes "123"; "" on failure.
        return try {
            val packageInfo =
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            "" + packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** Get the processName of the current process */
    fun getCurrentProcessName(context: Context): String {
        // Tries the process list, then /proc, then reflection, moving on only when a step yields
        // an empty name; all three may fail, so "" can still come back.
        var currentProcessName = getCurrentProcessNameByAms(context)
        if (!currentProcessName.isNullOrEmpty()) return currentProcessName
        currentProcessName = getCurrentProcessNameByFile()
        return if (!currentProcessName.isNullOrEmpty()) currentProcessName
        else getCurrentProcessNameByReflect(context)
    }

    /** Get intent to turn on APP */
    fun getLaunchIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }

    /** Gets the package name of this application */
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    /**
     * @param activityName Fully qualified Activity name
     */
    fun isActivityRunningOnTop(context: Context, activityName: String): Boolean {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTaskInfos =
                activityManager.getRunningTasks(1)
            runningTaskInfos
                ?.forEach {
                    val top = it.topActivity.toString()
                    // Case-insensitive substring match against the "ComponentInfo{package/class}"
                    // text, so a shorter name also matches longer class names that contain it.
                    val contain = top.contains(activityName, true)
                    if (contain) return true
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** Check whether the App process is alive */
    fun isAppAlive(context: Context): Boolean {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            @Suppress("DEPRECATION") val infos = activityManager.runningAppProcesses
            if (infos != null) {
                for (info in infos) {
                    // Only the process named exactly like the package, the default process, counts
                    // as alive.
                    if (info.processName == context.packageName) return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** Is the specified app installed */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        var installed = false
        try {
            // Get all installed applications
            val pm: PackageManager = context.packageManager
            val installedPackages: List<PackageInfo> = pm.getInstalledPackages(0)
            // The list scan compares names case-insensitively; the later lookups run only if it
            // missed.
            for (packageInfo in installedPackages) {
                if (packageInfo.packageName.equals(packageName, true)) {
                    installed = true
                    break
                }
            }
            if (!installed) {
                // getPackageInfo throws NameNotFoundException for an unknown package, which is
                // caught and leaves installed false.
                val info = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                if (info != null) {
                    installed = true
                }
            }
            if (!installed) {
                val info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                if (info != null) {
                    installed = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return installed
    }

    /**
     * Judgment: Whether a certain Activity has been opened, regardless of whether it is the top
     * Activity
     *
     * @param activityName Fully qualified Activity name
     */
    fun isMainActivityAlive(context: Context, activityName: String): Boolean {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTaskInfos =
                activityManager.getRunningTasks(100)
            runningTaskInfos
                ?.forEach {
                    if (
                        it.topActivity.toString().contains(activityName, true) ||
                        it.baseActivity.toString().contains(activityName, true)
                    )
                        return true
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** Is the current process the main process */
    fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // When this pid is absent from the list, or the list is null, the process is treated as
        // the main one.
        for (info in activityManager.runningAppProcesses.orEmpty()) if (info.pid == pid) return info
            .processName == context.packageName
        return true
    }

    /**
     * Threads without a Looper have a null myLooper, so they report false.
     */
    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    fun isPermissionDeclaredInManifest(context: Context, permission: String): Boolean {
        try {
            val packageInfo =
                context.packageManager
                    .getPackageInfo(
                        context.packageName,
                        PackageManager.GET_PERMISSIONS
                    )
            // requestedPermissions is null when the manifest requests none.
            val permissions = packageInfo.requestedPermissions
            if (!permissions.isNullOrEmpty()) {
                // Exact, case-sensitive comparison with the full permission name.
                permissions.forEach { if (permission == it) return true }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isRTLLayout(context: Context) = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * Check if a service is active
     *
     * @param serviceName className
     */
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first 30 running services are examined.
            val infos = activityManager.getRunningServices(30)
            if (infos != null) {
                for (info in infos) {
                    // Needs the fully qualified class name; a simple name never matches.
                    if (info.service.className == serviceName) return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** Open the input method */
    fun openInputMethod(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    /**
     * Set the default Locale of the application and update the localization configuration of the
     * application resources
     *
     * @return A Context after setting the Locale. Please be sure to replace Activity Context and
     * Application Context, otherwise the expected effect will not be achieved.
     */
    fun setAppLocale(context: Context, locale: Locale): Context {
        try {
            // Changes the default locale for the whole process, not just this context.
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            // Updates the given context's resources in place, so it affects every user of those
            // resources.
            resources.updateConfiguration(configuration, resources.displayMetrics)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, the caller must use the returned context; on older versions the same
                // context comes back, already updated.
                return context.createConfigurationContext(configuration)
            } else {
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On any exception the original context is returned unchanged.
        return context
    }
}
