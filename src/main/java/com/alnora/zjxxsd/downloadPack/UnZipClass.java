/*
 * Extracts a zip archive into a target folder, creating directories as needed. unZip runs the
 * extraction synchronously and returns UNZIP_STATUS_OK or UNZIP_STATUS_FAIL; the optional
 * OnUnZipFinish callback is invoked on the same thread just before returning, with success true or
 * false. The list overload also records the name of every file entry written. An entry whose
 * resolved path falls outside the target folder aborts the whole extraction as a failure.
 */
package com.alnora.zjxxsd.downloadPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnZipClass
{
	private File zipFile;
	private String folderPath;
	/**
	 * When true, the archive is deleted after a successful extraction; a failure leaves it in
	 * place.
	 */
	private boolean isDelete;
	private OnUnZipFinish onUnZipFinish;

	
	public static int UNZIP_STATUS_OK=111;
	public static int UNZIP_STATUS_FAIL=222;
	
	
	
	
	
	public interface OnUnZipFinish
	{
		void onUnZipFinish(boolean isUnZipSuccess,UnZipClass uz);
	}
	
	public UnZipClass(File zipFile, String folderPath, boolean isDelete,OnUnZipFinish onUnZipFinish)
	{
		this.zipFile = zipFile;
		this.folderPath = folderPath;
		this.isDelete = isDelete;
		this.onUnZipFinish = onUnZipFinish;
	}
	
	public int unZip()
	{
		return upZipFile(this.zipFile,this.folderPath,this.isDelete,null);
	}
	/**
	 * Entry names are appended to the caller's list as each file finishes copying, so on failure
	 * it holds those extracted so far.
	 */
	public int unZip(List<String> list)
	{
		return upZipFile(this.zipFile,this.folderPath,this.isDelete,list);
	}
	
	public void deleteFile()
	{
		if (this.zipFile != null)
		{
			this.zipFile.delete();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "resource" })
	private int upZipFile(File zipFile, String folderPath,boolean isDelete,List<String> list)
	{
		File  desDir=new File(folderPath);
		if(!desDir.exists())
		{
			desDir.mkdirs();
		}

		
		
		
		ZipFile zf = null;
		try
		{
			
			zf = new ZipFile(zipFile);
			
			for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>)zf.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				
				
				if (entry.isDirectory())
				{
					String dirstr = entry.getName();
					// entry names are read as ISO-8859-1; re-decode them as GB2312
					dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
					new File(folderPath, dirstr).mkdirs();
					continue;
				}
				
				String fileName = entry.getName();
				String str = folderPath + File.separator + fileName;
				// The whole destination path, target folder included, is re-decoded, so baseDir
				// below is built the same way to keep the prefix comparison consistent.
				str = new String(str.getBytes("8859_1"), "GB2312");
				
				File desFile = new File(str);
				File baseDir = new File(new String((folderPath + File.separator).getBytes("8859_1"), "GB2312"));
				if (!isInsideFolder(baseDir, desFile))
				{
					throw new IOException("Zip entry is outside of the target folder: " + fileName);
				}
				
				InputStream in = zf.getInputStream(entry);
				
				// An existing file is overwritten, since FileOutputStream truncates it.
				if (!desFile.exists())
				{
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists())
					{
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}
				OutputStream out = new FileOutputStream(desFile);
				// A new 6 MB buffer is allocated for every file entry.
				byte buffer[] = new byte[BUFF_SIZE];
				int realLength;
				try
				{
					while ((realLength = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, realLength);
					}
					
					if (list != null)
					{
						list.add(fileName);
					}
				}
				finally
				{
					in.close();
					out.close();
				}
			}
			
			if(isDelete)
			{
				zipFile.delete();
			}
			
			if(onUnZipFinish!=null)
			{
				onUnZipFinish.onUnZipFinish(true,UnZipClass.this);
			}
			
			return UNZIP_STATUS_OK;
			
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			if(onUnZipFinish!=null)
			{
				onUnZipFinish.onUnZipFinish(false,UnZipClass.this);
			}
			return UNZIP_STATUS_FAIL;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if(onUnZipFinish!=null)
			{
				onUnZipFinish.onUnZipFinish(false,UnZipClass.this);
			}
			return UNZIP_STATUS_FAIL;
		}
		finally
		{
			try
			{
				if (zf != null)
				{
					zf.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, after giving the
	 * base a trailing separator: with base /data/out, a target /data/outer/x does not start with
	 * /data/out/ and is rejected, and /data/out/../x resolves to /data/x and is rejected too.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	private static final int BUFF_SIZE = 1024 * 1024 * 6;
}
