/*
 * Serves the local text-file tables through the directory table calls. Each open or create loads a
 * table's definitions by name and binds them, setting the definitions, a line editor on the
 * table's file and an all-columns mask. Every row call needs that state, so open or create must
 * come first, and close clears it. Reads walk the editor's line cursor, turn each line into a row
 * with lineToRow and filter the rows by a SearchTemplate. Writes find the matching line texts with
 * findLines and hand whole lines, built by rowToLine, to the editor.
 */
package com.sun.wbem.utility.directorytable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The directory tables of the local files (passwd, group, hosts, ...),
 * kept as text files under the root directory of DirectoryUtility. Each
 * line that is neither blank nor a comment is a row: its columns are split
 * at the table's separator (':'), or, for tables separated by blanks, one
 * word a column, with a rest-of-line column and the comment after '#'.
 * Changes go through FileEditor, which locks the file and replaces it.
 */
public class FileDirectoryTable implements DirectoryTable, TableSetup {

    /**
     * Null until open or create binds a table, and null again after close.
     */
    TableDefinitions tableDefinitions;
    DirectoryMask allSetMask;
    /**
     * One line cursor shared by the reads and by findLines, since both advance it with
     * getFirstLine and getNextLine.
     */
    FileEditor editor;
    /**
     * Set by setContext from the context's serverName property.
     */
    String serverName;

    public FileDirectoryTable() {
    }

    /**
     * Rights from the file's permissions: 4 read; 1 add, 2 delete and
     * 8 modify when the file and its directory can be written.
     */
    public int access(String tableName) throws DirectoryTableException {
        TableDefinitions defs = getTableDefinitionsInstance();
        defs.loadTableDefinitions(tableName);
        return access(defs);
    }

    /**
     * A readable, writable file in a writable directory with table attributes 0 yields 4|1|2|8 =
     * 15; the same file with attribute bit 1 (read only) yields only 4.
     */
    public int access(TableDefinitions defs) throws DirectoryTableException {
        File f = new File(defs.getMappedTableName());
        int rights = 0;
        if (f.canRead()) {
            rights |= 4;
        }
        // The directory must be writable as well as the file, since deleting or replacing a file
        // changes its directory.
        if (f.canWrite() && f.getAbsoluteFile().getParentFile().canWrite()
            && (defs.getTableAttributes() & 1) == 0) {
            rights |= 1 | 2 | 8;
        }
        return rights;
    }

    public void open(String tableName) throws DirectoryTableException {
        TableDefinitions defs = getTableDefinitionsInstance();
        defs.loadTableDefinitions(tableName);
        open(defs);
    }

    public void open(TableDefinitions defs) throws DirectoryTableException {
        String file = defs.getMappedTableName();
        // isFile is false both for a missing path and for a directory; on failure nothing is
        // bound, so any earlier binding stays.
        if (!new File(file).isFile()) {
            throw new DirectoryTableDoesNotExistException("EXM_NOTABLE",
                defs.getTableName(), "file", file);
        }
        bind(defs);
    }

    /**
     * Create the table's file (empty) if it is not there, and open it.
     */
    public void create(String tableName) throws DirectoryTableException {
        TableDefinitions defs = getTableDefinitionsInstance();
        defs.loadTableDefinitions(tableName);
        create(defs);
    }

    public void create(TableDefinitions defs) throws DirectoryTableException {
        File f = new File(defs.getMappedTableName());
        try {
            // The result of mkdirs is not checked; createNewFile returns false for an existing
            // file, which is then kept unchanged and opened, so only an IOException fails.
            f.getAbsoluteFile().getParentFile().mkdirs();
            f.createNewFile();
        } catch (IOException e) {
            throw new DirectoryTableAccessException("EXM_WRITEERROR",
                f.getPath());
        }
        bind(defs);
    }

    public void delete(String tableName) throws DirectoryTableException {
        TableDefinitions defs = getTableDefinitionsInstance();
        defs.loadTableDefinitions(tableName);
        delete(defs);
    }

    /**
     * Only the file is removed; a binding to the same table stays in place until close.
     */
    public void delete(TableDefinitions defs) throws DirectoryTableException {
        File f = new File(defs.getMappedTableName());
        if (!f.isFile()) {
            throw new DirectoryTableDoesNotExistException("EXM_NOTABLE",
                defs.getTableName(), "file", f.getPath());
        }
        if (!f.delete()) {
            throw new DirectoryTableAccessException("EXM_WRITEERROR",
                f.getPath());
        }
    }

    public void close() {
        tableDefinitions = null;
        allSetMask = null;
        editor = null;
    }

    /**
     * Every change is written at once.
     */
    public void flush() throws DirectoryTableException {
    }

    public void addRow(DirectoryRow row) throws DirectoryTableException {
        checkWritable();
        // Rows are checked and written one at a time, so a duplicate later in the batch throws
        // after the earlier rows are already written. A row that repeats an earlier key in the
        // same batch is also caught.
        for (int r = 1; r <= row.getNumberOfRows(); r++) {
            // The key row holds only the columns with attribute bit 1, so rows that differ only in
            // other columns still count as duplicates.
            DirectoryRow key = keyOf(row, r);
            if (findLines(key).size() > 0) {
                throw new DirectoryTableRowNotUniqueException("EXM_NOTUNIQUE");
            }
            editor.addLine(rowToLine(row, r));
        }
    }

    public void deleteRow(DirectoryRow row) throws DirectoryTableException {
        checkWritable();
        for (int r = 1; r <= row.getNumberOfRows(); r++) {
            // The whole row r is the template. Every line it matches is removed. A batch stops at
            // the first row with no match, after the earlier rows are already deleted.
            Vector lines = findLines(row.extractRows(r, r));
            if (lines.size() == 0) {
                throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND");
            }
            for (int i = 0; i < lines.size(); i++) {
                editor.deleteLine((String) lines.elementAt(i));
            }
        }
    }

    public void modifyRow(DirectoryRow oldRow, DirectoryRow newRow)
        throws DirectoryTableException {
        checkWritable();
        // Only row 1 of oldRow is used, and only the first matching line is replaced, by row 1 of
        // newRow.
        Vector lines = findLines(oldRow.extractRows(1, 1));
        if (lines.size() == 0) {
            throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND");
        }
        editor.modifyLine((String) lines.elementAt(0), rowToLine(newRow, 1));
    }

    public DirectoryRow getFirstRow() throws DirectoryTableException {
        return getFirstRow(getRowInstance());
    }

    public DirectoryRow getNextRow() throws DirectoryTableException {
        return getNextRow(getRowInstance());
    }

    public DirectoryRow getFirstRow(SearchTemplate template)
        throws DirectoryTableException {
        // Blank and comment lines give no row and are passed over, so the result is the first real
        // matching row or null.
        return nextMatch(editor.getFirstLine(), template);
    }

    public DirectoryRow getNextRow(SearchTemplate template)
        throws DirectoryTableException {
        return nextMatch(editor.getNextLine(), template);
    }

    public DirectoryRow getAll() throws DirectoryTableException {
        return getAll(getRowInstance(), allSetMask);
    }

    public DirectoryRow getAll(DirectoryMask mask) throws DirectoryTableException {
        return getAll(getRowInstance(), mask);
    }

    public DirectoryRow getAll(SearchTemplate template)
        throws DirectoryTableException {
        return getAll(template, allSetMask);
    }

    /**
     * All matching rows, with the masked columns filled in; null if none
     * match.
     */
    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask)
        throws DirectoryTableException {
        int numColumns = tableDefinitions.getNumberOfColumns();
        // Starts with no rows and grows by one per match, so three matches give three rows.
        // Columns the mask leaves out keep their empty default.
        DirectoryRow all = new DirectoryRow(numColumns, 0);
        // Walks the shared editor cursor, so another read or write in between would move it.
        for (DirectoryRow row = getFirstRow(template); row != null;
             row = getNextRow(template)) {
            all.addRows(1);
            int r = all.getNumberOfRows();
            for (int c = 1; c <= numColumns; c++) {
                if (mask.getColumn(c)) {
                    all.putColumn(c, r, row.getColumn(c));
                }
            }
        }
        return all.getNumberOfRows() == 0 ? null : all;
    }

    public DirectoryRow getRowInstance() {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
    }

    public DirectoryRow getRowInstance(int nRows) {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), nRows);
    }

    public TableDefinitions getTableDefinitionsInstance() {
        return new FileTableDefinitions();
    }

    public DirectoryMask getDirectoryMaskInstance() {
        return new DirectoryMask(tableDefinitions);
    }

    public TableDefinitions getCurrentTableDefinitions() {
        return tableDefinitions;
    }

    /**
     * Only the files of the local server are served.
     */
    public void setContext(String context) throws DirectoryTableException {
        // serverName is stored even when the check below throws.
        serverName = DirectoryUtility.getContextProperty(context, "serverName");
        if (!DirectoryUtility.isLocalServer(serverName)) {
            throw new DirectoryTableOperationNotSupportedException(
                "EXM_NOTLOCAL", serverName);
        }
    }

    /**
     * Create the file of every table that is missing under the root.
     */
    public void setup() {
        // Table names come from the file scope's properties resource. A table whose file cannot be
        // created is passed over without an error.
        Enumeration names = definedTables().elements();
        while (names.hasMoreElements()) {
            try {
                create((String) names.nextElement());
            } catch (DirectoryTableException e) {
                // left for the next setup
            }
        }
        // Each create binds its table, so without close the last table in the list would stay
        // bound.
        close();
    }

    public void refreshSetup() {
        setup();
    }

    /**
     * The one file scope of this machine: file:/host/host.
     */
    public Vector getScopes(int flags) {
        String host;
        try {
            // Any failure to get the local host's name gives null rather than an empty list. A
            // host named alpha gives the scope file:/alpha/alpha.
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return null;
        }
        Vector scopes = new Vector();
        scopes.addElement("file:/" + host + "/" + host);
        return scopes;
    }

    // ------------------------------------------------------------------

    private void bind(TableDefinitions defs) {
        // Must come first: getDirectoryMaskInstance below reads tableDefinitions.
        tableDefinitions = defs;
        editor = new FileEditor(defs.getMappedTableName(),
            defs.getTableAttributes());
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
    }

    private void checkWritable() throws DirectoryTableException {
        // The same read-only bit that access checks; it is tested before any line is searched.
        if ((tableDefinitions.getTableAttributes() & 1) == 1) {
            throw new DirectoryTableAccessException("EXM_READONLY");
        }
    }

    private DirectoryRow nextMatch(String line, SearchTemplate template)
        throws DirectoryTableException {
        // Starts at the line given (the first line or the next one) and leaves the cursor just
        // past the returned line, so getNextRow resumes from there.
        for (; line != null; line = editor.getNextLine()) {
            DirectoryRow row = lineToRow(line);
            if (row != null && template.matchRow(row, 1, tableDefinitions)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The lines whose rows hold every non-empty column of the template.
     */
    private Vector findLines(DirectoryRow template)
        throws DirectoryTableException {
        Vector lines = new Vector();
        for (String line = editor.getFirstLine(); line != null;
             line = editor.getNextLine()) {
            DirectoryRow row = lineToRow(line);
            if (row != null && template.matchRow(row, 1, tableDefinitions)) {
                lines.addElement(line);
            }
        }
        return lines;
    }

    /**
     * Row r reduced to its key columns.
     */
    private DirectoryRow keyOf(DirectoryRow row, int r)
        throws DirectoryTableException {
        // A one-row instance; the loop fills only the key columns, taking them from row r of the
        // given rows.
        DirectoryRow key = getRowInstance();
        for (int c = 1; c <= tableDefinitions.getNumberOfColumns(); c++) {
            if ((tableDefinitions.getColumnAttributes(c) & 1) == 1) {
                key.putColumn(c, row.getColumn(c, r));
            }
        }
        return key;
    }

    private boolean blankSeparated() {
        // TableDefinitions gives " " when a table defines no separators, so such tables are read
        // word by word.
        return tableDefinitions.getColumnSeparators().indexOf(' ') != -1;
    }

    /**
     * The row of a line; null for a blank line or a comment.
     */
    DirectoryRow lineToRow(String line) throws DirectoryTableException {
        if (line.trim().length() == 0 || line.trim().startsWith("#")) {
            return null;
        }
        int numColumns = tableDefinitions.getNumberOfColumns();
        DirectoryRow row = getRowInstance();
        if (!blankSeparated()) {
            // Only the first separator character is used. For three columns, a:b:c:d gives a, b
            // and c:d, because the last column takes the rest. a:b gives a and b, and the third
            // column keeps its default.
            char sep = tableDefinitions.getColumnSeparators().charAt(0);
            int start = 0;
            for (int c = 1; c <= numColumns; c++) {
                int end = line.indexOf(sep, start);
                if (end == -1 || c == numColumns) {
                    row.putColumn(c, line.substring(start));
                    break;
                }
                row.putColumn(c, line.substring(start, end));
                start = end + 1;
            }
            return row;
        }
        String text = line;
        for (int c = 1; c <= numColumns; c++) {
            if ((tableDefinitions.getColumnAttributes(c)
                & FileTableDefinitions.COMMENT) != 0) {
                // Only the first '#' splits the line. Without a comment column, a '#' stays in the
                // words.
                int hash = line.indexOf('#');
                if (hash != -1) {
                    row.putColumn(c, line.substring(hash + 1).trim());
                    text = line.substring(0, hash);
                }
            }
        }
        StringTokenizer words = new StringTokenizer(text,
            tableDefinitions.getColumnSeparators());
        for (int c = 1; c <= numColumns && words.hasMoreTokens(); c++) {
            int attrs = tableDefinitions.getColumnAttributes(c);
            if ((attrs & FileTableDefinitions.COMMENT) != 0) {
                // A comment column takes no word, so the following columns still get the next
                // words in order.
                continue;
            }
            String value = words.nextToken();
            if ((attrs & FileTableDefinitions.REST) != 0) {
                while (words.hasMoreTokens()) {
                    // The words are joined with single blanks, so tabs and runs of blanks in a
                    // rest column are not kept.
                    value = value + " " + words.nextToken();
                }
            }
            row.putColumn(c, value);
        }
        // When the words run out first, the later columns keep their default.
        return row;
    }

    /**
     * The line of row r.
     */
    String rowToLine(DirectoryRow row, int r) throws DirectoryTableException {
        int numColumns = tableDefinitions.getNumberOfColumns();
        StringBuffer line = new StringBuffer();
        if (!blankSeparated()) {
            char sep = tableDefinitions.getColumnSeparators().charAt(0);
            // Every column is written, empty or not, so the separator count fixes each column's
            // place when the line is read back.
            for (int c = 1; c <= numColumns; c++) {
                if (c > 1) {
                    line.append(sep);
                }
                line.append(row.getColumn(c, r));
            }
            return line.toString();
        }
        String comment = "";
        // Values are trimmed and empty ones are left out. Only trailing columns can be empty if
        // the line is to read back into the same columns.
        for (int c = 1; c <= numColumns; c++) {
            String value = row.getColumn(c, r).trim();
            if ((tableDefinitions.getColumnAttributes(c)
                & FileTableDefinitions.COMMENT) != 0) {
                comment = value;
            } else if (value.length() > 0) {
                if (line.length() > 0) {
                    line.append('\t');
                }
                line.append(value);
            }
        }
        if (comment.length() > 0) {
            line.append("\t# ").append(comment);
        }
        return line.toString();
    }

    /**
     * The names of the tables this scope defines.
     */
    private static Vector definedTables() {
        Vector names = new Vector();
        Properties defs = new Properties();
        try {
            // The same resource that loadTableDefinitions reads for FileTableDefinitions. If it is
            // missing, load fails on the null stream and the result is an empty list.
            InputStream in = FileTableDefinitions.class.getResourceAsStream(
                "FileTableDefinitions.properties");
            defs.load(in);
            in.close();
        } catch (Exception e) {
            return names;
        }
        Enumeration keys = defs.propertyNames();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.endsWith(".columns")) {
                // Strips the eight characters of ".columns", so passwd.columns gives passwd; the
                // order follows the Properties enumeration.
                names.addElement(key.substring(0, key.length() - 8));
            }
        }
        return names;
    }
}
