/*
 * One section of a book's menu, chapter titles in order.
 */
package com.sylanix.apps.tamil.kalki.solamalai.data;

public class SectionMeta {
	public int id;
	public String title;
	public String[] chapters;
}
