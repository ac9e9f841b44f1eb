/*
 * Parsed store.json: version and categories; the list starts empty, not null.
 */
package com.sylanix.apps.tamil.kalki.solamalai.data;

import java.util.ArrayList;
import java.util.List;

public class StoreData {
	public int version;
	public List<CategoryData> categories = new ArrayList<CategoryData>();
}
