/*
 * Saves a list of ThemeItem2 to XML and loads it back. writeThemes writes each item's fields as
 * attributes of a theme element, with its tags and properties as child elements, under a themes
 * root that carries the stamp and count. parse walks the same file with a pull parser: it builds
 * an item at each theme element and adds the tag and property elements that follow to the last
 * item built. attribute leaves null fields out, and value supplies defaults for missing ones, so a
 * null field reads back as its default or as null.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.util.Xml;

import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the paid-theme lists (paidthemes.xml for featured lock themes,
 * paidgolaunchers.xml for launchers): a stamp, a count and ThemeItem2 entries, one
 * &lt;theme&gt; element each, with &lt;tag&gt; and &lt;property&gt; children.
 */
public final class PaidThemeParser {

	/**
	 * Writes the items, replacing the file at path (its folder is made when missing).
	 *
	 * @return true when the whole file was written
	 */
	public static boolean writeThemes(String stamp, int count, ArrayList items, String path) {
		// Declared outside the try so finally can close it whether writing succeeded or failed.
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// A path with no folder part has no parent; the resulting exception is caught and the
			// method returns false.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "themes");
			attribute(xml, "stamp", stamp);
			attribute(xml, "count", String.valueOf(count));
			for (int i = 0; i < items.size(); i++) {
				// Every element must be a ThemeItem2; any other type throws, which leaves a
				// part-written file and returns false.
				ThemeItem2 item = (ThemeItem2) items.get(i);
				xml.startTag(null, "theme");
				attribute(xml, "type", String.valueOf(item.getType()));
				attribute(xml, "name", item.getName());
				attribute(xml, "key", item.key);
				attribute(xml, "title", item.getTitle());
				attribute(xml, "summary", item.getSummary());
				attribute(xml, "category", item.getCategory());
				attribute(xml, "enabled", String.valueOf(item.isEnabled()));
				attribute(xml, "index", String.valueOf(item.getIndex()));
				attribute(xml, "level", String.valueOf(item.getLevel()));
				attribute(xml, "sortorder", String.valueOf(item.getSortOrder()));
				attribute(xml, "id", item.id);
				attribute(xml, "downloadurl", item.downloadUrl);
				attribute(xml, "size", String.valueOf(item.size));
				attribute(xml, "rating", String.valueOf(item.rating));
				if (item.getGroups() != null && item.getGroups().size() > 0) {
					// Only the first group is written; parse reads it back as the item's single
					// group, with the image folder put in front.
					attribute(xml, "group", (String) item.getGroups().get(0));
				}
				List tags = item.getTags();
				for (int j = 0; tags != null && j < tags.size(); j++) {
					xml.startTag(null, "tag");
					// Tag text goes through String.valueOf, so a null tag is written as the text
					// null.
					xml.text(String.valueOf(tags.get(j)));
					xml.endTag(null, "tag");
				}
				if (item.getProperties() != null) {
					Iterator it = item.getProperties().entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry e = (Map.Entry) it.next();
						xml.startTag(null, "property");
						attribute(xml, "name", String.valueOf(e.getKey()));
						attribute(xml, "value", String.valueOf(e.getValue()));
						xml.endTag(null, "property");
					}
				}
				xml.endTag(null, "theme");
			}
			xml.endTag(null, "themes");
			xml.endDocument();
			// Flushes before returning true so the buffered XML reaches the stream; a failure in
			// the later close is ignored and does not change the result.
			xml.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads a file that writeThemes wrote: appends its stamp and count to the buffers and its
	 * items to out. Each item's group (an image file name) becomes the image's full path under
	 * themeRoot: icon/ for mode 1 (featured lock themes), launchericon/ for mode 0 (launchers).
	 * A missing or broken file adds what was read before the fault.
	 */
	public static void parse(Context context, String path, StringBuffer stamp, StringBuffer count,
			ArrayList out, int mode) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// For example, mode 1 and group a.png give themeRoot + icon/a.png; any mode other than 1
		// uses launchericon/.
		String imageDir = ThemePaths.themeRoot + (mode == 1 ? "icon/" : "launchericon/");
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(in, "UTF-8");
			// The item that tag and property elements belong to; tag and property elements before
			// the first theme element are skipped.
			ThemeItem2 item = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = xml.getName();
				if ("themes".equals(tag)) {
					// Appends rather than replaces, so any text already in the buffers stays in
					// front.
					stamp.append(value(xml, "stamp", ""));
					count.append(value(xml, "count", ""));
				} else if ("theme".equals(tag)) {
					// A numeric attribute that is not a number throws NumberFormatException, which
					// ends the parse and keeps the items already added.
					item = new ThemeItem2(Integer.parseInt(value(xml, "type", "0")));
					item.setName(xml.getAttributeValue(null, "name"));
					item.key = xml.getAttributeValue(null, "key");
					item.setTitle(xml.getAttributeValue(null, "title"));
					item.setSummary(xml.getAttributeValue(null, "summary"));
					item.setCategory(xml.getAttributeValue(null, "category"));
					item.setEnabled(Boolean.parseBoolean(value(xml, "enabled", "false")));
					item.setIndex(Integer.parseInt(value(xml, "index", "0")));
					item.setLevel(Integer.parseInt(value(xml, "level", "0")));
					// A missing sortorder reads as -1, while the other numbers default to 0.
					item.setSortOrder(Integer.parseInt(value(xml, "sortorder", "-1")));
					item.setId(xml.getAttributeValue(null, "id"));
					item.setDownloadUrl(xml.getAttributeValue(null, "downloadurl"));
					item.setSize(Integer.parseInt(value(xml, "size", "0")));
					item.setRating(Integer.parseInt(value(xml, "rating", "0")));
					String group = xml.getAttributeValue(null, "group");
					if (group != null) {
						item.setGroup(imageDir + group);
					}
					// Each item gets a fresh tag list, so the tag branch can add to it without a
					// null check.
					item.setTags(new ArrayList());
					// The item is added before its children are read; the following elements fill
					// it in place.
					out.add(item);
				} else if ("tag".equals(tag) && item != null) {
					// nextText returns the element's text and moves to its end tag.
					item.getTags().add(xml.nextText());
				} else if ("property".equals(tag) && item != null) {
					// The map is made only when the first property arrives, so an item with no
					// properties keeps null.
					if (item.getProperties() == null) {
						item.setProperties(new HashMap());
					}
					item.getProperties().put(xml.getAttributeValue(null, "name"),
							xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static void attribute(XmlSerializer xml, String name, String value) throws Exception {
		// A null field writes no attribute, so parse finds it missing and uses its fallback or
		// null.
		if (value != null) {
			xml.attribute(null, name, value);
		}
	}

	private static String value(XmlPullParser xml, String name, String fallback) {
		String value = xml.getAttributeValue(null, name);
		return value != null ? value : fallback;
	}
}
