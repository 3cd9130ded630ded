/*
 * Builds merge.apk in the golocker directory by joining, in order, the assets named in the
 * package_files string array. onPreExecute removes any old merged file, and doInBackground does
 * the copy. onPostExecute then installs the file, marks it pending for the LauncherDownloader, or
 * falls back to downloadLauncherEx when the copy failed.
 */
package com.evrotia.goscreenlock.util;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.evrotia.goscreenlock.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class MergeApkTask extends AsyncTask
{
	final LauncherDownloader owner;

	/**
	 * On success, it installs only if openStore has already set mergePending; otherwise it sets
	 * the flag itself. The second else belongs to the outer if.
	 */
	protected final void onPostExecute(Object result)
	{
		Boolean merged = (Boolean) result;
		super.onPostExecute(merged);
		if (merged.booleanValue())
			if (owner.mergePending)
				owner.installApk(StoragePaths.golockerDirectory + "merge.apk");
		else
			owner.mergePending = true;
		else
			owner.downloadLauncherEx();
	}

	MergeApkTask(LauncherDownloader downloader)
	{
		owner = downloader;
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		File mergedFile = new File(StoragePaths.golockerDirectory + "merge.apk");
		if (mergedFile.exists())
		{
			try
			{
				mergedFile.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// concatenates the given asset parts into directory + fileName
	private static boolean copyAssets(AssetManager assetManager, String directory, String fileName, String[] assetNames)
	{
		// Copying stops at the first asset that cannot be read, and a failed copy deletes the
		// partial file and returns false. An empty assetNames yields an empty file and true.
		boolean success = false;
		File dir = new File(directory);
		if (!dir.exists())
		{
			try
			{
				dir.mkdirs();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
		}
		File outFile = new File(directory + fileName);
		if (outFile.exists())
		{
			try
			{
				outFile.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
		}
		FileOutputStream out;
		try
		{
			outFile.createNewFile();
			out = new FileOutputStream(outFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return success;
		}
		// Assets are streamed through one shared 8 KB buffer and appended to the same output
		// stream, so the parts are joined end to end.
		byte[] buffer = new byte[8192];
		success = true;
		for (int i = 0; i < assetNames.length && success; i++)
		{
			InputStream in = null;
			try
			{
				in = assetManager.open(assetNames[i]);
				int read;
				while ((read = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, read);
				}
			}
			catch (Exception e)
			{
				success = false;
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		try
		{
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!success)
		{
			try
			{
				outFile.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return success;
	}

	protected final Object doInBackground(Object[] params)
	{
		String[] packageFiles = owner.activity.getApplicationContext().getResources().getStringArray(R.array.package_files);
		AssetManager assetManager = owner.activity.getApplicationContext().getAssets();
        String directory = StoragePaths.golockerDirectory;
        String fileName = ("merge" + ".apk");
		return Boolean.valueOf(copyAssets(assetManager, directory, fileName, packageFiles));
	}
}
