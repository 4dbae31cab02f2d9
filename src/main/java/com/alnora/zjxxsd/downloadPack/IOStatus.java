/*
 * Result of one HTTP fetch: an error code (OK, ERROR_NOT_200 or ERROR_IO_EXCEPTION) and, only on
 * success, the response body.
 */
package com.alnora.zjxxsd.downloadPack;

public class IOStatus
{
	public static final int OK = 1;
	public static final int ERROR_NOT_200 = -1;
	public static final int ERROR_IO_EXCEPTION = -2;
	
	private int error;
	private String raw;
	
	public void setError(int error)
	{
		this.error = error;
	}
	
	public void setRaw(String raw)
	{
		this.raw = raw;
	}
	
	public int getError()
	{
		return error;
	}
	
	public String getRaw()
	{
		return raw;
	}
}
