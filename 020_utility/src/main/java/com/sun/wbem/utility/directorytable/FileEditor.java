/*
 * Reads and rewrites a line-oriented text table file, turning physical lines into logical entries
 * according to attribute bits. 0x40 joins lines that begin with whitespace onto the previous one,
 * and 0x100 gathers text up to a semicolon outside braces while dropping comments. 0x80 joins a
 * parenthesised entry that spans lines, and 0x20 joins lines that end in a backslash. Reads start
 * with getFirstLine and continue with getNextLine until null. Edits take a lock directory beside
 * the file, stream logical entries into a numbered temporary file, then replace the original;
 * appends write to the end of the file under the same lock.
 */
package com.sun.wbem.utility.directorytable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
     * Helper class to perform building and using plain-text editable files.
     */
    class FileEditor {
        String fileToEdit;
        /**
         * Open reader shared by getFirstLine and getNextLine; getFirstLine replaces it, so each
         * pass starts at the top of the file.
         */
        BufferedReader readStream;
        BufferedWriter writeStream;
        /**
         * Set when lockFile creates the lock directory; unlockFile removes the directory only when
         * this is true.
         */
        boolean locked;
	int tableAttributes;

	/**
	 * One-line lookahead for 0x40 mode: the line read to test for a continuation that instead
	 * starts a new entry, handed out by the next getNextLine call.
	 */
	String saveLine;

        /**
         * Constructor.
	 *
         * @param fileToEdit  The filename of the file to manipulate.
	 * @param tableAttributes  Attributes associated with the file.
         */
        FileEditor(String fileToEdit, int tableAttributes) {
            this.fileToEdit = fileToEdit;
	    this.tableAttributes = tableAttributes;

	    saveLine = null;
            locked = false;
            readStream = null;
            writeStream = null;
        }

        /**
         * Initialize the file reader and get the first line.
	 *
         * @return  The first line of the file.
         * @exception  DirectoryTableException
         *             On error accessing the file.
         */
        String getFirstLine() throws DirectoryTableException {
            try {
                if (readStream != null) {
                    readStream.close();
                    readStream = null;
                }
		// A new reader restarts reading at the first line, with a 32768-character buffer.
		readStream = new BufferedReader(new FileReader(fileToEdit), 32768);


		// If this is an etc file then initialize saveLine
                if ((tableAttributes & 0x40) == 0x40) {
		    // Clearing the lookahead keeps a line left over from an earlier pass from being
		    // returned as the first line.
		    saveLine = null;
		}


                return getNextLine();
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_READERROR",
                    fileToEdit);
            }
        }

        /**
         * Get the next line from a file. If the file was opened as
         * an etc file, then check for a continued line.
	 *
         * @return  The next line of the file.
         * @exception  DirectoryTableException
         *		On error accessing the file.
         */
        String getNextLine() throws DirectoryTableException {
            String returnValue = null;

            String stringA;
            String stringB;

            // 0x40 is tested first, so it takes precedence over 0x100 when choosing how the entry
            // is first read.
            try {
		// For Etc files use the line saved by the previous read

		if ((tableAttributes & 0x40) == 0x40) {

		    if (saveLine != null) {
			returnValue = saveLine;
			saveLine = null;
		    }
		    else {
			returnValue = readStream.readLine();
		    }
		}

		else if ((tableAttributes & 0x100) == 0x100) {
		    // Multiline entries end with a ';' outside of braces
		    boolean		endCmdChar = false;
		    // Brace depth is counted across all lines of one entry, so a ';' inside braces does
		    // not end it. For example "zone x {", "a;", "};" gives "zone x { a; };", which ends
		    // only at the last ';', where the depth is back to 0.
		    int		parentheseCount = 0;
		    String	buffer = null;
		    String	dummy = null;
		    int		idx1;
		    int		len;
		    buffer = readStream.readLine();
		    while( endCmdChar == false && buffer != null ) {
			// Lines whose first non-blank text is "#" or "//" are blanked and so add nothing.
			if (buffer != null && buffer.trim().startsWith("#")){
			      buffer = "";
			} else if (buffer != null && buffer.trim().startsWith("//")){
			      buffer = "";
			} else if (buffer != null && ((idx1 = buffer.indexOf("/*")) != -1)) {
			      dummy = buffer.substring(0, idx1);
			      while( buffer != null  ) {
				   if( (idx1 = buffer.indexOf("*/")) != -1 ) {
					buffer = buffer.substring(idx1+2);
					break;
					//break inner while loop
				   } else {
					buffer = readStream.readLine();
				   }
			      }

			      if( buffer == null ) {
				   //something went wrong. quit now
				   throw new DirectoryTableAccessException("EXM_READERROR", fileToEdit);
			      } else {
				   // Leading text that is only whitespace is dropped; otherwise it is joined
				   // directly to the text after the comment, with no space between.
				   if( dummy != null && dummy.trim().length() != 0 ) {
					buffer = dummy + buffer;
				   }
			      }
			}
			// Blank pieces add nothing, and each non-empty piece is joined to the entry with one
			// space.
			if( !buffer.equals("") ) {
			      if( returnValue == null ) {
				   returnValue = buffer;
			      } else {
				   returnValue += " " + buffer;
				   //need concat a space so first line will be a
				   // separate token (if it isn't already)
			      }
			      len = buffer.length();
			      for(int i = 0; i < len; i++ ) {
				   if( buffer.charAt(i) == '{' ) parentheseCount++;
				   if( buffer.charAt(i) == '}' ) parentheseCount--;
				   if( buffer.charAt(i) == ';' && parentheseCount == 0) {
					endCmdChar = true;
				   }
			      }
			}

			// At end of file without a terminating ';', the loop ends and whatever text was
			// collected is returned as the entry.
			if (endCmdChar == false) {
			      // keep reading a new line
			      buffer = readStream.readLine();
			}
		    } //end while
                } else {
		    returnValue = readStream.readLine();
		}

                // Null means end of file, and the continuation handling below is skipped.
                if (returnValue == null) {
                    return returnValue;
                }

		// If this is an etc file then check for continued lines.
		// Since the file was opened with the isEtcFile attribute do not
		// check for the $ENTRYEND attribute.
                if ((tableAttributes & 0x40) == 0x40) {
                    // In 0x40 mode one extra line is always read ahead; it either continues this
                    // entry or is kept in saveLine to start the next one.
                    saveLine = readStream.readLine();

                    // Continuation lines start with a space or tab. For example "a b", then "\tc",
                    // then "d" returns "a bc" and keeps "d"; the leading whitespace is removed and
                    // no separator is added.
                    while ((saveLine != null) &&
                           (saveLine.length() != 0) &&
                           ((saveLine.charAt(0) == ' ') ||
			    (saveLine.charAt(0) == '\t'))) {
                        // This is a continuation of the current line, trim
			// the leading white space and concatenate the line
                        int anchor = 0;

                        while ((anchor < saveLine.length()) &&
                               ((saveLine.charAt(anchor) == ' ') ||
				(saveLine.charAt(anchor) == '\t'))) {
                            anchor++;
                        }
                        // A line of only whitespace adds nothing but still counts as a
                        // continuation, so the scan goes on past it.
                        if (anchor < saveLine.length()) {
                            returnValue += saveLine.substring(anchor,
				saveLine.length());
                        }
                        saveLine = readStream.readLine();
                    }
		} else if ((tableAttributes & 0x80) == 0x80) {
		     // A db file entry opened by '(' continues up to the
		     // line holding the closing ')'
		     if (isDbFileMultilineStart(returnValue)) {
			  // For example "@ IN SOA ns host (" opens a multiline entry. Following lines are
			  // joined with single spaces up to and including the first line that contains ")"; at
			  // end of file the text read so far is returned.
			  String newBuffer = readStream.readLine();

			  while (newBuffer != null) {
				returnValue += " " + newBuffer;

				if ( isDbFileMultilineEnd(newBuffer) ) {
				     newBuffer = null;
				} else {
				     newBuffer = readStream.readLine();
				}
			  }
		     }
                } else {
		    // Remove a trailing backslash and, if found,
		    // concatenate the next line(s).

		    if ((tableAttributes & 0x20) == 0x20) {
				// Reached only when neither 0x40 nor 0x80 is set. Each trailing backslash is
				// removed and the next line appended directly, repeating while the result still
				// ends in one: "ab\" then "cd" gives "abcd", and at end of file the backslash is
				// simply dropped.
				if ( returnValue.length() > 0 ) {
					while ( returnValue.length() > 0 &&
						returnValue.charAt(returnValue.length() - 1)
						== '\\' ) {
						String tempStr = returnValue.substring(0,returnValue.length() - 1);

						stringA =
						stringB = readStream.readLine();

						// Concatenate the next line unless the end
						// of the file was reached
						if ( stringA != null ) {
							returnValue =
								tempStr +
								stringB;
						} else {
							returnValue = tempStr;
						}
					}
				}
			}
		}
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_READERROR",
                    fileToEdit);
            }

            return returnValue;
        }

        /**
         * Find a match in the current file, the delete this line and
         * write a new line in its place.
	 *
         * @param lineToDelete  The line to delete from the file.
         * @param lineToAdd  The line to add to the file.
         * @exception  DirectoryTableException
         *             On error accessing the file.
         */
        void modifyLine(String lineToDelete, String lineToAdd) throws
	    DirectoryTableException {
            String oneLine;
            String filename = null;

            try {
                // The lock is taken before the temporary name is chosen, so editors that hold the
                // lock in turn never pick the same name; finally releases it on every exit.
                lockFile();
                filename = makeTempName(fileToEdit);
                File f = new File(filename);
                f.delete();
                f = null;
		writeStream = new BufferedWriter(new FileWriter(filename),32768);
                oneLine = getFirstLine();

                // Every logical entry equal to lineToDelete is replaced, not only the first;
                // entries read as joined continuation lines are written back as one line each.
                while (oneLine != null) {
                    if (lineToDelete.equals(oneLine)) {
                        writeStream.write(lineToAdd);
			writeStream.newLine();
                    }
                    else {
                        writeStream.write(oneLine);
			writeStream.newLine();
                    }
                    oneLine = getNextLine();
                }

                // Both streams are closed before the replacement so all buffered output is on disk
                // when the file is swapped.
                writeStream.close();
                readStream.close();
                readStream = null;
                writeStream = null;
                replaceFile(fileToEdit, filename);
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_WRITEERROR",
                    fileToEdit);
            }
            finally {
                discardTemp(filename);
                unlockFile();
            }
        }

        /**
         * Add a line to the end of the file.
	 *
         * @param lineToAdd  The line to be added to the file.
         * @exception  DirectoryTableException
         *             On error accessing the file.
         */
        void addLine(String lineToAdd) throws DirectoryTableException {
            try {
                lockFile();
                // Append mode writes to the end of the existing file in place, with no temporary
                // copy.
                writeStream = new BufferedWriter(new FileWriter(fileToEdit,
		    true), 32768);
                writeStream.write(lineToAdd);
		writeStream.newLine();
                writeStream.close();
                writeStream = null;
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_WRITEERROR",
                    fileToEdit);
            }
            finally {
                unlockFile();
            }
        }

        /**
         * Find a match in the current file and the delete this line.
	 *
         * @param lineToDelete  The line to delete from the file.
         * @exception  DirectoryTableException
         *             On error accessing the file.
         */
        void deleteLine(String lineToDelete) throws DirectoryTableException {
            String oneLine;
            String filename = null;

            try {
                lockFile();
                filename = makeTempName(fileToEdit);
                File f = new File(filename);
                f.delete();
                f = null;
		writeStream = new BufferedWriter(new FileWriter(filename),32768);
                oneLine = getFirstLine();

                while (oneLine != null) {
                    // All entries equal to lineToDelete are dropped, so an entry that appears
                    // twice is removed twice.
                    if (!lineToDelete.equals(oneLine)) {
                        writeStream.write(oneLine);
			writeStream.newLine();
                    }
                    oneLine = getNextLine();
                }

                writeStream.close();
                readStream.close();
                readStream = null;
                writeStream = null;
                replaceFile(fileToEdit, filename);
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_WRITEERROR",
                    fileToEdit);
            }
            finally {
                discardTemp(filename);
                unlockFile();
            }
        }

        /**
         * Create a temporary file based on the current file.
	 *
         * @param file  The file name of the file to be temporially copied.
	 *
         * @return  The file name of the temporially created file.
         * @exception  DirectoryTableException
         *             On error accessing the file.
         */
        private String makeTempName(String file) throws DirectoryTableException
	{
            String tempName = null;
            int counter;
            File f;

            // Tries the name with .1 through .255 appended and returns the first that does not
            // exist; if all 255 exist, the counter reaches 256 and an error is raised.
            for (counter = 1; counter < 256; counter++) {
                tempName = file + "." + counter;
                f = new File(tempName);
                if (!f.exists()) {
                    break;
                }
            }
            f = null;

            if (counter < 256) {
                return tempName;
            }

            throw new DirectoryTableAccessException("EXM_NOTEMP", file);
        }

        /**
         * Create a lock directory in the current directory:
	 *    file + ".as_lock_dir"
         *
         * @exception  DirectoryTableException
         *             On failure to create or exist the lock file.
         */
        private void lockFile() throws DirectoryTableException {
            String lockdir = fileToEdit + ".as_lock_dir";
	    int counter;
            File f = new File(lockdir);

	    for (counter = 0; counter < 100; counter++) {
		// mkdir either creates the directory or fails, so it tests and takes the lock in one step.
		if (f.mkdir()) {
                    locked = true;
                    break;
		}
		// Sleeps 100 ms only while the directory already exists, so waiting lasts about ten
		// seconds at most; if mkdir fails for another reason, the 100 tries run without pausing.
		if (f.isDirectory()) {
		    try {
			Thread.sleep(100);
		    } catch (Exception e) {
		    }
		}
	    }
	    // The counter reaches 100 only when no attempt succeeded; whether the directory is there
	    // separates held by another from could not be created.
	    if (counter == 100) {
		if (f.isDirectory()) {
		    throw new DirectoryTableAccessException("EXM_LOCKED",
			lockdir);
		} else {
		    throw new DirectoryTableAccessException("EXM_NOCREATELOCK",
			lockdir);
		}
	    }
        }

        /**
         * Remove the lock directory in the current directory:
	 *    file + ".as_lock_dir"
         */
        private void unlockFile() throws DirectoryTableException {
            if (locked) {
                String lockdir = fileToEdit + ".as_lock_dir";
                File f = new File(lockdir);

		f.delete();
                locked = false;

                f = null;
            }
        }

        private void discardTemp(String tempName) {
            if (writeStream == null || tempName == null) {
                return;
            }
            try {
                writeStream.close();
            } catch (IOException e) {
            }
            writeStream = null;
            try {
                if (readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
            }
            readStream = null;
            new File(tempName).delete();
        }

        /**
         * Replace the target file with the temperary file, copying the
         * file status of the current file onto it first.
	 *
         * @param origFileName  The current file to be replaced.
	 * @param tempFileName  The temperary file to be copied into
	 *			the current file.
         * @exception  DirectoryTableException
         *             On error replacing the file.
         */
        private void replaceFile(String origFileName, String tempFileName)
		    throws DirectoryTableException {
            File origFile = null;
            File tempFile = null;
            String canonicalPath = null;

            try {
		File tmpF = new File(origFileName);
		// The canonical path is resolved first, so when the name is a symbolic link the file at
		// its target is replaced and the link itself is kept.
		canonicalPath = tmpF.getCanonicalPath();
                tmpF = null;

		// The status is copied onto the temporary file before it takes the original's place.
		DirectoryTableLibrary.fileCopyStat( canonicalPath, tempFileName );

                origFile = new File(canonicalPath);
                // The move replaces the original, copying the file when the original is on
                // another file system; a failed move throws.
                tempFile = new File(tempFileName);
                Files.move(tempFile.toPath(), origFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException ioe) {
                throw new DirectoryTableAccessException("EXM_WRITEERROR", origFileName);
            }
            origFile = null;
            tempFile = null;
        }


	/**
	 * True when a "(" appears with no ")" after it, so "host (" opens an entry but "a (b)" does
	 * not; a line with no "(" never opens one.
	 */
	private boolean isDbFileMultilineStart(String line) {
	     int leftParenthesisStartPos = 0;
	     int rightParenthesisEndPos = 0;

	     leftParenthesisStartPos = line.indexOf("(");
	     rightParenthesisEndPos = line.indexOf(")");

	     if (leftParenthesisStartPos != -1) {
		if ( (rightParenthesisEndPos != -1) &&
		     (rightParenthesisEndPos > leftParenthesisStartPos) ) {
		     return false;
		} else {
		     return true;
		}
	     } else {
		  return false;
	     }
	}


	/**
	 * Any ")" on the line ends the entry, wherever it sits.
	 */
	private boolean isDbFileMultilineEnd(String line) {
	     int rightParenthesisEndPos = 0;
	     rightParenthesisEndPos = line.indexOf(")");
	     if (rightParenthesisEndPos != -1 ) {
		  return true;
	     } else {
		  return false;
	     }
	}

    }
