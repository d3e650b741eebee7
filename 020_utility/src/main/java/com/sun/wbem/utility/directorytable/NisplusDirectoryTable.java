/*
 * Wraps the NIS+ directory service behind the DirectoryTable interface, converting between
 * DirectoryRow objects and the string arrays exchanged with the DirectoryTableLibrary calls.
 * setContext supplies the server and domain. open or create then binds one table at a time by
 * storing its session descriptor and definitions, and the row, search and bulk-read methods all
 * work on that shared state until close resets it. A shadow table is read and written through the
 * shadow and passwd columns of the passwd-layout entry found by user name, with the shadow fields
 * packed into one colon-separated column. Writes to tables whose attribute bit 1 is set are
 * refused, and some add and delete calls are retried with exponential backoff.
 */
package com.sun.wbem.utility.directorytable;

import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

public class NisplusDirectoryTable implements DirectoryTable, TableSetup {

    /**
     * Definitions of the table bound by open or create, and null after close. Most methods
     * dereference it, so they need an open table.
     */
    TableDefinitions tableDefinitions;
    /**
     * Loaded only when the bound table is named shadow. It supplies the passwd-layout column
     * positions used to read and write shadow data.
     */
    TableDefinitions passwdTableDefinitions;
    /**
     * Set after each successful write and cleared by flush and close. No data is buffered, so it
     * only records that writes happened.
     */
    boolean needsFlush;
    String domainName;
    String serverName;
    /**
     * Table type of the bound table, reset to empty by close.
     */
    String dataType;
    /**
     * isShadow selects the shadow translation paths and isPasswd selects fully qualified entry
     * naming in addRow. open and create set them, and only close clears them.
     */
    boolean isShadow;
    boolean isPasswd;
    // Descriptor of the currently open table
    int sessionDescriptor;
    /**
     * A mask with every column set, built at open time and used by the getAll overloads that take
     * no mask.
     */
    DirectoryMask allSetMask;

    // Limit on number of retries
    int NISPLUS_RETRYLIMIT = 9;

    /**
     * Fields not set here keep Java defaults until setContext and open run. A descriptor of -1
     * marks that no table is open.
     */
    public NisplusDirectoryTable() {
	dataType = "";
	isShadow = false;
	isPasswd = false;
	sessionDescriptor = -1;
    }

    /**
     * Determine the access rights a caller has on a specific directory
     * table.
     *
     * @param	tableName	Name for the table for which access rights
     *				are required.
     * @return	An integer representing the access rights for the table
     */
    public int access(String tableName)
	throws DirectoryTableException {

	// Loads definitions afresh to resolve the mapped name, so this works without an open table. It
	// does need setContext to have set the server and domain.
	TableDefinitions auxTblDef = new NisplusTableDefinitions(serverName,
								 domainName);
	auxTblDef.loadTableDefinitions(tableName);
	String mappedTableName = auxTblDef.getMappedTableName();

	int ACCESS_RIGHTS = 0;
	// A nonzero result for this first probe ends the check with no rights. Otherwise each later
	// probe that returns zero adds one bit: probes 4, 8, 2 and 1 set bits 1, 2, 8 and 4. For
	// example, if only probes 4 and 1 succeed, the result is 1 | 4 = 5.
	int nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 16);

	if (nisplusRights != 0) {
	    return (ACCESS_RIGHTS);
	}

	//Probe each NIS+ right separately and map it to the returned access bits
	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 4);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 1;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 8);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 2;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 2);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 8;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 1);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 4;
	}

	return (ACCESS_RIGHTS);
    }

    /**
     * Same probing as access(String), but uses the mapped name of definitions the caller has
     * already loaded.
     */
    public int access(TableDefinitions tblDst)
	throws DirectoryTableException {

	int ACCESS_RIGHTS      = 0;

	String mappedTableName = tblDst.getMappedTableName();

	int nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 16);

	if (nisplusRights != 0) {
	    return (ACCESS_RIGHTS);
	}

	//Probe each NIS+ right separately and map it to the returned access bits
	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 4);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 1;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 8);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 2;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 2);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 8;
	}

	nisplusRights = DirectoryTableLibrary.nisplusAccess(mappedTableName, 1);
	if (nisplusRights == 0) {
	    ACCESS_RIGHTS = ACCESS_RIGHTS | 4;
	}

	return (ACCESS_RIGHTS);
    }

    /**
     * Open an existing NIS+ table for performing operations on
     * the table like reading and writing of rows. All operations
     * on a particular directory table have to be preceded by a call
     * to this method.
     *
     * @param tableName Name of the directory table to be opened.
     */
    public void open(String tableName)
	throws DirectoryTableException {

	// Definitions must be loaded before opening, because the library works on the mapped name and
	// table type rather than the logical name.
	TableDefinitions auxTblDef = new NisplusTableDefinitions(serverName,
								 domainName);
	auxTblDef.loadTableDefinitions(tableName);

	sessionDescriptor = DirectoryTableLibrary.nisplusOpenTable(
						        auxTblDef.getMappedTableName(),
							auxTblDef.getTableType());
	// The library returns a positive descriptor on success and a negated status on failure, so a
	// result of -5 is reported as status 5.
	if (sessionDescriptor < 1) {
	    DirectoryTableLibrary.nisplusErrorToException(0-sessionDescriptor,
					      auxTblDef);
	}

	tableDefinitions = auxTblDef;

	// For shadow, the passwd definitions are loaded too, because shadow rows are read and written
	// through passwd-layout columns.
	if (tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true;
	}

	if (tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}

	dataType = tableDefinitions.getTableType();
	// The mask is built after tableDefinitions is assigned because getDirectoryMaskInstance reads
	// that field.
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Same as open(String) but takes definitions already loaded by the caller. The shadow case
     * still needs setContext, because it loads passwd definitions with the stored server and
     * domain.
     */
    public void open(TableDefinitions tblDef)
	throws DirectoryTableException {

	sessionDescriptor = DirectoryTableLibrary.nisplusOpenTable(
						        tblDef.getMappedTableName(),
							tblDef.getTableType());
	if (sessionDescriptor < 1) {
	    DirectoryTableLibrary.nisplusErrorToException(0-sessionDescriptor,
					      tblDef);
	}

	tableDefinitions = tblDef;

	if (tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true;
	}

	if (tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}

	dataType = tableDefinitions.getTableType();
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Create a new table according to the table definitions.
     *
     * @param auxTblDef TableDefinitions object for the table to be created
     */
    public void create(TableDefinitions auxTblDef)
	throws DirectoryTableException {

	// Only the first separator character is passed to the library.
	char colSeparator   = auxTblDef.getColumnSeparators().charAt(0);
	int aux_access      = DirectoryTableLibrary.convertAccessToRights(auxTblDef.getAccess());
	int numCols         = auxTblDef.getNumberOfColumns();
	String aux_colNames[] = new String[numCols];
	// Each library column name is the mapped name prefixed by S when the column's attribute bit 1
	// is set, and by N otherwise. Columns are numbered from 1, hence cnt+1. A bit-1 column mapped
	// as name becomes Sname.
	for (int cnt = 0; cnt < numCols; cnt++) {
	    if (((auxTblDef.getColumnAttributes(cnt+1)) & 1) == 1) {
		aux_colNames[cnt] = "S" + auxTblDef.getMappedColumnName(cnt+1);
	    } else {
		aux_colNames[cnt] = "N" + auxTblDef.getMappedColumnName(cnt+1);
	    }
	}

	// Creating the table also binds it: the returned descriptor becomes the session descriptor, as
	// with open, and the same shadow and passwd setup follows.
	sessionDescriptor = DirectoryTableLibrary.nisplusAddTable(
							auxTblDef.getMappedTableName(),
							auxTblDef.getTableType(),
							aux_access,
							aux_colNames,
							colSeparator);

	if (sessionDescriptor < 1) {
	    DirectoryTableLibrary.nisplusErrorToException(0-sessionDescriptor,
					      auxTblDef);
	}

	tableDefinitions = auxTblDef;

	if (tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true;
	}

	if (tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}

	dataType = tableDefinitions.getTableType();
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Create a new table according to the table definitions.
     *
     * @param tableName Name of the directory table to be created
     */
    public void create(String tableName)
	throws DirectoryTableException {

	// Loads definitions by name, then proceeds exactly as create(TableDefinitions).
	TableDefinitions auxTblDef = new NisplusTableDefinitions(serverName,
								 domainName);
	auxTblDef.loadTableDefinitions(tableName);

	char colSeparator   = auxTblDef.getColumnSeparators().charAt(0);
	int aux_access      = DirectoryTableLibrary.convertAccessToRights(auxTblDef.getAccess());
	int numCols         = auxTblDef.getNumberOfColumns();
	String aux_colNames[] = new String[numCols];
	for (int cnt = 0; cnt < numCols; cnt++) {
	    if (((auxTblDef.getColumnAttributes(cnt+1)) & 1) == 1) {
		aux_colNames[cnt] = "S" + auxTblDef.getMappedColumnName(cnt+1);
	    } else {
		aux_colNames[cnt] = "N" + auxTblDef.getMappedColumnName(cnt+1);
	    }
	}

	sessionDescriptor = DirectoryTableLibrary.nisplusAddTable(
							auxTblDef.getMappedTableName(),
							auxTblDef.getTableType(),
							aux_access,
							aux_colNames,
							colSeparator);

	if (sessionDescriptor < 1) {
	    DirectoryTableLibrary.nisplusErrorToException(0-sessionDescriptor,
					      auxTblDef);
	}

	tableDefinitions = auxTblDef;

	if (tableDefinitions.getTableName().equals("shadow")) {
	    passwdTableDefinitions = new NisplusTableDefinitions(serverName,
								 domainName);
	    passwdTableDefinitions.loadTableDefinitions("passwd");
	    isShadow = true;
	}

	if (tableDefinitions.getTableName().equals("passwd")) {
	    isPasswd = true;
	}

	dataType = tableDefinitions.getTableType();
	allSetMask = getDirectoryMaskInstance();
	allSetMask.setAllColumns();
	needsFlush = false;
    }

    /**
     * Delete a directory table.
     *
     * @param tblDef TableDefinitions object for the table to be deleted
     */
    public void delete(TableDefinitions tblDef)
            throws DirectoryTableException {

	int doesTableExist = 0;

	String aux_mappedTblName = tblDef.getMappedTableName();

	// The raw status is always handed to nisplusErrorToException rather than tested here.
	doesTableExist = DirectoryTableLibrary.nisplusDeleteTable(aux_mappedTblName);

	DirectoryTableLibrary.nisplusErrorToException(doesTableExist, tblDef);
    }

    /**
     * Delete a directory table.
     *
     * @param tableName Name of the NIS+ table to be deleted.
     */
    public void delete(String tableName)
            throws DirectoryTableException {

	int doesTableExist = 0;

	// Needs setContext first, since the definitions are built from the stored server and domain.
	// Deleting does not touch the open table or its descriptor.
	TableDefinitions auxTblDef = new NisplusTableDefinitions(serverName,
								 domainName);
	auxTblDef.loadTableDefinitions(tableName);
	String aux_mappedTblName = auxTblDef.getMappedTableName();

	doesTableExist = DirectoryTableLibrary.nisplusDeleteTable(aux_mappedTblName);

	DirectoryTableLibrary.nisplusErrorToException(doesTableExist, auxTblDef);
    }

    /**
     * Close NIS+ file handle (namespace entry descriptor).
     */
    public void close() {
	// A flush failure is swallowed so that closing always goes on to release the library table and
	// reset the fields.
	try {
	    flush();
	} catch (DirectoryTableException dte) {
	    needsFlush = false;
	}
	DirectoryTableLibrary.nisplusCloseTable(sessionDescriptor);

	// These resets return the object to its constructed state so another table can be opened.
	// passwdTableDefinitions, the server and the domain are kept.
	tableDefinitions = null;
	sessionDescriptor = -1;
	isShadow = false;
	isPasswd = false;
	dataType = "";
	allSetMask = null;
    }

    //No buffering is being done for NIS+
    public void flush()
            throws DirectoryTableException {
	// Clearing the flag is all flush does; writes were already sent to NIS+ when they were made.
	if (needsFlush) {
	    needsFlush = false;
	}
    }

    /**
     * Add a new row of data to NIS+ table.
     *
     * @param newRow New DirectoryRow to add.
     */
    public void addRow(DirectoryRow newRow)
	throws DirectoryTableException {

	int doesRowExist          = -1;
	int retrycount            = 0;
	String aux_ArrayEntryName = new String("");
	String aux_shadow_entry   = new String("");
	DirectoryRow passwdRow    = null;

	//Check attributes of table
	if ((tableDefinitions.getTableAttributes() & 1) == 1)
	    throw new DirectoryTableAccessException("EXM_READONLY");

	// Shadow rows are never added as new entries. Each shadow row modifies the existing
	// passwd-layout entry with the matching name, first its shadow column and then its passwd
	// column. The shadow value is the colon-joined shadow fields built by rowToShadowEntry.
	if (isShadow) {
	    for (int cntRow = 1; cntRow <= newRow.getNumberOfRows(); cntRow++) {
		passwdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns());

		aux_shadow_entry = rowToShadowEntry(newRow, cntRow);

		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("shadow"),
				    aux_shadow_entry);

		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("passwd"),
				    newRow.getColumn(tableDefinitions.getColumnNumber("passwd"),
						     cntRow));

		// The search name comes from the shadow row's name column, while the column numbers come
		// from the passwd definitions, because the stored entry has passwd layout.
		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
				rowToSearchName(newRow, cntRow, tableDefinitions.getColumnNumber("name")),
				passwdTableDefinitions.getColumnNumber("shadow"),
				rowToArray(passwdRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);

		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
				rowToSearchName(newRow, cntRow, tableDefinitions.getColumnNumber("name")),
				passwdTableDefinitions.getColumnNumber("passwd"),
				rowToArray(passwdRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
	    }
	} else if (isPasswd) {
	    // Passwd entries get a fully qualified entry name: name n in domain d becomes "n.d.".
	    for (int cntRow = 1; cntRow <= newRow.getNumberOfRows(); cntRow++) {

		aux_ArrayEntryName = newRow.getColumn(tableDefinitions.getColumnNumber("name"), cntRow) +
				    "." + domainName + ".";

		doesRowExist = DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor, rowToArray(newRow, cntRow), aux_ArrayEntryName);

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);

	    }
	} else {

	    // A table lacking either a cname or an aliases column makes getColumnNumber throw. Both
	    // values are then set to -1, which selects the plain add path.
	    int cnameCol;
	    int aliasCol;
	    try {
		cnameCol = tableDefinitions.getColumnNumber("cname");
		aliasCol = tableDefinitions.getColumnNumber("aliases");
	    } catch (DirectoryTableInvalidParameterException dtipe) {
		cnameCol = -1;
		aliasCol = -1;
	    }

	    if (cnameCol != -1 && aliasCol != -1) {
		/*
		* Add one entry per alias, splitting the alias column on
		* blanks and tabs. Without aliases, the canonical name is
		* used as the alias.
		*/

		for (int cntRow = 1; cntRow <= newRow.getNumberOfRows(); cntRow++) {

		    // Works on the single row extracted for cntRow; its alias column is overwritten with
		    // each token in turn.
		    DirectoryRow auxNewRow = newRow.extractRows(cntRow, cntRow);

		    String aux_alias_entry = auxNewRow.getColumn(aliasCol);

		    if (!aux_alias_entry.equals("")) {
			StringTokenizer singleTokens = null;
			singleTokens = new StringTokenizer(aux_alias_entry, " \t",
							    false);

			// An alias value "a b\tc" yields three entries that are identical except that the
			// alias column holds a, b and c respectively.
			while (singleTokens.hasMoreTokens()) {
			    auxNewRow.putColumn(aliasCol, singleTokens.nextToken());

			    doesRowExist = DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor, rowToArray(auxNewRow, 1), "");

			    DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
			}
		    } else {
			auxNewRow.putColumn(aliasCol,
				    auxNewRow.getColumn(cnameCol));

			doesRowExist = DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor, rowToArray(auxNewRow, 1), "");

			DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
		    }

		}
	    } else {
		for (int cntRow = 1; cntRow <= newRow.getNumberOfRows(); cntRow++) {

		    // Status 7 is retried while retrycount is at most 9, giving up to ten retries. The
		    // pause before each is (int)e^retrycount milliseconds: 1, 2, 7, 20, 54 and so on up to
		    // 8103. retrycount is not reset between rows, so the retries are shared by the whole
		    // call. The last status is reported whatever it is.
		    while ((doesRowExist = DirectoryTableLibrary.nisplusAddEntry(sessionDescriptor, rowToArray(newRow, cntRow), ""))
		    == DirectoryTableLibrary.NIS_TRYAGAIN && retrycount <= (NISPLUS_RETRYLIMIT)) {
		       try {
			  //Back off before retrying
			   Thread.sleep((int)Math.exp(retrycount));
		       } catch (Exception interruptexcp) {
			   System.err.println(interruptexcp);
		       }
		       retrycount++;
		    }

		    DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
		}
	    }

	}

	// Reached only after every row was sent without an exception.
	needsFlush = true;
    }

    /**
     * Delete a row of data in this NIS+ table.
     *
     * @param oldRow the row to be deleted from this table
     */
    public void deleteRow(DirectoryRow oldRow)
	throws DirectoryTableException {

	int doesRowExist          = -1;
	int retrycount            = 0;
	DirectoryRow passwdRow    = null;

	//Check attributes of table
	if ((tableDefinitions.getTableAttributes() & 1) == 1)
	    throw new DirectoryTableAccessException("EXM_READONLY");

	// Deleting a shadow row keeps the entry and rewrites its shadow column from a newly
	// constructed passwd-width row. The entry is the passwd-layout one matching the row's name.
	if (isShadow) {
	    for (int cntRow = 1; cntRow <= oldRow.getNumberOfRows(); cntRow++) {
		passwdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns());

		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
				rowToSearchName(oldRow, cntRow, tableDefinitions.getColumnNumber("name")),
				passwdTableDefinitions.getColumnNumber("shadow"),
				rowToArray(passwdRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
	    }
	} else {

	    for (int cntRow = 1; cntRow <= oldRow.getNumberOfRows(); cntRow++) {
		// Entries are matched by the key columns of oldRow. The status-7 retry works as in addRow,
		// with one counter for the whole call.
		while ((doesRowExist = DirectoryTableLibrary.nisplusDeleteEntry(sessionDescriptor, rowToSearchName(oldRow, cntRow)))
		== DirectoryTableLibrary.NIS_TRYAGAIN && retrycount <= (NISPLUS_RETRYLIMIT)) {
		   try {
		      //Back off before retrying
		       Thread.sleep((int)Math.exp(retrycount));
		   } catch (Exception interruptexcp) {
		       System.err.println(interruptexcp);
		   }
		   retrycount++;
		}

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist,
					      tableDefinitions);
	    }

	}

	needsFlush = true;

    }

    public void modifyRow(DirectoryRow oldRow, DirectoryRow newRow)
	throws DirectoryTableException {

	int doesRowExist = -1;
	DirectoryRow passwdRow = null;

	//Check attributes of table
	if ((tableDefinitions.getTableAttributes() & 1) == 1)
	    throw new DirectoryTableAccessException("EXM_READONLY");

	if (isShadow) {
		// Only row 1 of oldRow and newRow is used. The entry is located by oldRow's name, and its
		// shadow column and then its passwd column are rewritten from newRow; newRow's name column
		// is not written.
		passwdRow = new DirectoryRow(passwdTableDefinitions.getNumberOfColumns());
		String aux_shadowRow = rowToShadowEntry(newRow, 1);

		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("shadow"),
				    aux_shadowRow);

		passwdRow.putColumn(passwdTableDefinitions.getColumnNumber("passwd"),
				    newRow.getColumn(tableDefinitions.getColumnNumber("passwd"),
						     1));

		//Modify shadow
		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
				rowToSearchName(oldRow, 1, tableDefinitions.getColumnNumber("name")),
				passwdTableDefinitions.getColumnNumber("shadow"),
				rowToArray(passwdRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);

		//Modify passwd
		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor,
				rowToSearchName(oldRow, 1, tableDefinitions.getColumnNumber("name")),
				passwdTableDefinitions.getColumnNumber("passwd"),
				rowToArray(passwdRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);

	} else {
		// The entry is found by oldRow's key columns and given newRow's full array, with -1 in
		// place of a column number.
		doesRowExist = DirectoryTableLibrary.nisplusModifyEntry(sessionDescriptor, rowToSearchName(oldRow, 1), -1, rowToArray(newRow, 1));

		DirectoryTableLibrary.nisplusErrorToException(doesRowExist, tableDefinitions);
	}

	needsFlush = true;

    }

    /**
     * Return the first row of this table.
     * @return	A new DirectoryRow object containing the
     *		first row of the NIS+ table. It returns a
     *		NULL if there are no rows in the NIS+ table.
     */
    public DirectoryRow getFirstRow()
            throws DirectoryTableException {
	// An unfilled row of the table's width is passed as the search template, so the template
	// overload does the work.
	return getFirstRow(new DirectoryRow(tableDefinitions.getNumberOfColumns()));
    }

    /**
     * Return the next row of this table.
     * @return	A DirectoryRow object containing the
     *		next row of the NIS+ table.
     *		It returns NULL if there are no more rows left.
     */
    public DirectoryRow getNextRow()
            throws DirectoryTableException {
	// Continues the scan position the library holds for the session descriptor, as left by
	// getFirstRow.
	return getNextRow(new DirectoryRow(tableDefinitions.getNumberOfColumns()));
    }

    public DirectoryRow getFirstRow(SearchTemplate searchTemplate)
	throws DirectoryTableException {

	String nisplusCriteria = "";
	String returnedRow[] = null;
	DirectoryRow auxDirRow = null;

	// A null template row means no criteria. Otherwise the template's key columns form the NIS+
	// search name the library filters on, and matchRow then decides on each returned row.
	DirectoryRow internalRow = searchTemplate.getTemplateAsRow(tableDefinitions);

	if (internalRow == null) {
	    nisplusCriteria = "";
	} else {
	    nisplusCriteria = rowToSearchName(internalRow, 1);
	}

	//Get first row
	returnedRow = DirectoryTableLibrary.nisplusGetFirstEntry(sessionDescriptor, nisplusCriteria);

	if (returnedRow == null) {
	   return null;
	}

	auxDirRow = arrayToRow(returnedRow);

	//Only return this row if
	//1. There is actually some data in the row
	//2. The user provided template returns a true for matchRow.
	//   in case the matchRow returns false, continue with the next entry
	if (!auxDirRow.isEmpty() && searchTemplate.matchRow(auxDirRow, 1, tableDefinitions)) {
	    return auxDirRow;
	} else {

	    //Now continue with the next entries till we find a valid row or return with null
	    for (returnedRow = DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor);
		    returnedRow != null;
		    returnedRow = DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor)) {

		auxDirRow = arrayToRow(returnedRow);

		//Only return this row if
		//1. There is actually some data in the row
		//2. The user provided template returns a true for matchRow.
		if (!auxDirRow.isEmpty() && searchTemplate.matchRow(auxDirRow, 1, tableDefinitions)) {
		    return auxDirRow;
		}
	    }
	}

	//If there are no rows left to return, return null
	return null;
    }

    public DirectoryRow getNextRow(SearchTemplate searchTemplate)
	throws DirectoryTableException {

	String returnedRow[] = null;
	DirectoryRow auxDirRow = null;

	// Continues from the library's scan position, so rows skipped here are not offered again by
	// later calls.
	for (returnedRow = DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor);
		returnedRow != null;
		returnedRow = DirectoryTableLibrary.nisplusGetNextEntry(sessionDescriptor)) {

	    auxDirRow = arrayToRow(returnedRow);

	    //Only return this row if
	    //1. There is actually some data in the row
	    //2. The user provided template returns a true for matchRow.
	    if (!auxDirRow.isEmpty() && searchTemplate.matchRow(auxDirRow, 1, tableDefinitions)) {
		return auxDirRow;
	    }
	}

	//If there are no rows left to return, return null
	return null;
    }

    /**
     * Return all rows of this table.
     * @return	A DirectoryRow object containing the
     *          all the rows of the NIS+ table.
     */
    public DirectoryRow getAll()
            throws DirectoryTableException {

	return getAll(allSetMask);
    }

    public DirectoryRow getAll(DirectoryMask mask)
	throws DirectoryTableException {

	DirectoryRow allRows   = null;
	String aux_allADs[] = null;
	int totalRows = 1;
	int cntArray  = 0;

	// The library returns all fields of all entries in one flat array, cols strings per entry; 12
	// strings in a 4-column table give 3 rows. Rows are filled from row 1, with the mask deciding
	// which columns are copied. A null result is returned as null.
	aux_allADs = DirectoryTableLibrary.nisplusGetAllEntries(sessionDescriptor, "");

	if (aux_allADs == null) {
	   return allRows;
	}

	int cols = entryWidth();
	int complete_column_size = aux_allADs.length/cols;
	allRows = new DirectoryRow(tableDefinitions.getNumberOfColumns(), complete_column_size);

	arrayIntoRow(aux_allADs, cntArray, allRows, totalRows, complete_column_size, mask);

	return allRows;
    }

    public DirectoryRow getAll(SearchTemplate searchTemplate)
 	throws DirectoryTableException {

	return getAll(searchTemplate, allSetMask);
    }

   public DirectoryRow getAll(SearchTemplate searchTemplate, DirectoryMask mask)
        throws DirectoryTableException {

	// allRows always holds one spare row at index totalRows. Each entry is written there. Only if
	// the entry is non-empty and matches is a new spare row appended and totalRows advanced;
	// otherwise the next entry overwrites the same slot.
	DirectoryRow allRows = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
	String aux_allADs[] = null;
	int totalRows = 1;
	int cntRow    = 0;
	String nisplusCriteria = "";

        DirectoryRow internalRow = searchTemplate.getTemplateAsRow(tableDefinitions);

        if (internalRow == null) {
            nisplusCriteria = "";
        } else {
            nisplusCriteria = rowToSearchName(internalRow, 1);
        }

	aux_allADs = DirectoryTableLibrary.nisplusGetAllEntries(sessionDescriptor, nisplusCriteria);

	if (aux_allADs == null) {
	   return null;
	}

	int cols = entryWidth();
	int complete_column_size = aux_allADs.length/cols;

	for (cntRow = 0; cntRow < complete_column_size; cntRow++) {
	    // Each entry starts at cntRow*cols in the flat array; with 3 columns the third entry
	    // starts at index 6.
	    arrayIntoRow(aux_allADs, cntRow*cols, allRows, totalRows, 1, mask);

	    if (!allRows.isEmpty() && searchTemplate.matchRow(allRows, totalRows, tableDefinitions)) {
	            allRows.addRows(1);
	            totalRows++;
	    }
	}

	// The spare row is dropped. If totalRows is still 1, no entry matched, and null is returned.
	allRows.deleteRow(totalRows);

	if (totalRows == 1) {
	    return null;
	}

	return allRows;
    }

    /**
     * Create a DirectoryRow instance having the same columns
     * as this directory table has
     * @return An empty DirectoryRow instnace having the same
     *                  columns as this directory table has.
     */
    public DirectoryRow getRowInstance()
    {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
    }

    /**
     * Create a DirectoryRow instance having the same columns
     * as this directory table has
     * @param numberOfRows Number of rows the DirectoryRow object
     *                     should be able to contain.
     * @return An empty DirectoryRow instnace having the same
     *                  columns as this directory table has.
     */
    public DirectoryRow getRowInstance(int numberOfRows)
    {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), numberOfRows);
    }

    /**
     * Create a TableDefinitions instance.
     * @return A TableDefinitions object
     */
    public TableDefinitions getTableDefinitionsInstance()
    {
        return new NisplusTableDefinitions(serverName, domainName);
    }

    /**
     * Create a DirectoryMask instance for this directory table.
     * @return A DirectoryMask object
     */
    public DirectoryMask getDirectoryMaskInstance()
    {
        return new DirectoryMask(tableDefinitions);
    }

    /**
     * Get the current table definitions the operations are being
     * performed on.
     * @return Handle to the current TableDefinitions object
     */
    public TableDefinitions getCurrentTableDefinitions()
    {
        return tableDefinitions;
    }

    /**
     * Set the server and domain to use from the given context.
     * @param context Property name-value pairs for the naming
     *                 service to use
     * @exception DirectoryTableOperationNotSupportedException
     *                  The server is not the local server.
     */
    public void setContext(String context)
        throws DirectoryTableException {

	// The String-taking operations build definitions from these two values, so this has to run
	// before them.
	serverName = DirectoryUtility.getContextProperty(context, "serverName");
	domainName = DirectoryUtility.getContextProperty(context, "domainName");
	//Only local servers are supported
        if (DirectoryUtility.isLocalServer(serverName) == false) {
            throw new DirectoryTableOperationNotSupportedException("Remote NIS+");
        }
    }

    /**
     * This method converts a DirectoryRow object to a String array.
     */
    private String[] rowToArray(DirectoryRow row, int Row)
	    throws DirectoryTableException {

	// Columns are read 1-based from the given row number into a 0-based array, so index i holds
	// column i+1.
	int cols = row.getNumberOfColumns();
	String aux_AD[] = new String[cols];

	for (int cntArray = 0; cntArray < cols; cntArray++) {
	   aux_AD[cntArray] = row.getColumn(cntArray+1, Row);
	}

	return aux_AD;
    }

    /**
     * This method converts a String array to a DirectoryRow object.
     */
    private DirectoryRow arrayToRow(String ArrayAD[])
	throws DirectoryTableException {

	int cntCol = 0;
	String shadowColumn = "";
	int numCols = tableDefinitions.getNumberOfColumns();
	int indexStart = -1;
	int indexEnd = 0;
	int shadowLength = 0;
	DirectoryRow newRow = new DirectoryRow(numCols);

	// For shadow, the entry has passwd layout. Name and passwd come from their passwd positions,
	// and the shadow column is split on ':' into the columns after passwd. An empty field leaves
	// its column unset but still uses it up. For "x::y" with passwd in column 2, column 3 gets x,
	// column 4 stays unset and column 5 gets y.
	if (isShadow) {
	    shadowColumn = ArrayAD[passwdTableDefinitions.getColumnNumber("shadow")-1];

	    newRow.putColumn(tableDefinitions.getColumnNumber("name"),
			    ArrayAD[passwdTableDefinitions.getColumnNumber("name")-1]);

	    newRow.putColumn(tableDefinitions.getColumnNumber("passwd"),
			    ArrayAD[passwdTableDefinitions.getColumnNumber("passwd")-1]);

	    cntCol = tableDefinitions.getColumnNumber("passwd") + 1;
	    shadowLength = shadowColumn.length();
	    indexStart = -1;
	    indexEnd = 0;

	    indexEnd = shadowColumn.indexOf(':', indexEnd);

	    while ((indexEnd != -1) && (cntCol <= numCols)) {

		if ((indexEnd - indexStart) > 1) {
		    newRow.putColumn(cntCol, shadowColumn.substring(indexStart+1, indexEnd));
		}
		cntCol++;
		indexStart = indexEnd;

		if (indexStart >= (shadowLength - 1)) {
		    break;
		}
		indexEnd = shadowColumn.indexOf(':', indexStart+1);
	    }

	    // The text after the last colon has no closing ':', so it is stored here if a column is
	    // still left.
	    if ((indexStart < (shadowLength - 1)) && (cntCol <= numCols))  {
		newRow.putColumn(cntCol, shadowColumn.substring(indexStart+1, shadowLength));
	    }
	} else {
	    // Other tables copy by position, array index i into column i+1.
	    for (cntCol = 0; cntCol < numCols; cntCol++) {
		newRow.putColumn(cntCol+1, ArrayAD[cntCol]);
	    }
	}

	return newRow;
    }

    //
    //Add rows from array to DirectoryRow starting at startRow, at most numCRows
    //rows; a numCRows of 0 takes all rows left in the array
    //
    private void arrayIntoRow(String inputArray[], int arrStartIndx, DirectoryRow existingRow,
			       int startRow, int numCRows, DirectoryMask mask)
	    throws DirectoryTableException {

	int cntCol = 0;
	int cntRow = 0;
	String shadowColumn = "";
	String singleToken = "";
	int numCols = tableDefinitions.getNumberOfColumns();
	// shadow entries are passwd entries: the array holds passwd-width entries
	int width = entryWidth();
	int indexStart = -1;
	int indexEnd = 0;
	int shadowLength = 0;

	// Example: with 4 columns, 12 strings and arrStartIndx 4, a numCRows of 0 becomes 2.
	if (numCRows == 0) {
	    numCRows = ((inputArray.length - arrStartIndx)/width);
	}

	// Row cntRow reads its fields from index (cntRow-startRow)*width + arrStartIndx onward.
	// Columns cleared in the mask are left unwritten.
	for (cntRow = startRow; cntRow < (startRow+numCRows); cntRow++) {
	    if (isShadow) {
		shadowColumn = inputArray[(((cntRow-startRow)*width) + arrStartIndx) +
			(passwdTableDefinitions.getColumnNumber("shadow")-1)];

		if (mask.getColumn(tableDefinitions.getColumnNumber("name"))) {
		    existingRow.putColumn(tableDefinitions.getColumnNumber("name"),
				    cntRow,
				    inputArray[(((cntRow-startRow)*width) + arrStartIndx) +
				    (passwdTableDefinitions.getColumnNumber("name")-1)]);
		}

		if (mask.getColumn(tableDefinitions.getColumnNumber("passwd"))) {
		    existingRow.putColumn(tableDefinitions.getColumnNumber("passwd"),
				   cntRow,
				   inputArray[(((cntRow-startRow)*width) + arrStartIndx) +
				    (passwdTableDefinitions.getColumnNumber("passwd")-1)]);
		}

		cntCol = tableDefinitions.getColumnNumber("passwd") + 1;
		shadowLength = shadowColumn.length();
		indexStart = -1;
		indexEnd = 0;

		singleToken = null;

		indexEnd = shadowColumn.indexOf(':', indexEnd);

		// Splits the shadow column as arrayToRow does: each ':' closes one field, and an empty
		// field skips a column. The loop stops at the last column, or when the colon just read is
		// the final character.
		while ((indexEnd != -1) && (cntCol <= numCols)) {
		    if ((indexEnd - indexStart) > 1) {
			singleToken = shadowColumn.substring(indexStart+1, indexEnd);
			if (mask.getColumn(cntCol)) {
			    existingRow.putColumn(cntCol, cntRow, singleToken);
			}
		    }
		    cntCol++;
		    indexStart = indexEnd;

		    if (indexStart >= (shadowLength - 1)) {
			break;
		    } else {
			indexEnd = shadowColumn.indexOf(':', indexStart+1);
		    }
		}

		// The text after the last colon has no closing ':', so it is stored here if a column is
		// still left.
		if ((indexStart < (shadowLength - 1)) && (cntCol <= numCols)) {
		    if (mask.getColumn(cntCol)) {
			existingRow.putColumn(cntCol, cntRow,
				shadowColumn.substring(indexStart+1, shadowLength));
		    }
		}
	    } else {
		for (cntCol = 0; cntCol < numCols; cntCol++) {
		    if (mask.getColumn(cntCol+1)) {
			existingRow.putColumn(cntCol+1,
				cntRow,
				inputArray[((cntRow-startRow)*width) + arrStartIndx + cntCol]);
		    }
		}
	    }
	}
    }

    /**
     * The number of fields of one entry of the bound table in the library's
     * arrays: a shadow entry is a passwd entry.
     */
    private int entryWidth() {
	return isShadow ? passwdTableDefinitions.getNumberOfColumns()
	    : tableDefinitions.getNumberOfColumns();
    }

    private String rowToShadowEntry(DirectoryRow rowSrc, int Row)
	    throws DirectoryTableException {

	// Joins columns 3 through the last with ':'. Column cnt_shad is read once more after the loop
	// for the final field, so 9 columns give columns 3 to 9 separated by six colons.
	int numCols = tableDefinitions.getNumberOfColumns();
	int cnt_shad = 3;
	String str_shad = new String("");

	for (;cnt_shad < numCols; cnt_shad++) {
	    str_shad = str_shad + rowSrc.getColumn(cnt_shad, Row) + ":";
	}
	str_shad = str_shad + rowSrc.getColumn(cnt_shad, Row);

	return str_shad;
    }

    private String rowToSearchName(DirectoryRow rowSrc, int Row, int colOfInterest)
	    throws DirectoryTableException {

	String str_name = new String("");

	// A column mapped as name holding user1 gives [name="user1"], including the trailing comma.
	str_name = "[" + tableDefinitions.getMappedColumnName(colOfInterest)
		   + "=\"" + rowSrc.getColumn(colOfInterest, Row) + "\"],";

	return str_name;
    }

    private String rowToSearchName(DirectoryRow rowSrc, int Row)
	    throws DirectoryTableException {
	// Uses only columns whose attribute bit 1 is set and whose value is non-empty, joined by
	// commas inside one bracket. With such columns 1 and 3, mapped as a and c and holding 1 and 3,
	// the result is [a="1",c="3"],. If no column qualifies, the result is empty.
	boolean doNotAddComma = true;
	int numCols = rowSrc.getNumberOfColumns();

	String str_name = new String("");

	for (int cntCol = 1; cntCol <= numCols; cntCol++) {
	    if (((tableDefinitions.getColumnAttributes(cntCol)) & 1) == 1) {
		if (!(rowSrc.getColumn(cntCol, Row).equals(""))) {
		    if (doNotAddComma) {
			str_name = str_name + "[";
			doNotAddComma = false;
		    } else {
			str_name = str_name + ",";
		    }
		    str_name = str_name + tableDefinitions.getMappedColumnName(cntCol) + "=\"" + rowSrc.getColumn(cntCol, Row) + "\"";
		}
	    }
	}

	if (!doNotAddComma) {
	    str_name = str_name + "],";
	}

	return str_name;
    }

    /**
     * Both setup hooks do nothing here.
     */
    public void setup() {
    }

    public void refreshSetup() {
    }

    public Vector getScopes(int mode) {

	Vector localScope = null;
	TableDefinitions dirTblDef = null;
	String localDomain = null;
	String nisplusPath = null;
	String mappedTableName = null;
	String localHost = null;

	try {
	    // Each failure on the way returns null rather than throwing: a host lookup error, no
	    // domain, or group definitions that fail to load.
	    localHost = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    return localScope;
	}

	// Get local domain
	localDomain = DirectoryTableLibrary.getDomain();

	if (localDomain.length() > 0) {
	    // A trailing dot is removed, so domain "d." becomes "d" in the scope path.
	    if (localDomain.charAt(localDomain.length()-1) == '.') {
		localDomain = localDomain.substring(0, localDomain.length()-1);
	    }
	}

	if (localDomain.equals("")) {
	    return localScope;
	}

	dirTblDef = new NisplusTableDefinitions(localHost, localDomain);

	try {
	    dirTblDef.loadTableDefinitions("group");
	} catch (Exception e) {
	    return localScope;
	}

	mappedTableName = dirTblDef.getMappedTableName();

	// Mode bit 2 selects a probe of right 2 on the group table; otherwise right 1 is probed. On
	// success the single scope "nisplus:/host/domain" is returned, else null.
	if ((mode & 2) == 2) {

	    if (DirectoryTableLibrary.nisplusAccess(mappedTableName, 2) == 0) {
		localScope = new Vector();
		nisplusPath = "nisplus:/";
		nisplusPath = nisplusPath + localHost + "/" + localDomain;
		localScope.addElement(nisplusPath);
	    }

	} else {

	    if (DirectoryTableLibrary.nisplusAccess(mappedTableName, 1) == 0) {
		localScope = new Vector();
		nisplusPath = "nisplus:/";
		nisplusPath = nisplusPath + localHost + "/" + localDomain;
		localScope.addElement(nisplusPath);
	    }

	}

	return localScope;
    }
}
