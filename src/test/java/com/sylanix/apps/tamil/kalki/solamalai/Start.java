package com.sylanix.apps.tamil.kalki.solamalai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.sylanix.apps.tamil.kalki.solamalai.notif.DailyNotificationJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, run by `mvn test -Dtest=Start`: Robolectric, the host, creates ReaderApplication
// from the manifest (its onCreate schedules the daily job); the due job is run as the system
// would, and the scheduled tag and the posted notification are printed.
@RunWith(RobolectricTestRunner.class)
public class Start {
	static JobRequest scheduled()
	{
		return JobManager.instance().getAllJobRequestsForTag(DailyNotificationJob.TAG).iterator().next();
	}

	static Job.Result runDueJob()
	{
		JobProxy.Common common = new JobProxy.Common(Robolectric.buildService(PlatformJobService.class).get(),
				new JobCat("Start"), scheduled().getJobId());
		return common.executeJobRequest(common.getPendingRequest(true, false), null);
	}

	static Notification posted()
	{
		Context ctx = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	@Test
	public void start()
	{
		System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("scheduled: " + scheduled().getTag());
		System.out.println("job: " + runDueJob());
		Notification n = posted();
		System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
	}
}
