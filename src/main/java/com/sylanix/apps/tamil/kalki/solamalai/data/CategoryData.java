/*
 * One store category: its books, plus flags marking shelf or apps.
 */
package com.sylanix.apps.tamil.kalki.solamalai.data;

import java.util.List;

public class CategoryData {
	public String title;
	public String desc;
	public List<BookData> books;
	public boolean isShelf;
	public boolean isAppsCategory;
}
