/*
 * Starts pages by a URI path kept in a string resource, choosing startActivityForResult only when
 * an activity and a request code of 0 or more are given.
 */
package com.pribevan.mvp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object JumpUtils {
    /**
     * Starts the page routed at the path that the string resource holds; a request code of 0 or
     * more asks the calling activity for a result.
     */
    @JvmStatic
    fun activityJump(context: Context, pathRes: Int, requestCode: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(pathRes)))
        if (context is Activity) {
            if (requestCode >= 0) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
        } else {
            // A context that is not an activity needs NEW_TASK, and no result can come back, so
            // requestCode is not used.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
