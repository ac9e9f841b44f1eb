/*
 * Maps android-job tags to jobs: only the daily notification tag yields a job, and any other tag
 * gets null.
 */
package com.sylanix.apps.tamil.kalki.solamalai.notif;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DailyNotificationJobCreator implements JobCreator {
	@Override
	public Job create(String tag)
	{
		if(DailyNotificationJob.TAG.equals(tag))
			return new DailyNotificationJob();
		return null;
	}
}
