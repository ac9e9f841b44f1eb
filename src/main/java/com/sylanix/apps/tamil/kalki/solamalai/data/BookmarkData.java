package com.sylanix.apps.tamil.kalki.solamalai.data;

public class BookmarkData {
	public int bookId;
	public int sectionId;
	public int chapterId;

	// One "~"-separated record, book id first, such as "1038~1~1~0~0~2~0~false". A malformed
	// record throws.
	public void setData(String record)
	{
		String[] fields = record.split("~");
		bookId = Integer.parseInt(fields[0]);
		sectionId = Integer.parseInt(fields[1]);
		chapterId = Integer.parseInt(fields[2]);
	}
}
