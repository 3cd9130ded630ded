/*
 * Wraps a File so that collections can sort files by name, using case-sensitive String ordering
 * reduced to -1, 0 or 1.
 */
package com.evrotia.goscreenlock.util;

import java.io.File;

public final class FileNameComparable implements Comparable
{
	private File file;

	public FileNameComparable(File file)
	{
		this.file = file;
	}

	public final int compareTo(Object other)
	{
		FileNameComparable otherFile = (FileNameComparable) other;
		if (file.getName().compareTo(otherFile.file.getName()) > 0)
			return 1;
		if (file.getName().compareTo(otherFile.file.getName()) < 0)
			return -1;
		return 0;
	}

	public final File getFile()
	{
		return file;
	}
}
