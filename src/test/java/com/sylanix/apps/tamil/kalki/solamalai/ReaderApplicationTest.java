/*
 * Robolectric tests that pin down ReaderApplication's behaviour: daily job scheduling and its
 * notification, the every-third-call rating prompt, preference-backed flags, shelf and bookmark
 * records, store.json and per-book menu loading from packaged assets or the files directory,
 * search, the network check and the next-reminder time. Each test gets a fresh application with
 * empty preferences and files. The After hook resets the job manager singleton between tests. The
 * write helper places files where the app looks for downloaded data.
 */
package com.sylanix.apps.tamil.kalki.solamalai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookData;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookMeta;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookmarkData;
import com.sylanix.apps.tamil.kalki.solamalai.data.CategoryData;
import com.sylanix.apps.tamil.kalki.solamalai.notif.DailyNotificationJob;
import com.sylanix.apps.tamil.kalki.solamalai.notif.DailyNotificationJobCreator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {
	private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
	/**
	 * The tests write keys into this file directly to stage state such as the stored app version
	 * and the shelf and bookmark records.
	 */
	private final SharedPreferences pref = app.getSharedPreferences("sylanix.solaimalai.ilavarasi", Context.MODE_PRIVATE);

	@After
	public void destroyJobManager() throws Exception
	{
		// android-job's JobManager is a process-wide singleton: the next test's app needs its own.
		Method destroy = JobManager.class.getDeclaredMethod("destroy");
		// destroy is not public API, so setAccessible is needed before it can be invoked.
		destroy.setAccessible(true);
		destroy.invoke(JobManager.instance());
	}

	private void write(String path, String text) throws IOException
	{
		// Paths are relative to the files directory, e.g. "1050/1050.json" becomes
		// files/1050/1050.json; mkdirs creates the book folder first.
		File file = new File(app.getFilesDir(), path);
		file.getParentFile().mkdirs();
		// try-with-resources closes the writer, which flushes the text before the app reads the
		// file.
		try(FileWriter w = new FileWriter(file)) { w.write(text); }
	}

	/**
	 * Keeps list order, so assertions check the ordering as well as membership.
	 */
	private List<Integer> ids(List<BookData> books)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for(BookData book : books) ids.add(book.id);
		return ids;
	}

	@Test
	public void startSchedulesOneDailyRequest()
	{
		// onCreate runs a second time here; a count of one shows that rescheduling replaces the
		// earlier request rather than adding a second.
		app.onCreate();
		assertEquals(1, JobManager.instance().getAllJobRequestsForTag(DailyNotificationJob.TAG).size());
		assertEquals(TimeUnit.DAYS.toMillis(1), Start.scheduled().getIntervalMs());
		assertNull(new DailyNotificationJobCreator().create("other"));
	}

	@Test
	public void dailyJobPostsNotification()
	{
		// Runs the scheduled request the way the job service would, then takes the first
		// notification the shadow manager recorded.
		assertEquals(Job.Result.SUCCESS, Start.runDueJob());
		Notification n = Start.posted();
		assertEquals(app.getString(R.string.daily_notification_title), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.daily_notification_text), n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void ratingPromptEveryThirdCallUntilRatedOrDenied()
	{
		// Each call counts one open, and only calls 3 and 6 return true while the user has neither
		// rated nor denied.
		boolean[] expected = {false, false, true, false, false, true};
		for(boolean shown : expected)
			assertEquals(shown, app.canRatingNowShown());
		app.setUserDenied();
		for(int i = 0; i < 3; i++)
			assertFalse(app.canRatingNowShown());
		// Showing the prompt at call 6 resets the count to 0, so the three calls made after denial
		// still raise it to 3; denial only blocks the prompt.
		assertEquals(3, app.getTotalTimesOpened());
	}

	@Test
	public void newVersionClearsRatedAndRestartsCount()
	{
		app.canRatingNowShown();
		app.setUserRated();
		app.setTotalTimesOpened(5);
		// A stored version of 0 makes the next call see a new version: the rated flag is cleared
		// and the count restarts at 1 instead of going to 6, so the prompt shows on the third call
		// and the count drops back to 0.
		pref.edit().putInt(AppConstants.RATEUS_APP_CURRENT_VERSION_NO, 0).apply();
		assertFalse(app.canRatingNowShown());
		assertEquals(1, app.getTotalTimesOpened());
		assertFalse(app.canRatingNowShown());
		assertTrue(app.canRatingNowShown());
		assertEquals(0, app.getTotalTimesOpened());
	}

	@Test
	public void exitPopupIndexInItsOwnFileAndRandomInRange()
	{
		app.setExitPopupIndex(3);
		assertEquals(3, app.getExitPopupIndex());
		// The popup index lives in its own preference file, not in the file that holds the rating
		// state.
		assertEquals(3, app.getSharedPreferences("sylanix.tamil.calendar", Context.MODE_PRIVATE).getInt(AppConstants.EXIT_POPUP_SHOWN_INDEX, 0));
		assertFalse(pref.contains(AppConstants.EXIT_POPUP_SHOWN_INDEX));
		Set<Integer> seen = new HashSet<Integer>();
		// 300 draws from getRandomNo(2, 5) hit every one of 2, 3 and 4 and never 5, so the upper
		// bound is exclusive.
		for(int i = 0; i < 300; i++)
			seen.add(app.getRandomNo(2, 5));
		assertEquals(new HashSet<Integer>(Arrays.asList(2, 3, 4)), seen);
	}

	@Test
	public void gestureHelpFlagKept()
	{
		assertFalse(app.hasUserShownGestureHelp());
		app.userHadShownGesturesHelp();
		assertTrue(app.hasUserShownGestureHelp());
	}

	@Test
	public void storeFromAssetsWithShelfFirstAndAppsLast()
	{
		// Seeding the shelf first puts the packaged book 1038 into the shelf category when the
		// store loads.
		app.addPackagedBookToShelf();
		app.loadStoreJSON(app, true);
		List<CategoryData> cats = app.storeData.categories;
		assertEquals(1, app.storeData.version);
		// Four categories: the shelf, two store categories with one book each, and the apps
		// category holding the promotion ids 2001 and 2002.
		assertEquals(4, cats.size());
		assertTrue(cats.get(0).isShelf);
		assertEquals(Arrays.asList(1038), ids(cats.get(0).books));
		assertEquals(Arrays.asList(1040), ids(cats.get(1).books));
		assertEquals(Arrays.asList(1041), ids(cats.get(2).books));
		assertTrue(cats.get(3).isAppsCategory);
		assertEquals(Arrays.asList(2001, 2002), ids(cats.get(3).books));
	}

	@Test
	public void storeFromFilesWithoutShelfAndMissingFile() throws IOException
	{
		app.loadStoreJSON(app, false);
		// A missing store.json leaves the category list empty rather than throwing.
		assertEquals(0, app.storeData.categories.size());
		write("store.json", "{\"version\":7,\"Books\":[{\"id\":5,\"title\":\"Five\"}],"
				+ "\"Categories\":[{\"name\":\"N\",\"desc\":\"\",\"book_ids\":[5]}],\"Promotions\":[]}");
		app.loadStoreJSON(app, false);
		assertEquals(7, app.storeData.version);
		// There are two categories, although the file lists one category and an empty Promotions
		// array.
		assertEquals(2, app.storeData.categories.size());
		assertFalse(app.storeData.categories.get(0).isShelf);
		assertEquals(Arrays.asList(5), ids(app.storeData.categories.get(0).books));
	}

	@Test
	public void shelfSeededOnceAndRefreshedInPlace()
	{
		app.addPackagedBookToShelf();
		assertEquals(Arrays.asList(1038), app.getShelfBookIds());
		app.loadStoreJSON(app, true);
		// Records are separated by "~~", and their fields by "~" with the book id first.
		pref.edit().putString("APP_PREF_ALL_READS", "1040~1~2~0~0~2~0~false~~1041~1~1~0~0~2~0~false~~").apply();
		app.addPackagedBookToShelf();
		// Seeding again does not add 1038 once records exist, so the ids come only from the stored
		// value, in record order.
		assertEquals(Arrays.asList(1040, 1041), app.getShelfBookIds());
		assertEquals(1041, app.getShelfBooks().get(1).bookId);
		app.refreshShelfCategory();
		List<CategoryData> cats = app.storeData.categories;
		assertEquals(4, cats.size());
		// After the refresh the shelf lists 1038 and then the stored books in reverse record
		// order, while the count stays at 4, so the shelf is replaced in place.
		assertEquals(Arrays.asList(1038, 1041, 1040), ids(cats.get(0).books));
		assertTrue(cats.get(3).isAppsCategory);
	}

	@Test
	public void nonNumericShelfRecordStopsTheParse()
	{
		pref.edit().putString("APP_PREF_ALL_READS", "1040~1~1~~x~1~1~~1041~1~1").apply();
		// The second record's id "x" is not a number, so parsing stops there and 1041, which comes
		// after it, is dropped too.
		assertEquals(Arrays.asList(1040), app.getShelfBookIds());
		assertEquals(1, app.getShelfBooks().size());
	}

	@Test
	public void bookmarksParsed()
	{
		// Only fields 0 to 2 (book, section, chapter) of each record are kept.
		pref.edit().putString("APP_PREF_BOOKMARKS", "1040~2~3~0~0~2~0~false~~1041~1~4~0~0~2~0~true").apply();
		List<BookmarkData> marks = app.getBookmarks();
		assertEquals(2, marks.size());
		assertEquals(1040, marks.get(0).bookId);
		assertEquals(2, marks.get(0).sectionId);
		assertEquals(3, marks.get(0).chapterId);
		assertEquals(1041, marks.get(1).bookId);
	}

	@Test
	public void openBookFirstMatchOrUnchanged()
	{
		app.loadStoreJSON(app, true);
		app.setBookData(1041);
		// The selected book is the very object held in the store's category list.
		assertSame(app.storeData.categories.get(1).books.get(0), app.bookData);
		app.setBookData(9999);
		// An id not in the store, such as 9999, leaves the previous selection in place.
		assertEquals(1041, app.bookData.id);
	}

	@Test
	public void searchMatchesJsonTextAnyCase() throws IOException
	{
		// Matching is case-insensitive over each book's JSON text: "SECOND" finds only 1040, while
		// "title", a key name, matches every packaged book.
		assertEquals(Arrays.asList(1040), ids(app.searchStoreData(app, "SECOND")));
		assertEquals(Arrays.asList(1038, 1040, 1041), ids(app.searchStoreData(app, "title")));
		assertTrue(app.searchStoreData(app, "").isEmpty());
		assertTrue(app.searchStoreData(null, "title").isEmpty());
		// A downloaded store is searched in place of the packaged one.
		write("store.json", "{\"Books\":[{\"id\":1060,\"title\":\"Downloaded\"}]}");
		assertEquals(Arrays.asList(1060), ids(app.searchStoreData(app, "title")));
		// Even with a null context the downloaded store is found, whereas the packaged one was
		// not.
		assertEquals(Arrays.asList(1060), ids(app.searchStoreData(null, "title")));
	}

	@Test
	public void menuFromAssetsAndFiles() throws IOException
	{
		BookMeta meta = app.loadMenuData(app, 1038);
		assertEquals(1038, meta.id);
		assertEquals(2, meta.sections.length);
		assertEquals("Chapter 2", meta.sections[0].chapters[1]);
		// The downloaded menu sits in a folder named by the book id; book_id, has_images and
		// sections map onto BookMeta's fields.
		write("1050/1050.json", "{\"book_id\":1050,\"title\":\"T\",\"has_images\":true,"
				+ "\"sections\":[{\"id\":4,\"title\":\"S\",\"chapters\":[\"C\"]}]}");
		meta = app.loadMenuData(app, 1050);
		assertTrue(meta.hasImages);
		assertEquals(4, meta.sections[0].id);
		// For an id with no menu file the result is still a BookMeta, only with null sections.
		assertNull(app.loadMenuData(app, 1051).sections);
	}

	@Test
	public void anyConnectedNetworkCounts()
	{
		// The default network counts as connected; marking mobile and wifi both disconnected makes
		// the check fail, and a single connected wifi is enough to pass it again.
		assertTrue(app.hasConnectedToNetwork(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for(int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		assertFalse(app.hasConnectedToNetwork(app));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(app.hasConnectedToNetwork(app));
	}

	@Test
	public void nextReminderAddsCurrentHourPlusOne()
	{
		long before = System.currentTimeMillis();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		long next = app.getNextHourOfDayInMillis();
		// Expected is now plus (hour + 1) hours, e.g. at 14:xx it adds 15 hours; the 60-second
		// tolerance covers time passing between the reads.
		assertEquals(before + TimeUnit.HOURS.toMillis(hour + 1), next, 60000);
	}

	@Test
	public void localFileCheck() throws IOException
	{
		write("a.txt", "x");
		// Returns true for a file that was written and false for one that never was.
		assertTrue(app.hasLocalAssetFile(app.getFilesDir().getAbsolutePath(), "a.txt"));
		assertFalse(app.hasLocalAssetFile(app.getFilesDir().getAbsolutePath(), "b.txt"));
	}
}
