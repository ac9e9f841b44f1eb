/*
 * One book's menu: id, title, image flag and its sections.
 */
package com.sylanix.apps.tamil.kalki.solamalai.data;

public class BookMeta {
	public int id;
	public String title;
	public boolean hasImages;
	public SectionMeta[] sections;
}
