/*
 * Android service that runs ad posts through a WorkQueue. PostAdLauncher posts the ad as a sticky
 * PendingPostAd event and then starts the service. onCreate takes any sticky event already
 * waiting, and the subscriber catches later ones; each event is removed from the bus before being
 * enqueued, so it is queued once. The queue calls back through WorkQueueListener to toggle the
 * wake lock and to stop the service once it is empty.
 */
package com.ebay.app.postAd.transmission

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.PowerManager
import com.ebay.app.common.models.AdPictureList
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.AppContext
import com.ebay.core.logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostAdService : Service(), WorkQueue.WorkQueueListener {

    companion object {
        private val tag: String = Logger.tagFor(PostAdService::class.java)
    }

    class PostAdLauncher {

        /**
         * 1. Post the Ad to the EventBus as a sticky event.
         * 2. Start the PostAdService so it can grab the Ad from the EventBus.
         */
        fun startPost(postAd: Ad) {
            Logger.debug(tag, "startPost $postAd")
            // Posting sticky keeps the event on the bus until the service has been created and can
            // collect it.
            EventBus.getDefault().postSticky(PendingPostAd(postAd))
            AppContext.getInstance().startService(Intent(AppContext.getInstance(), PostAdService::class.java))
        }
    }

    private val workQueue = WorkQueue(this)

    // Only created when the app holds the WAKE_LOCK permission.
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Logger.debug(tag, "onCreate")

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (hasWakeLockPermission()) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag)
        }

        // Removing the sticky event before register() stops the sticky subscriber from receiving
        // the same ad again when it registers.
        val stickyEvent = EventBus.getDefault().getStickyEvent(PendingPostAd::class.java)
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent)
            workQueue.enqueue(stickyEvent)
        }

        workQueue.start()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command hands the queue a failed-post key, which is empty when the extra is
        // missing, and a picture list that may be null. START_STICKY asks the system to recreate
        // the service if it is killed.
        val adPictureList = intent?.extras?.getParcelable<AdPictureList>("failedPostImages")
        val failedPostKey = intent?.extras?.getString("failedPostKey") ?: ""
        workQueue.enqueueFailedPost(failedPostKey, adPictureList)
        return Service.START_STICKY
    }

    override fun onDestroy() {
        Logger.debug(tag, "onDestroy")
        // Unregistering before stopping the queue keeps new events from being enqueued into a
        // stopped queue.
        EventBus.getDefault().unregister(this)
        workQueue.stop()
        AppContext.getInstance().releaseService(this)
        super.onDestroy()
    }

    /**
     * ASYNC delivery runs this on a background thread, so enqueue is called off the main thread
     * here but on the main thread from onCreate.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    fun onEventAsync(eventData: PendingPostAd) {
        Logger.debug(tag, "Received event $eventData")
        EventBus.getDefault().removeStickyEvent(eventData)
        workQueue.enqueue(eventData)
    }

    /**
     * Called when our [WorkQueue] has no remaining work to do.
     */
    override fun onWorkQueueEmpty() {
        Logger.debug(tag, "Work queue empty, shutting down")
        // Passing false leaves any foreground notification visible after the service stops.
        stopForeground(false)
        setWakeLockHeld(false)
        stopSelf()
    }

    /**
     * Acquires or releases only when the held state differs from the request, so repeated calls
     * with the same value do nothing. Without a lock object or the permission, the call does
     * nothing at all.
     */
    override fun setWakeLockHeld(held: Boolean) {
        wakeLock?.let { wakeLock ->
            if (!hasWakeLockPermission()) return
            if (wakeLock.isHeld && !held) {
                wakeLock.release()
            } else if (!wakeLock.isHeld && held) {
                wakeLock.acquire()
            }
        }
    }

    private fun hasWakeLockPermission(): Boolean {
        val context = AppContext.getInstance()
        val permissionCheck = context.packageManager.checkPermission(
            Manifest.permission.WAKE_LOCK,
            packageName
        )
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }
}
