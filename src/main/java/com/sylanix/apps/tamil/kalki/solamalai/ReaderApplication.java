/*
 * Holds the app-wide store catalog and the currently picked book, and keeps small reader settings
 * in SharedPreferences. On start it registers a job creator and schedules the daily notification
 * job. loadStoreJSON reads store.json, from assets or from the app files folder, into StoreData.
 * It orders the categories as the user's shelf, then the store categories, then the apps category.
 * Shelf membership comes from the "~~"-separated APP_PREF_ALL_READS preference, whose records
 * begin with a book id. loadStoreJSON must run before setBookData or refreshShelfCategory, because
 * both walk storeData.categories.
 */
package com.sylanix.apps.tamil.kalki.solamalai;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evernote.android.job.JobManager;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookData;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookMeta;
import com.sylanix.apps.tamil.kalki.solamalai.data.BookmarkData;
import com.sylanix.apps.tamil.kalki.solamalai.data.CategoryData;
import com.sylanix.apps.tamil.kalki.solamalai.data.SectionMeta;
import com.sylanix.apps.tamil.kalki.solamalai.data.StoreData;
import com.sylanix.apps.tamil.kalki.solamalai.notif.DailyNotificationJob;
import com.sylanix.apps.tamil.kalki.solamalai.notif.DailyNotificationJobCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderApplication extends Application {
	/**
	 * The book found by setBookData; it is the same object held inside storeData's categories, and
	 * it keeps its old value when no id matches.
	 */
	public BookData bookData;
	/**
	 * Replaced by a new instance at the start of every loadStoreJSON call, so a read or parse
	 * failure leaves a partly filled StoreData here.
	 */
	public StoreData storeData;
	public boolean hasBookDownloaded = false;
	@Override
	public void onCreate() {
		super.onCreate();
		// The creator is registered before scheduling so the job manager can build the job when it
		// is due.
		JobManager.create(this).addJobCreator(new DailyNotificationJobCreator());
		DailyNotificationJob.scheduleJob();
	}
	/**
	 * Decides whether to show the rate prompt and updates the counters as a side effect. On the
	 * first run the saved version defaults to 0, so any higher versionCode resets the flags,
	 * stores a count of 1 and returns false. The next call sees 1, which is not above 1, so it
	 * stores 2. The call after that sees 2, returns true and resets the count to 0, so the prompt
	 * recurs every third call until the user rates or denies. Any exception returns false.
	 */
	public boolean canRatingNowShown()
	{
		boolean showPrompt = false;
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		
		try
		{
			int appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			int savedVersion = pref.getInt(AppConstants.RATEUS_APP_CURRENT_VERSION_NO,0);
			if(appVersion > savedVersion)
			{
				// resetRateusParams writes a count of 0, and the following setTotalTimesOpened
				// overwrites it with 1; both edits apply to the same preferences in order.
				resetRateusParams();
				setTotalTimesOpened(1);
				showPrompt = false;
			}
			else 
			{
				boolean hasRated = pref.getBoolean(AppConstants.RATEUS_HAS_USER_RATED,false);
				boolean hasDenied = pref.getBoolean(AppConstants.RATEUS_HAS_USER_DENIED,false);
				int totalTimesOpened = pref.getInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED,0);			
				
				if(!hasRated && !hasDenied)
				{
					if(totalTimesOpened > 1)
					{
						showPrompt = true;
						resetTotalTimesOpened();					
					}
					else
					{
						showPrompt = false;
						// Once rated or denied, the count keeps growing but never triggers a
						// prompt; only a newer versionCode clears these flags through
						// resetRateusParams.
						setTotalTimesOpened(pref.getInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED,0)+1);
					}
				}
				else //if user has already rated or denied, then the total times opened count does not matter.
				{
					showPrompt = false;
					setTotalTimesOpened(pref.getInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED,0)+1);
				}
			}
		}
		catch (Exception ex)
		{}
		return showPrompt;
	}
	public void resetTotalTimesOpened()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED, 0);
		editor.apply();
	}
	
	public void setUserRated()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppConstants.RATEUS_HAS_USER_RATED, true);
		editor.apply();
	}
	public void setUserDenied()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppConstants.RATEUS_HAS_USER_DENIED, true);
		editor.apply();
	}
	
	public int getTotalTimesOpened()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		return pref.getInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED,0);
	}
	public void setTotalTimesOpened(int times)
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED, times);
		editor.apply();
	}
	
	/**
	 * If the package lookup fails, the version is not stored, so the next canRatingNowShown call
	 * sees the same version gap and resets everything again.
	 */
	private void resetRateusParams()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try
		{
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			editor.putInt(AppConstants.RATEUS_APP_CURRENT_VERSION_NO, pinfo.versionCode);
		}
		catch (Exception e) 
		{}
		editor.putBoolean(AppConstants.RATEUS_HAS_USER_RATED,false);
		editor.putBoolean(AppConstants.RATEUS_HAS_USER_DENIED,false);
		editor.putInt(AppConstants.RATEUS_TOTAL_TIMES_OPENED, 0);
		editor.apply();
	}
	
	/**
	 * Uses a different preferences file from the other settings here, and setExitPopupIndex writes
	 * with commit, which blocks until the value is saved.
	 */
	public int getExitPopupIndex()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.tamil.calendar", MODE_PRIVATE);
		return pref.getInt(AppConstants.EXIT_POPUP_SHOWN_INDEX,0);
	}
	public void setExitPopupIndex(int index)
	{
		SharedPreferences pref = getSharedPreferences("sylanix.tamil.calendar", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(AppConstants.EXIT_POPUP_SHOWN_INDEX, index);
		editor.commit();
	}
	/**
	 * Returns a value from min up to, but not including, max. For example, min 2 and max 5 call
	 * nextInt(3), giving 0 to 2, then add 2 for 2 to 4. max must be greater than min, or nextInt
	 * throws IllegalArgumentException.
	 */
	public int getRandomNo(int min, int max)
	{
		Random rand = new Random();
		return rand.nextInt(max - min) + min;
	}
	
	public boolean hasUserShownGestureHelp()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		return pref.getBoolean("USER_HAD_SHOWN_GESTURES_HELP",false);
	}
	public void userHadShownGesturesHelp()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("USER_HAD_SHOWN_GESTURES_HELP",true);		
		editor.apply();
	}
	
	/**
	 * The path and name are joined with a single "/", so localPath should not end with one.
	 */
	public boolean hasLocalAssetFile(String localPath, String fileName) {
        File file = new File(localPath + "/" + fileName);
        return file.exists();
    }

    public String getImageContentPath() {
        return "";
    }
    
    /**
     * Linear search over every category, with the first matching id winning. Nothing happens when
     * storeData is null or no book matches.
     */
    public void setBookData(int bookId)
    {
    	if(storeData != null)
    	{
	    	for(int i=0;i < storeData.categories.size();i++)
	    	{
	    		CategoryData cat = storeData.categories.get(i);
	    		for(int j=0;j < cat.books.size();j++)
	    		{
	    			BookData book = cat.books.get(j);
	    			if(book.id == bookId)
	    			{
	    				bookData = book;
	    				return;
	    			}
	    		}
	    	}
    	}
    }
    
    /**
     * Seeds the shelf with the packaged book 1038 only when the key is missing entirely, so an
     * existing value, even an empty one, is never overwritten. getShelfBookIds reads the leading
     * 1038 as the book id.
     */
    public void addPackagedBookToShelf()
	{
		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
		if(!pref.contains("APP_PREF_ALL_READS"))
		{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("APP_PREF_ALL_READS", "1038~1~1~0~0~2~0~false");
			editor.apply();
		}
	}
    
    /**
     * Rebuilds the shelf from preferences. It keeps the current first shelf book, then appends the
     * other ids from last to first. For example, stored ids [1038, 12, 7] give the shelf [first,
     * 7, 12] if 7 and 12 are found. A book named in several categories is added once, because of
     * the break below. storeData must already be loaded whenever preferences hold any ids.
     */
    public void refreshShelfCategory()
    {
    	List<Integer> myBooks = getShelfBookIds();
    	if(myBooks.size() > 0)
    	{
    		CategoryData shelfCat = storeData.categories.get(0);
    		if(shelfCat.isShelf && shelfCat.books.size() > 0)
    		{
    			BookData firstBook = shelfCat.books.get(0);
    			shelfCat.books.clear();
    			shelfCat.books.add(firstBook);
    			for(int i=myBooks.size() - 1;i>=0;i--) {
    				int id = myBooks.get(i);
    				// The search starts at index 1 to skip the shelf category itself; ids found in
    				// no later category are skipped.
    				for(int j=1;j < storeData.categories.size();j++)
    				{
    					boolean found = false;
    					CategoryData cat = storeData.categories.get(j);
    					for(int k=0;k < cat.books.size();k++)
    					{
    						BookData book = cat.books.get(k);
    						if(book.id == id)
    						{
    							shelfCat.books.add(book);
    							found = true;
    							break;
    						}
    					}
    					if(found) break;
    				}
    			}
    			// The shelf category is rebuilt in place at index 0, so the load order of shelf
    			// first, store categories next and apps last is kept.
    		}
    	}
    }

    /**
     * fromAssets chooses between the bundled store.json and the downloaded copy in the files
     * folder. Lines are joined without separators, which JSON parsing tolerates.
     */
    public void loadStoreJSON(Context ctx, boolean fromAssets) {
		storeData = new StoreData();
		
		InputStream is = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
	    try 
	    {
	    	if(fromAssets)
	    		is = ctx.getAssets().open("store.json");
	    	else 
	    		is = new FileInputStream(ctx.getFilesDir().getAbsolutePath() + "/store.json");
	        inputStreamReader = new InputStreamReader(is);
	        
	        bufferedReader = new BufferedReader(inputStreamReader);
	        StringBuilder sb = new StringBuilder();
	        String line;
	        while ((line = bufferedReader.readLine()) != null) {
	            sb.append(line);
	        }
	        
	        List<Integer> shelfBooks;
	        try 
	        {
	        	JSONObject obj = new JSONObject(sb.toString());
	        	this.storeData.version = obj.getInt("version");
	        	this.storeData.categories = new ArrayList<CategoryData>();
	        	JSONArray booksJSON = obj.getJSONArray("Books");
	        	List<BookData> allBooks = new ArrayList<BookData>();
	        	for(int i=0; i < booksJSON.length();i++)
	        	{
	        		BookData book = new BookData();
	        		book.setData(booksJSON.getJSONObject(i));
	        		allBooks.add(book);
	        	}
	        	//arrange all books based on his books defined in shared pref.
				shelfBooks = getShelfBookIds();
				// The shelf category is created only when preferences list at least one id, so
				// otherwise index 0 is the first store category.
				if(shelfBooks.size() > 0)
				{
					CategoryData myCategory = new CategoryData();
					myCategory.title = "தங்கள் லைப்ரரி";
					myCategory.desc = "";
					myCategory.books = new ArrayList<BookData>();
					myCategory.isShelf = true;
					myCategory.isAppsCategory = false;
					for(int i=0;i < shelfBooks.size();i++)
					{
						for(int j=0;j < allBooks.size();j++)
						{
							// The Integer from the list is unboxed because the other side is an
							// int, so this compares values, not references. A repeated id in
							// preferences adds that book again.
							if(shelfBooks.get(i) == allBooks.get(j).id)
							{
								myCategory.books.add(allBooks.get(j));
							}
						}
					}
					storeData.categories.add(myCategory);
				} 
				
	        	JSONArray categoriesArray = obj.getJSONArray("Categories");	        	
	        	for(int i=0;i < categoriesArray.length();i++)
	        	{
	        		CategoryData cat = new CategoryData();
	        		// The category is added before its fields are read, so a JSONException partway
	        		// through leaves a half-filled category in the list and skips the rest,
	        		// including the apps category.
	        		this.storeData.categories.add(cat);
	        		JSONObject catObj = categoriesArray.getJSONObject(i);
	        		cat.title = catObj.getString("name");
	        		cat.desc = catObj.getString("desc");
	        		cat.books = new ArrayList<BookData>();
	        		cat.isAppsCategory = false;
	        		cat.isShelf = false;
	        		JSONArray bookIds = catObj.getJSONArray("book_ids");
	        		for(int j=0; j < bookIds.length();j++)
	        		{
	        			int id = bookIds.getInt(j);
	        			for(int k=0;k < allBooks.size();k++)
	        			{
        					//the packaged book (1038) is left out of the store categories
	        				if(allBooks.get(k).id == id && allBooks.get(k).id != 1038){
	        					cat.books.add(allBooks.get(k));
			        		}	
	        			}
	        		}
	        	}
	        	// Apps category
	        	JSONArray apps = obj.getJSONArray("Promotions");
	        	// The apps category is always added last; its entries are filled by setAppData
	        	// instead of setData.
	        	CategoryData appsCat = new CategoryData();
	        	appsCat.title = "எமது பிற செயலிகள்";
	        	appsCat.desc = "எமது பிற செயலிகள் தொகுப்பு";
	        	appsCat.books = new ArrayList<BookData>();
	        	appsCat.isAppsCategory = true;
        		appsCat.isShelf = false;
        		for(int j=0; j < apps.length();j++)
        		{
        			JSONObject appObj = apps.getJSONObject(j);
        			BookData book = new BookData();
        			book.setAppData(appObj);
        			appsCat.books.add(book);
        		}
        		this.storeData.categories.add(appsCat);
	        	
	        } catch (JSONException e) {
				// A parse error keeps whatever categories were already built.
				e.printStackTrace();
				
			}
	        
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        // The finally block still runs after this return and closes the streams.
	        return;
	    } finally {
			try
			{
				if (bufferedReader != null)
					bufferedReader.close();
				if (inputStreamReader != null)
					inputStreamReader.close();
				if (is != null)
					is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}   
    
    /**
     * An empty query returns an empty list without reading any file; query must not be null. Each
     * book matches when its whole lowercased JSON text contains the lowercased query, so key names
     * as well as values can match.
     */
    public List<BookData> searchStoreData(Context ctx, String query)
	{
		List<BookData> searchedBooks = new ArrayList<BookData>();
			if(query.length() > 0)
			{
				String searchText = query.toLowerCase();
				
				InputStream is = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader bufferedReader = null;
				    try {
				    	// The downloaded copy wins whenever it exists; the asset is read only when
				    	// ctx is non-null and no local file is present, and a null ctx always uses
				    	// the local path.
				    	if(ctx != null && !hasLocalAssetFile(getFilesDir().getAbsolutePath(), "store.json"))
				    		is = ctx.getAssets().open("store.json");
				    	else
				    		is = new FileInputStream(getFilesDir().getAbsolutePath() + "/store.json");
				        inputStreamReader = new InputStreamReader(is);
				        
				        bufferedReader = new BufferedReader(inputStreamReader);
				        StringBuilder sb = new StringBuilder();
				        String line;
				        while ((line = bufferedReader.readLine()) != null) {
				            sb.append(line);
				        }
				        
				        try 
				        {
				        	JSONObject obj = new JSONObject(sb.toString());
				        	JSONArray booksJSON = obj.getJSONArray("Books");
				        	for(int i=0; i < booksJSON.length();i++)
				        	{
				        		// The book object is turned back into text for matching, and then
				        		// parsed again into BookData only when it matches.
				        		String jStr = booksJSON.getJSONObject(i).toString().toLowerCase();
				        		if(jStr.contains(searchText))
				        		{
				        			BookData book = new BookData();
				        			book.setData(booksJSON.getJSONObject(i));		        			
				        			searchedBooks.add(book);
				        		}
				        	}
				        } catch (JSONException e) {
							e.printStackTrace();
						}
				    } catch (IOException ex) {
				        ex.printStackTrace();
				    } finally {
						try
						{
							if (bufferedReader != null)
								bufferedReader.close();
							if (inputStreamReader != null)
								inputStreamReader.close();
							if (is != null)
								is.close();
						}
						catch (IOException e) {
							e.printStackTrace();
						}						
					}
			}
		
		return searchedBooks;
	}
    
    /**
     * Records are split on "~~" and fields on "~", and the first field is the book id. For
     * example, "1038~1~1~0~0~2~0~false~~12~…" gives [1038, 12]. A non-numeric id throws
     * NumberFormatException, which is caught, so the ids parsed before it are returned.
     */
    public List<Integer> getShelfBookIds()
    {
    	List<Integer> myBooks = new ArrayList<Integer>();
    	try
    	{
    		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
    		String allReads =  pref.getString("APP_PREF_ALL_READS", "");
    		if(allReads.length() > 0)
    		{
    			String[] allBooksList = allReads.split("~~");
    			for(int i=0; i < allBooksList.length; i++)
    			{
    				if(allBooksList[i].length() > 0)
    				{
    					String[] subArr = allBooksList[i].split("~");
    					int bookId = Integer.parseInt(subArr[0]);
    					myBooks.add(bookId);
    				}
    			}
    		}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return myBooks;
    }
    
    /**
     * Same record format as the shelf preference; any exception returns the bookmarks parsed so
     * far.
     */
    public List<BookmarkData> getBookmarks()
    {
    	List<BookmarkData> bmarks = new ArrayList<BookmarkData>();
    	try
    	{
    		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
    		String bookmarks =  pref.getString("APP_PREF_BOOKMARKS", "");
    		if(bookmarks.length() > 0)
    		{
    			String[] bookmarksList = bookmarks.split("~~");
    			for(String bmStr : bookmarksList)
	    		{
    				if(bmStr.length() > 0)
    				{
	    				BookmarkData bmark = new BookmarkData();
		    			bmark.setData(bmStr);
		    			bmarks.add(bmark);
    				}
	    		}
    		}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return bmarks;
    }
    
    /**
     * Reads the same APP_PREF_ALL_READS records as getShelfBookIds, but hands each whole record to
     * BookmarkData.setData instead of keeping only the id.
     */
    public List<BookmarkData> getShelfBooks()
    {
    	List<BookmarkData> mybooks = new ArrayList<BookmarkData>();
    	try
    	{
    		SharedPreferences pref = getSharedPreferences("sylanix.solaimalai.ilavarasi", MODE_PRIVATE);
    		String books =  pref.getString("APP_PREF_ALL_READS", "");
    		if(books.length() > 0)
    		{
    			String[] mybooksList = books.split("~~");
    			for(String bmStr : mybooksList)
	    		{
    				if(bmStr.length() > 0)
    				{
	    				BookmarkData mybook = new BookmarkData();
		    			mybook.setData(bmStr);
		    			mybooks.add(mybook);
    				}
	    		}
    		}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return mybooks;
    }

    /**
     * The packaged book 1038 is read from assets as 1038.json, and any other id from
     * files/<id>/<id>.json. On an I/O or JSON error the returned BookMeta is only partly filled,
     * and sections stays unset if the failure comes before it is created.
     */
    public BookMeta loadMenuData(Context ctx, int id)
	{
		BookMeta menuList = new BookMeta();
		InputStream is = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

        try {
        	if(id == 1038) //packaged book
                is = ctx.getAssets().open(id + ".json");
        	else
        		is = new FileInputStream(ctx.getFilesDir().getAbsolutePath() + "/" + id + "/" + id + ".json");

        	
            inputStreamReader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            
            try 
            {
            	JSONObject obj = new JSONObject(sb.toString());
            	menuList.id = obj.getInt("book_id");
            	menuList.title = obj.getString("title");
            	menuList.hasImages = obj.getBoolean("has_images");
    			JSONArray sectionJArr = obj.getJSONArray("sections");
    			// The array is sized from the JSON first, so a JSONException inside the loop
    			// leaves the later entries null.
    			menuList.sections = new SectionMeta[sectionJArr.length()];
    			for(int i=0;i<menuList.sections.length;i++)
    			{
    				JSONObject sectionObj = sectionJArr.getJSONObject(i);
    				menuList.sections[i] = new SectionMeta();
    				menuList.sections[i].id = sectionObj.getInt("id");
    				menuList.sections[i].title = sectionObj.getString("title");
    				JSONArray cJArr = sectionObj.getJSONArray("chapters");
    				menuList.sections[i].chapters = new String[cJArr.length()];
    				for(int j=0;j < menuList.sections[i].chapters.length;j++)
    				{
    					menuList.sections[i].chapters[j] = cJArr.getString(j);
    				}
    			}				            	
            } catch (JSONException e) {
				e.printStackTrace();				
			}
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (inputStreamReader != null)
					inputStreamReader.close();
				if (is != null)
					is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return menuList;
	}
    
    /**
     * True as soon as any network reports CONNECTED; false when the service or its list is
     * unavailable.
     */
    public boolean hasConnectedToNetwork(Context ctx)
	{
		boolean connected = false;
		ConnectivityManager cmgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cmgr != null)
		{
			NetworkInfo[] nw = cmgr.getAllNetworkInfo();
			if(nw != null)
			{
				for(int i=0; i < nw.length;i++)
				{
					if(nw[i].getState() == NetworkInfo.State.CONNECTED)
					{
						connected = true;
						break;
					}
				}
			}
		}
		return connected;
	}
    /**
     * The current minutes and seconds are kept. For example, at 14:20 this adds 15 hours and
     * returns 05:20 the next day.
     */
    public long getNextHourOfDayInMillis()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		cal.add(Calendar.HOUR,currentHour + 1);//adds (current hour + 1) hours to the current time.
		return cal.getTimeInMillis();
	}
}
