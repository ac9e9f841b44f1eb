/*
 * Posts a fixed daily reminder through android-job. scheduleJob queues one periodic request under
 * TAG, the library asks DailyNotificationJobCreator for a job with that tag, and onRunJob builds
 * and posts the notification and reports success.
 */
package com.sylanix.apps.tamil.kalki.solamalai.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.sylanix.apps.tamil.kalki.solamalai.R;

import java.util.concurrent.TimeUnit;

public class DailyNotificationJob extends Job {
	public static final String TAG = "daily_notification_job";
	private static final String CHANNEL_ID = "daily_notification";

	@Override
	protected Result onRunJob(Params params)
	{
		Context ctx = getContext();
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = ctx.getString(R.string.daily_notification_title);
		// Notification channels exist only from Android O on; creating a channel whose id already
		// exists is allowed, so doing it on every run is harmless.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		// With the fixed id 1, each day's post replaces the previous one if it is still shown.
		manager.notify(1, new NotificationCompat.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(ctx.getString(R.string.daily_notification_text))
				.build());
		return Result.SUCCESS;
	}

	// One daily request for the tag: updateCurrent replaces the one an earlier start scheduled.
	public static void scheduleJob()
	{
		new JobRequest.Builder(TAG)
				.setPeriodic(TimeUnit.DAYS.toMillis(1))
				.setUpdateCurrent(true)
				.build()
				.schedule();
	}
}
