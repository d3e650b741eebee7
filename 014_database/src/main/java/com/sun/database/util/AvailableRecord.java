package com.sun.database.util;

/**
 * A free chunk in a data file: its size in bytes and its file position.
 */
public class AvailableRecord extends Sortable
{
	private int count;
	private long offset;

	public AvailableRecord(int bytesAvailable, long filePosition) 
	{
		count = bytesAvailable;
		offset = filePosition;
	}

	public int getBytesAvailable()
	{
		return count;
	}

	public long getFilePosition()
	{
		return offset;
	}

	public int compareTo(Sortable that)
	{
		AvailableRecord thatElement = (AvailableRecord) that;
		return count - thatElement.getBytesAvailable();
	}
}
