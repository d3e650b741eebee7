/*
 * Drives setup, refresh and scope discovery across the directory services, and offers a
 * command-line entry point for them. Each service is reached by building a class name from its
 * capitalised scheme, such as File giving FileDirectoryTable in this package, loading it
 * reflectively and calling the same TableSetup method on it. Services whose class is missing or
 * cannot be created are skipped silently. Scope listing can follow the service order read from the
 * name service switch file. Scope validation compares a scope's scheme and domain against the
 * scopes those services report.
 */
package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.common.SecureReader;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the setup methods of the TableSetup interface
 * for executing the setup process, and the getScopes(int) method
 * to list the scopes of all directory services.
 */
public class DirectoryTableSetup implements TableSetup {


	/**
	 * A constant representing the number of directory service available
	 */
	protected static final int NUM_OF_DIRSERVICES = 5;
	/**
	 * Absolute tool paths keep the command independent of the caller's PATH.
	 */
	private static final String	grepCmd = "/bin/grep";
	private static final String sedCmd  = "/bin/sed";
	private static final String nssFileName  = "/etc/nsswitch.conf";

	/**
	 * A constant representing the strings of name service in the order:
	 * File, NIS, NIS+, DNS, LDAP
	 */
	protected static final String[] dirServiceName = new String[] {
		"File",
		"Nis",
		"Nisplus",
		"Dns",
		"Ldap"
	};


	/**
	 * Retrives the order of specified name service database.
	 *
	 * @param dbType The database name: passwd, group, ...
	 *
	 * @return Name services for this database in order of lookup.
	 *	The names are translated to: file, nisplus, nis, dns, ldap
	 */
	public Vector getNameServiceSwitchOrder(String dbType){
		// Stays null until a recognised source is seen, so a missing entry, or one naming only
		// unknown sources, returns null rather than an empty vector.
		Vector ordering = null;

		//	Need to get /etc/nsswitch.conf
		//	The database name is handed to the shell as a positional
		//	parameter so it is never parsed as shell syntax.
		String cmd[] = new String[] {
			"sh",
			"-c",
			grepCmd + " \"^$1:\" " + nssFileName +
			" | " + sedCmd + " \"s/^$1://\"",
			"sh",
			String.valueOf(dbType) };

		// The script keeps the lines that start with dbType and a colon, and sed strips that
		// prefix; the extra "sh" fills $0 so dbType lands in $1. Only the first output line is
		// parsed, so for "group: files nis" the text tokenised is " files nis".
		String [] lines = CommonTools.CMN_exec(cmd);
		if (lines.length < 1) {
			// Something is wrong
			return ordering;
		}

		String line = lines[0];
		StringTokenizer st;

		line.trim();

		// Tokens that match none of the five source names, such as compat, add nothing to the
		// result.
		st = new StringTokenizer(line, " \t\n\r");

		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			token.trim();	// Just being paranoid: should be clean already.

			// "files" is the only name translated; " files nis" yields ["file", "nis"], which
			// getScopes(String, int) later capitalises to File and Nis.
			if( token.equals("files") ) {
				if (ordering == null) {
					ordering = new Vector();
				}
				ordering.addElement("file");
			}

			if( token.equals("nisplus") ) {
				if (ordering == null) {
					ordering = new Vector();
				}
				ordering.addElement("nisplus");
			}

			if( token.equals("nis") ) {
				if (ordering == null) {
					ordering = new Vector();
				}
				ordering.addElement("nis");
			}

			if( token.equals("dns") ) {
				if (ordering == null) {
					ordering = new Vector();
				}
				ordering.addElement("dns");
			}

			if( token.equals("ldap") ) {
				if (ordering == null) {
					ordering = new Vector();
				}
				ordering.addElement("ldap");
			}

			if( token.indexOf("NOTFOUND=return") != -1 ) {
				break;
			}
		}

		return ordering;
	}




	/**
	 * Retrieves a list of valid scopes for the directory specified.
	 *
	 * @param scheme	The directory scheme, e.g. "file", "nis",
	 * "nisplus", "ldap" or "dns".
	 * @param flags		Flags passed on to the directory's getScopes.
	 * @return	A vector with scopes.
	 */
	public Vector getScopes(String scheme, int flags) {
		Vector vec = null;

		// Capitalises the first letter and lowercases the rest, so "NISPLUS" and "nisplus" both
		// give Nisplus; an empty scheme makes substring throw StringIndexOutOfBoundsException.
		String schemeUpper = new String(
			scheme.substring(0,1).toUpperCase() +
			scheme.substring(1,scheme.length()).toLowerCase()
		);


		// Generate the class name of the service we want to instantiate,
		// then try to load it and create it. If load and create fail then
		// we just return null, otherwise the instance is used to call the
		// method and that result is returned.

		//generate class name
		String clsName = "com.sun.wbem.utility.directorytable." +
			schemeUpper +
			"DirectoryTable";

		// A fresh instance is created on each call; the loaded class needs an accessible
		// no-argument constructor, and a class that is not a TableSetup makes the cast throw
		// ClassCastException, which is not caught here.
		TableSetup dirTable = null;
		try {
			//try class load
			Class cls = Class.forName(clsName);
			//try instantiate class
			dirTable = (TableSetup)cls.newInstance();
			if (dirTable != null) {
				vec = dirTable.getScopes(flags);
			}
			dirTable = null;
		} catch(ClassNotFoundException cnfe) {
			//dirTable will be null, so null vector
		} catch(InstantiationException ie) {
			//dito
		} catch(IllegalAccessException iae) {
			//dito
		}
		// Null when the class is absent or cannot be created, or when its own getScopes returns
		// null.
		return vec;
	}



	/**
	 * Retrieves a list of valid scopes for each directory service.
	 * If bit 1 of the flags is set, the services are taken in the
	 * order of the "group" entry in /etc/nsswitch.conf, otherwise all
	 * directory services are used.
	 *
	 * @param flags		Flags selecting the services and passed on
	 * to each directory.
	 * @return	A vector with scopes.
	 */
	public Vector getScopes(int flags) {
		Vector vec          = null;
		Vector ScopeSvcOrdering = null;

		// Bit 1 selects the lookup order of the "group" database; the other bits are not examined
		// here but are passed through to every service.
		if( (flags & 1) == 1 ) {
			ScopeSvcOrdering = getNameServiceSwitchOrder("group");
			// A missing or unparsable group entry gives null at once instead of falling back to
			// the full list.
			if( ScopeSvcOrdering == null ) {
				//something went wrong with getting the nsswitch.conf
				// entries, so just giveup
				return vec;
			}
		} else {
			// The same five services as dirServiceName, in the same order.
			ScopeSvcOrdering =  new Vector(4);
			ScopeSvcOrdering.addElement("File");
			ScopeSvcOrdering.addElement("Nis");
			ScopeSvcOrdering.addElement("Nisplus");
			ScopeSvcOrdering.addElement("Dns");
			ScopeSvcOrdering.addElement("Ldap");

		}

		// Results are appended in service order, so scopes of a service earlier in the switch
		// order come first. The vector stays null only if every service returned null; an empty
		// vector from a service still creates it.
		for (int i = 0; i < ScopeSvcOrdering.size(); i++) {
			String scheme = (String) ScopeSvcOrdering.elementAt(i);
			Vector tmpvec = getScopes(scheme, flags);
			if (tmpvec != null) {
				if (vec == null) {
					vec = new Vector();
				}
				for (int j = 0; j < tmpvec.size(); j++) {
					vec.addElement(tmpvec.elementAt(j));
				}
			}
		}
		return vec;
	}//end getScopes













	/**
	 * Validates the scope specified.
	 *
	 * The following check is performed to see if this is a valid scope.
	 * 1. The scope must be of the form scheme:/context and name the
	 *	  local server.
	 * 2. The directory service in scope must be one of the scopes
	 *	  returned by getScopes(0).
	 * 3. For a file-based directory, the scope's domain must be the
	 *	  local server.
	 * 4. For a naming service, scopes whose domain name matches the
	 *	  domain name of a known scope of that service return true.
	 *
	 * @param	scope - Scope name to validate.
	 * @return	true if scope is a valid scope, false otherwise.
	 */
	public boolean isValidScope(String scope) {
		String	scheme, remain, serverName, scopeDomainName;
		remain = null;
		String scheme2 = null;
		String domainName2  = null;
		String remain2 = null;
		Vector curScopes = null;


		// Get the scheme and domain name
		int idx2 = scope.indexOf(":/");
		// At least two characters must precede ":/", so "x:/..." is rejected as well as a scope
		// with no separator; for "file:/..." idx2 is 4.
		if( idx2 == -1 || idx2 < 2) {
			//handle error case: just quit at that point
			return false;
		}

		scheme = scope.substring(0, idx2);
		scheme =
			new String(
				scheme.substring(0,1).toUpperCase() +
				scheme.substring(1,scheme.length()).toLowerCase()
			);

		// Rejects a scope that ends right after ":/", since nothing would be left to hold the
		// context properties.
		if (scope.length() > idx2 + 2) {
			remain  = scope.substring(idx2+2);
		} else {
			//badly formed cim scope: return false
			return false;
		}

		// Get the server and domain named by the scope
		serverName = DirectoryUtility.getContextProperty(remain,
			"serverName");
		scopeDomainName = DirectoryUtility.getContextProperty(remain,
			"domainName");

		// Only scopes that name this machine as their server can be valid, whatever their domain.
		if (!DirectoryUtility.isLocalServer(serverName)) {
			// This is not the local server
			return false;
		}

		//get all the valid scopes of all directory services
		curScopes = getScopes(0);

		// Nothing to validate against
		if (curScopes == null || curScopes.size() == 0) {
			return false;
		}

		// Candidates come from getScopes(0), which asks all five services regardless of the switch
		// order. Each candidate is split the same way as the scope, and only those with the same
		// capitalised scheme are compared.
		for (int i = 0; i < curScopes.size(); i++) {
			String curScope = (String) curScopes.elementAt(i);
			scheme2 = null;
			remain2 = null;
			int idx4 = curScope.indexOf(":/");

			// Skip badly formed scopes
			if( idx4 == -1 || idx4 < 2) {
				continue;
			}

			scheme2 = curScope.substring( 0, idx4 );
			scheme2 =
				new String(
					scheme2.substring(0,1).toUpperCase() +
					scheme2.substring(1,scheme2.length()).toLowerCase()
				);

			if( ! scheme2.equals(scheme) ) {
				continue;
			}

			if (curScope.length() > idx4 + 2) {
				remain2  = curScope.substring(idx4+2);
			} else {
				//badly formed scope: skip it
				continue;
			}
			// For File, the first candidate with a matching scheme decides the answer, namely
			// whether the scope's domain names the local server; later candidates are never
			// examined.
			if( scheme2.equals("File") ) {
				//just check the scope's domain via DirectoryUtility
				return DirectoryUtility.isLocalServer( scopeDomainName );
			} else {
				//compare domain names and if equal then we must
				//have found it
				domainName2 = DirectoryUtility.getContextProperty( remain2,
					"domainName" );
				// For other services the candidate's domainName property must equal the scope's
				// exactly; if no candidate matches, the loop falls through to false.
				if (domainName2.equals( scopeDomainName ) ) {
					//found it
					return true;
				}
			}
		} // end for
		return false;
	}















	/**
	 * Runs the setup of every directory service whose table class
	 * can be loaded.
	 */
	public void setup() {
		// NUM_OF_DIRSERVICES must not exceed the length of dirServiceName; each entry is used as
		// the class-name prefix without any change of case.
		for (int i = 0; i < DirectoryTableSetup.NUM_OF_DIRSERVICES; i++) {
			String schemeUpper = dirServiceName[i];
			//generate class name
			String clsName = "com.sun.wbem.utility.directorytable." +
				schemeUpper +
				"DirectoryTable";

			TableSetup dirTable = null;
			try {
				//try class load
				Class cls = Class.forName(clsName);
				//try instantiate class
				dirTable = (TableSetup)cls.newInstance();
				if (dirTable != null) {
					// An absent service is skipped and the next one still runs, but an unchecked
					// exception from one service's setup ends the loop.
					dirTable.setup();
				}
				dirTable = null;
			} catch(ClassNotFoundException cnfe) {
				//service not available, skip it
			} catch(InstantiationException ie) {
				//dito
			} catch(IllegalAccessException iae) {
				//dito
			}
		}
	}



	/**
	 * Refreshes the setup of every directory service whose table class
	 * can be loaded.
	 */
	public void refreshSetup() {
		for (int i = 0; i < DirectoryTableSetup.NUM_OF_DIRSERVICES; i++) {
			String schemeUpper = dirServiceName[i];
			//generate class name
			String clsName = "com.sun.wbem.utility.directorytable." +
				schemeUpper +
				"DirectoryTable";

			TableSetup dirTable = null;
			try {
				//try class load
				Class cls = Class.forName(clsName);
				//try instantiate class
				dirTable = (TableSetup)cls.newInstance();
				if (dirTable != null) {
					// Mirrors setup, calling refreshSetup on each loadable service in the same
					// order.
					dirTable.refreshSetup();
				}
				dirTable = null;
			} catch(ClassNotFoundException cnfe) {
				//service not available, skip it
			} catch(InstantiationException ie) {
				//dito
			} catch(IllegalAccessException iae) {
				//dito
			}
		}
	}


	/**
	 * args[0] must be present and selects the command: initial, refresh, validate with a scope,
	 * transfer with source table, destination table and definitions, dump with table and
	 * definitions, scopes, or storeCred. An unrecognised command does nothing.
	 */
	public static void main(String[] args) {
		DirectoryTableSetup setup = new DirectoryTableSetup();

		if (args[0].equals("initial")) {
			setup.setup();
		} else if (args[0].equals("refresh")) {
			setup.refreshSetup();
		} else if (args[0].equals("validate")) {
			if (setup.isValidScope(args[1])) {
				System.out.println("Scope is valid");
			} else {
				System.out.println("Scope is not valid");
			}
		} else if (args[0].equals("transfer")) {

			try {
				// Create an instance of the source table
				DirectoryTable srcDir = DirectoryTableFactory.getDirectoryTableInstance(args[1]);

				// Create an instance of the destination table
				DirectoryTable destDir = DirectoryTableFactory.getDirectoryTableInstance(args[2]);


				// Get the table definition instance of these tables
				TableDefinitions srcTblDef;
				TableDefinitions destTblDef;

				// Both sides load the same definitions argument, so columns can be matched by name
				// even where their numbering differs.
				srcTblDef = srcDir.getTableDefinitionsInstance();
				srcTblDef.loadTableDefinitions(args[3]);

				// Get the table definition instance of these tables
				destTblDef = destDir.getTableDefinitionsInstance();
				destTblDef.loadTableDefinitions(args[3]);

				// Open the source table
				try {
					// A missing source table is created rather than treated as an error, and the
					// transfer then continues with it.
					srcDir.open(srcTblDef);
				} catch (DirectoryTableDoesNotExistException dtde0) {
					// Create the source table
					srcDir.create(srcTblDef);
				}

				// Open the destination table
				try {
					destDir.open(destTblDef);
				} catch (DirectoryTableDoesNotExistException dtde1) {
					// Create the destination table
					destDir.create(destTblDef);
				}

				// Iterate through all rows and store it to the dest
				DirectoryRow srcRow = srcDir.getAll();

				// srcRow holds every row, with rows and columns numbered from 1. The destination
				// row set is sized to the source row count and filled at the same row indexes,
				// then added in one addRow call after the loop.
				if (srcRow != null) {
					DirectoryRow destRow = destDir.getRowInstance(srcRow.getNumberOfRows());
					for(int index = 1; index <= srcRow.getNumberOfRows(); index++) {
						System.out.print("Row " + index + ": ");

						for(int i = 1; i <= srcRow.getNumberOfColumns(); i++) {
							try {
								System.out.print(srcTblDef.getColumnName(i) +
									" = " + srcRow.getColumn(i, index) + " ");
								// Each source column goes to the destination column with the same
								// name; a column that cannot be read or mapped is left unset, and
								// the rest of the row is still printed and kept.
								destRow.putColumn(destTblDef.getColumnNumber(srcTblDef.getColumnName(i)),index, srcRow.getColumn(i, index));
							} catch (DirectoryTableException dte1) {
							}
						}
						System.out.println("");
					}
					// Add the collected rows to the destination table
					destDir.addRow(destRow);
				}


				// Close the tables
				srcDir.close();
				destDir.close();

			} catch (DirectoryTableException dte) {

				System.out.println(dte.getMessage());
			}
		} else if (args[0].equals("dump")) {

			try {
				// Create an instance of the table
				DirectoryTable srcDir = DirectoryTableFactory.getDirectoryTableInstance(args[1]);

				// Get the table definition instance of these tables
				TableDefinitions srcTblDef;

				srcTblDef = srcDir.getTableDefinitionsInstance();
				srcTblDef.loadTableDefinitions(args[2]);

				// Open the source table
				try {
					// Unlike transfer, dump never creates a missing table; it prints the error and
					// returns.
					srcDir.open(srcTblDef);
				} catch (DirectoryTableDoesNotExistException dtde0) {
					System.out.println(dtde0.getMessage());
					return;
				}

				// Iterate through all rows and display it
				DirectoryRow srcRow = srcDir.getAll();

				if (srcRow != null) {
					for(int index = 1; index <= srcRow.getNumberOfRows(); index++) {
						System.out.print("Row " + index + ": ");

						for(int i = 1; i <= srcRow.getNumberOfColumns(); i++) {
							try {
								System.out.print(srcTblDef.getColumnName(i) +
									" = " + srcRow.getColumn(i, index) + " ");
							} catch (DirectoryTableException dte1) {
							}
						}
						System.out.println("");
					}
				}

				srcDir.close();
			} catch (DirectoryTableException dte) {

				System.out.println(dte.getMessage());
			}
		}	else if (args[0].equals("scopes")) {
			// Get all the available scopes
			System.out.println("Getting list of managable scopes...");
			// Flags 0 lists the scopes of every service in the fixed File, Nis, Nisplus, Dns, Ldap
			// order; nothing is printed if none are found.
			Vector scopes = setup.getScopes(0);
			if (scopes != null) {
				for(int i = 0; i < scopes.size(); i++) {
					System.out.println("Scope " + (i+1) + " " + scopes.elementAt(i));
				}
			}
		} else if (args[0].equals("storeCred")) {
			// Stores the administrator credentials
			String	logonUser = "";
			String	logonPasswd = "";
			String	confirmPasswd = "";
			boolean	isValid = false;
			// The DN is read unbuffered with echo on, so the password lines that follow are left
			// for SecureReader reading System.in.

			try {
				System.out.print("Administrator DN:");
				logonUser = SecureReader.readUnbuffered(System.in);

				// Both passwords are read without echo, and the prompts repeat until the two
				// entries are equal; println supplies the newline that the unechoed Enter key did
				// not show.
				while (isValid == false) {
					System.out.print("Password:");
					logonPasswd = SecureReader.readLine(System.in);
					System.out.println();

					System.out.print("Password (confirm):");
					confirmPasswd = SecureReader.readLine(System.in);
					System.out.println();

					// A null read makes compareTo throw, and the catch then ends the command
					// without storing anything.
					if (logonPasswd.compareTo(confirmPasswd) == 0) {
						isValid = true;
					}
				}

				// Reached only after the two password entries matched.
				DirectoryTableLibrary.storeCred(logonUser, logonPasswd);

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

}
