/*
 * Keeps a list of serialized objects on disk in two files: an index file of 8-byte data-file
 * offsets in list order, and a data file of records, each an int data length, an int chunk length
 * and the serialized bytes. Operations that touch records open both files, work through the shared
 * idxRAFile and dtaRAFile fields and close them again, so those fields are only valid during a
 * call. Removal zeroes a record's data length and rewrites the index, and later writes reuse such
 * freed chunks, which are found by scanning the data file.
 */
package com.sun.database.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A vector of serialized objects kept in an index file (.idx) and a
 * data file (.dta).
 */


public class PersistentVector
{
	/**
	 * One index entry is a single long offset, so element i sits at byte i * 8 of the index file.
	 */
	private static final int IDXFILE_ENTRY_SIZE = 8;
	/**
	 * Size of the first record header int, which holds the serialized length, or 0 once the record
	 * is deleted.
	 */
	private static final int FLD_SIZE_INUSE = 4;
	/**
	 * Size of the second header int, which holds the whole chunk length including both header
	 * ints.
	 */
	private static final int FLD_SIZE_RESERVED = 4;

	public PersistentVector(String pathName)
	{
		pathname = pathName;
	}

	// =========== open/closefiles() Methods ====================
	private void openfiles() throws IOException
	{
		try {
			idxFile = new File(pathname + ".idx");
			// Mode rw creates either file when it is missing.
			idxRAFile = new RandomAccessFile(idxFile, "rw");
			dtaFile = new File(pathname + ".dta");
			dtaRAFile = new RandomAccessFile(dtaFile, "rw");
		}
		catch (IOException e) {
			throw new IOException(
				"IOException detected while opening Random Access Files");
		}
	}

	private void closefiles() throws IOException
	{
		try {
			idxRAFile.close();
			dtaRAFile.close();
		}
		catch (IOException e) {
			throw new IOException(
				"IOException detected while closing Random Access Files");
		}
	}

	// =========== delete() Method ====================
	public void delete() throws Exception
	{
		try {
			new File(pathname + ".idx").delete();
			new File(pathname + ".dta").delete();
		}
		catch (Exception e) {
			throw new Exception(
				"Exception detected while deleting Random Access Files");
		}
	}

	// =========== addElement() Method ====================
	public void addElement(Object obj) throws Exception
	{
		try {
            long offset = 0;
			byte[] buffer;

			openfiles();
			// The new offset is appended as the last index entry, so the element gets index
			// size().
			idxRAFile.seek(idxRAFile.length());

			buffer = byteArray(obj);
			// Either the start of a freed chunk large enough for the data or the current end of
			// the data file.
			offset = getAvailableOffset(buffer.length);
			dtaRAFile.seek(offset);

			idxRAFile.writeLong(offset);
			writeRecord(offset, buffer);

			// Recording the data file's time keeps getAvailableOffset from rescanning, so chunks
			// it has already handed out stay out of the list.
			lastTimeModified = dtaFile.lastModified();
			closefiles();
		} catch (Exception e) {
			throw new Exception("Error encounted while adding element." +
			  e.getMessage());
		}
	}

	public Enumeration elements()
	{
		// Loads every element eagerly; if a read fails, the enumeration holds only the elements
		// read before it.
		int size = size();
		Vector v = new Vector(size);
		try {
			for (int i = 0; i < size; i++)
				v.addElement(elementAt(i));
		}
		catch (Exception e) { return v.elements(); }
		catch (Throwable e) { return v.elements(); }

		return v.elements();
	}

	// =========== elementAt() Method ====================
	public Object elementAt(int index) throws Exception
	{
		int intOffset = 0;
        long offset = 0;

		try {
			Object obj = null;

			openfiles();

			// For example, index 3 reads the offset stored at index byte 24.
			intOffset = index * IDXFILE_ENTRY_SIZE;
			idxRAFile.seek(intOffset);
			offset = idxRAFile.readLong();
			dtaRAFile.seek(offset);

			// Reads the data length from the header, skips the chunk length, then reads that many
			// bytes to deserialize.
			int length = dtaRAFile.readInt();
			dtaRAFile.skipBytes(FLD_SIZE_RESERVED);
			byte[] config = new byte[length];
			dtaRAFile.read(config);

			ByteArrayInputStream config2 = new ByteArrayInputStream(config);
			ObjectInputStream in = new ObjectInputStream(config2);
			obj = in.readObject();
			closefiles();
			return obj;
		} catch (Exception e) {
			throw new Exception("Error encountered while retrieving an element." +
			  e.getMessage());
		}
	}

	// =========== insertElementAt() Method ====================
	public void insertElementAt(Object obj, int index) throws Exception
	{
		try {
			int size = size();
            int intOffset = 0;
            long offset = 0;
			openfiles();
			// Inserting at the end is an append; the files are closed first because addElement
			// opens them itself.
			if (size == index) {
				closefiles();
				addElement(obj);
				return;
			}
			else if (0 <= index && index <= size) {
				intOffset = 0;

				// All current offsets are loaded so the new one can be inserted and the whole
				// index rewritten from byte 0, moving later entries one slot down.
				Vector v = new Vector(size + 1);
				for (int i = 0; i < size; i++) {
					idxRAFile.seek(intOffset);
					v.addElement(new Long(idxRAFile.readLong()));
					intOffset += IDXFILE_ENTRY_SIZE;
				}
				// Write the object into a free chunk or at the end of the data file
				byte[] buffer = byteArray(obj);
				offset = getAvailableOffset(buffer.length);
				dtaRAFile.seek(offset);

				writeRecord(offset, buffer);

				intOffset = 0;
				v.insertElementAt(new Long(offset), index);
				for (int i = 0; i < v.size(); i++) {
					idxRAFile.seek(intOffset);
					idxRAFile.writeLong(((Long) v.elementAt(i)).longValue());
					intOffset += IDXFILE_ENTRY_SIZE;
				}

				lastTimeModified = dtaFile.lastModified();
				closefiles();
				return;
			}
			else
				throw new Exception(
				  "Error: Index is out of range (0 to current size of vector)");
		} catch (Exception e) {
			throw new Exception(
				"Error encountered while inserting a new element." +
			  	e.getMessage());
		}
	}

	// =========== removeElementAt() Method ===================

	public void removeElementAt(int index) throws Exception
	{
		try {
			int size = size();
			int intOffset = 0;
            long offset = 0;


			openfiles();
			if (0 <= index && index <= size) {
				Vector v = new Vector(size);
				for (int i = 0; i < size; i++) {
					idxRAFile.seek(intOffset);
					v.addElement(new Long(idxRAFile.readLong()));
					intOffset += IDXFILE_ENTRY_SIZE;
				}

				offset = ((Long) v.elementAt(index)).longValue();
				dtaRAFile.seek(offset);
				// Zeroing the data length marks the record deleted while its chunk length stays,
				// so the scan below lists the chunk as free.
				dtaRAFile.writeInt(0);
				v.removeElementAt(index);
				// Rebuilds the free chunk list now that this record is marked deleted.
				createAvailableRecordList();
				lastTimeModified = dtaFile.lastModified();
				closefiles();

				// The shorter index is written to a .tmp file and moved over the .idx file, since
				// writing in place would leave the old last entry at the end.
				File tempFile = new File(pathname + ".tmp");
				File file = new File(pathname + ".idx");

				RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
				intOffset = 0;
				for (int i = 0; i < v.size(); i++) {
					raf.seek(intOffset);
					raf.writeLong(((Long) v.elementAt(i)).longValue());
					intOffset += IDXFILE_ENTRY_SIZE;
				}
				raf.close();
				Files.move(tempFile.toPath(), file.toPath(),
				  StandardCopyOption.REPLACE_EXISTING);
				tempFile.delete();
				tempFile = null;
			}
			else
				throw new Exception(
				  "Error: Index is out of range (0 to current size of vector)");
		} catch (Exception e) {
			throw new Exception("Error encountered while removing an element." +
			  e.getMessage());
		}
	}

	// =========== setElementAt() Method ===================

	public void setElementAt(Object obj, int index) throws Exception
	{
		try {
			// The chunk freed by the removal can be taken again by the insert when the new data
			// fits in it.
			removeElementAt(index);
			insertElementAt(obj, index);
		} catch (Exception e) {
			throw new Exception(
			"Error encountered while replacing an element." + e.getMessage());
		}
	}

	// ============ Utilities ===========================
	/*	AVAILABLE RECORD LIST
	*
	*   ROLE:
	* 			To provide a list of previously marked (deleted)
	* 			available record space within the data file.
	* 			This list is gathered from the data file.
	*/

	private void createAvailableRecordList() throws IOException
	{
			// Each record: int data length (0 if deleted),
			// int chunk length including this header, then the data.
			int totalToDeserialize, totalToRead = 0;

			int headerSize = FLD_SIZE_INUSE + FLD_SIZE_RESERVED;
			int start = 0;
			int current = 0;
            int offset = 0;
            int firstEmptyChunk = current;
			Vector v = new Vector();

			//	This list will be rebuilt from scratch.
			availableRecordList = null;

			try {
				dtaRAFile.seek(start);
			} catch (IOException i) {
				throw new IOException("... IO Exception detected. " +
				  i.getMessage());
			}

			try {
				while (true) {
					// Reads the header of the record at current; the loop steps by the chunk
					// length and ends at EOFException. With a live 108-byte chunk followed by a
					// deleted 58-byte one, the list gets one record of 58 bytes at position 108.
					totalToDeserialize = dtaRAFile.readInt();
					totalToRead = dtaRAFile.readInt();
					if (totalToDeserialize == 0) {
						//	Object marked deleted.  The chunk is now available
						v.addElement(new AvailableRecord(totalToRead,
						  current));
						dtaRAFile.skipBytes(totalToRead - headerSize);
					}
					else dtaRAFile.skipBytes(totalToRead - headerSize);
					current += totalToRead;
				}
			} catch (EOFException e) {
				int size = v.size();
				Object[] oblist = new Object[size];
				for (int i = 0; i < size; i++)
					oblist[i] = (AvailableRecord) v.elementAt(i);

				// The list stays null when no deleted chunk was found.
				if (oblist.length != 0) {
					availableRecordList = new AvailableRecord[oblist.length];
					for (int i = 0; i < oblist.length; i++)
						availableRecordList[i] = (AvailableRecord) oblist[i];

					if (availableRecordList.length > 0) {
						new SortArray();
						// Ordered through AvailableRecord.compareTo, which compares chunk sizes.
						SortArray.shellsort(availableRecordList);
					}
				}
			}
			catch (IOException i) {
				throw new IOException("... IO Exception detected. " +
				  i.getMessage());
			}
	}

	// Writes the record at offset, the data file positioned there.
	// A free chunk taken again keeps its own size.
	private void writeRecord(long offset, byte[] buffer) throws IOException
	{
		dtaRAFile.writeInt(buffer.length);
		// On a freed chunk the file already extends past this header int, so the existing chunk
		// length is kept; at the end of the file the length is now offset + 4, so a chunk length
		// of 8 plus the data is written. For example, 100 data bytes appended at offset 0 give the
		// header 100, 108 and a 108-byte file.
		if (dtaRAFile.length() > offset + FLD_SIZE_INUSE)
			dtaRAFile.skipBytes(FLD_SIZE_RESERVED);
		else
			dtaRAFile.writeInt(FLD_SIZE_INUSE + FLD_SIZE_RESERVED +
			  buffer.length);
		dtaRAFile.write(buffer, 0, buffer.length);
	}

	// Returns -1 if the data file can't be read.
	private long getAvailableOffset(int length)
	{
		long feopObject;
		try {
			feopObject = dtaRAFile.length();
		} catch (IOException i) {
			return -1;
		}

		// The list is rebuilt on first use or when the data file changed since this object last
		// wrote it.
		if (lastTimeModified == 0 || lastTimeModified != dtaFile.lastModified()) {
			availableRecordList = null;
			try {
				createAvailableRecordList();
			} catch (IOException i) {
				return -1;
			}	
		}

		if (availableRecordList != null && availableRecordList.length > 0) {
			for (int i = 0; i < availableRecordList.length; i++) {
				if (availableRecordList[i] != null) {
					AvailableRecord unusedSpace = availableRecordList[i];
					// First fit: a chunk must hold the data plus the 8 header bytes, so a 108-byte
					// chunk takes at most 100 data bytes. The entry is nulled so it is not handed
					// out again before the next rebuild.
					if (length <= unusedSpace.getBytesAvailable() -
						  (FLD_SIZE_INUSE + FLD_SIZE_RESERVED)) {
						availableRecordList[i] = null;
						return unusedSpace.getFilePosition();
					}
				}
			}
			return feopObject;
		}
		return feopObject;
	}

	// =========== size() Method ====================
	public int size()
	{
		int size = 0;
		try {
			File idxFile = new File(pathname + ".idx");
			RandomAccessFile _raf = new RandomAccessFile(idxFile, "r");
			// A missing or unreadable index file counts as size 0.
			size = (int) _raf.length()/IDXFILE_ENTRY_SIZE;
			_raf.close();
			return size;
		}
		catch (IOException i) { return size; }
		catch (Throwable i) { return size; }
	}

	// =========== byteArray() Method ====================
	private byte[] byteArray(Object obj) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Each object gets its own stream header, so elementAt can deserialize one record on
			// its own.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
		} catch (IOException i) {
			throw new IOException(
				"Exception detected while mapping object to byte array");
		}
		return (baos.toByteArray());
	}

	// =========== Class Variables =======================
	private int totalEntries = 0;
	private File idxFile = null;
	private File dtaFile = null;
	private RandomAccessFile idxRAFile = null;
	private RandomAccessFile dtaRAFile = null;

/**
 *	This is the available list of chunks in the persistent file.
 *	Each element points to a file offset, and has an unused chunk size (>= to
 *	length). Some elements may be null entries.
 */
	private AvailableRecord[] availableRecordList;
 	/**
 	 * Base path to which .idx, .dta and .tmp are appended.
 	 */
 	private String pathname = null;
	/**
	 * 0 means the free chunk list has never been built.
	 */
	private long lastTimeModified = 0;
}
