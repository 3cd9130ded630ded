/*
 * Copies a theme package's code into this app's private files directory. The theme's context is
 * opened with its code included, and each raw resource listed by the ThemeInfo is appended in
 * order to one classes.zip. The theme's version code is then saved in default shared preferences,
 * so the copy is redone only when that version changes. A changed version first clears the old
 * directory with a recursive delete.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.theme.ThemeInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DexExtractor
{

	Context context = null;

	public DexExtractor(Context context)
	{
		this.context = context;
	}

	/**
	 * 安装dex jar
	 * 
	 * @param themeInfo
	 * @return 成功true失败false
	 */
	public final boolean installThemeDex(ThemeInfo themeInfo)
	{

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int saveVersionCode = prefs.getInt(themeInfo.getPackageName() + "versioncode", 0);
		String dir = context.getFilesDir().getAbsolutePath() + "/" + themeInfo.getPackageName()
				+ "/dex";
		boolean success = true;
		// The stored value defaults to 0, so the first install of a theme whose version code is
		// not 0 always copies. A matching version skips everything and returns true. A non-numeric
		// version code throws NumberFormatException out of this method.
		if (saveVersionCode != Integer.parseInt(themeInfo.getVersionCode()))
		{
			// 删除之前的安装文件
			File file = new File(dir);
			if (file.exists())
			{
				deleteRecursively(file);
			}
			// Fails if the old directory could not be fully removed, since mkdirs returns false
			// for a path that still exists.
			if (!file.mkdirs())
			{
				success = false;
				return success;
			}
			FileOutputStream outputStream = null;
			try
			{
				Context themeContext = context.createPackageContext(themeInfo.getPackageName(),
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

				String path = dir + "/classes.zip";
				File file1 = new File(path);
				file1.createNewFile();
				outputStream = new FileOutputStream(file1);

				for (int j = 0; j < themeInfo.getColors().length; j++)
				{
					InputStream inputStream = null;
					inputStream = themeContext.getResources().openRawResource(themeInfo.getColors()[j]);
					try
					{
						byte[] buffer = new byte[8192];
						int count;
						while ((count = inputStream.read(buffer)) > 0)
						{
							outputStream.write(buffer, 0, count);
						}
					} finally
					{
						closeQuietly(inputStream);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				success = false;
			}
			if (outputStream != null)
			{
				closeQuietly(outputStream);
			}
			// The version is recorded only after a copy with no exception, so a failed copy is
			// tried again on the next call.
			if (success)
			{
				prefs.edit()
						.putInt(themeInfo.getPackageName() + "versioncode",
								Integer.parseInt(themeInfo.getVersionCode())).commit();
			}

		}
		return success;
	}

	private static void closeQuietly(Closeable closeable)
	{
		try
		{
			closeable.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除
	 * 
	 * @param file
	 *            文件
	 * @return true成功;false失败
	 */
	private boolean deleteRecursively(File file)
	{
		boolean success = false;
		if (!file.exists())
		{
			return true;
		}
		// Only directories are removed here; the result is the outcome of deleting the top
		// directory after its children.
		if (file.isDirectory())
		{
			String files[] = file.list();
			if (files != null && files.length != 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file1 = new File(file.getAbsolutePath() + "/" + files[i]);
					if (file1.exists())
					{
						if (file1.isDirectory())
						{
							deleteRecursively(file1);
						} else
						{
							file1.delete();
						}
					}
				}
			}

			success = file.delete();
		}
		return success;
	}

}
