/*
 * Fetches a URL with a blocking GET and reports the outcome as an IOStatus: OK with the body text
 * on a 200 response, ERROR_NOT_200 for any other code, and ERROR_IO_EXCEPTION for any thrown
 * exception. The connection is disconnected in every path.
 */
package com.alnora.zjxxsd.downloadPack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpConnectionClass
{
	public IOStatus getDownloadSceneVoiceData(String link)
	{
		HttpURLConnection httpurlconnection = null;
		IOStatus ioStatus = new IOStatus();
		try
		{
			URL url = new URL(link);
			httpurlconnection = (HttpURLConnection)url.openConnection();
			httpurlconnection.setRequestMethod("GET");
			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(false);
			// Times are in milliseconds: 6 s to connect, 8 s between reads.
			httpurlconnection.setReadTimeout(8000);
			httpurlconnection.setConnectTimeout(6000);
			httpurlconnection.connect();
			
			
			if(httpurlconnection.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				InputStream is = httpurlconnection.getInputStream();
				String raw = readInputStream(is);
				if(raw==null)
				{
					ioStatus.setError(IOStatus.ERROR_IO_EXCEPTION);
				}else{
					ioStatus.setError(IOStatus.OK);
					ioStatus.setRaw(raw);
				}
			}else{
				ioStatus.setError(IOStatus.ERROR_NOT_200);
			}
			
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			ioStatus.setError(IOStatus.ERROR_IO_EXCEPTION);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ioStatus.setError(IOStatus.ERROR_IO_EXCEPTION);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ioStatus.setError(IOStatus.ERROR_IO_EXCEPTION);
		}
		finally
		{
			if(httpurlconnection!=null){
			    httpurlconnection.disconnect();
			}
			
		}
		return ioStatus;
	}
	
	/**
	 * Copies the stream into memory 1024 bytes at a time until read returns -1, closes the stream,
	 * and decodes the bytes with the platform default charset.
	 */
	private String readInputStream(InputStream inStream) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len=inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return new String(data);
	}
	
}
