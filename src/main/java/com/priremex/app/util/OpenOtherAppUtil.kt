/*
 * Checks whether a package is installed and opens a URL through an ACTION_VIEW intent, with one
 * pair of extensions for fragments and one for activities.
 */
package com.priremex.app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri

import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment

fun BaseFragment.isPkgInstalled(context: Context, pkgName: String): Boolean {
    var packageInfo: PackageInfo? = null
    try {
        // getPackageInfo throws when the package is absent; every exception is caught here, so a
        // missing package, or any other failure, yields false.
        packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
    } catch (e: Exception) {
        packageInfo = null
        e.printStackTrace()
    }
    return packageInfo != null
}

fun BaseFragment.gotoShop(url: String) {
    // If no app handles the URL, the exception is only printed and nothing visible happens.
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun BaseActivity.isPkgInstalled(pkgName: String): Boolean {
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = packageManager.getPackageInfo(pkgName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        packageInfo = null
        e.printStackTrace()
    }
    return packageInfo != null
}

fun BaseActivity.gotoShop(url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
