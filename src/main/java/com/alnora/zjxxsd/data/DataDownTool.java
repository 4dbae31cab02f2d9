package com.alnora.zjxxsd.data;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.downloadPack.UnZipClass;
import com.alnora.zjxxsd.service.GlobalParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches from the content server.
 */
public class DataDownTool
{
	/**
	 * An object's whole pack: its data and media in one zip.
	 */
	public static final int data_type_all_zip = 0;

	/**
	 * Fetches the object's pack, data/TYPE_ID.zip, and unpacks it where DataLoad reads it; the
	 * archive is deleted. False when it could not be had.
	 */
	public static boolean downloadData(int id, int type, int dataType)
	{
		try
		{
			// Each fetch gets its own temp name in the cache dir, so two downloads running at once
			// never share an archive.
			File zip = File.createTempFile("pack", ".zip", MyApp.getInstance().getCacheDir());
			// The && short-circuits: the pack is unzipped only when the download succeeded.
			boolean isUnzipped = download(GlobalParam.contentServer + "data/" + type + "_" + id + ".zip", zip)
					&& new UnZipClass(zip, DataLoad.getDataFolder(id, type).getPath(), false, null).unZip() == UnZipClass.UNZIP_STATUS_OK;
			// The archive is deleted whether unzipping worked or not.
			zip.delete();
			return isUnzipped;
		}
		catch (IOException e)
		{
			// This is reached when the temp file cannot be created.
			return false;
		}
	}

	/**
	 * Saves the link's 200 answer into the file, which appears only once all of it has arrived.
	 */
	public static boolean download(String link, File file)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(link).openConnection();
			// Timeouts are in milliseconds: 6 s to connect and 8 s for each read.
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(8000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return false;
			}
			// The body is written to NAME.part and renamed at the end, so a half-written file
			// never appears under the final name. A failed copy leaves the .part file, and the
			// next try replaces it.
			File part = new File(file.getPath() + ".part");
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			return part.renameTo(file);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
