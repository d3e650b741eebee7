/*
 * Serves host and network records to the host manager GUI from two in-memory tables, hosts and
 * networks. setScope builds these tables from the static bootstrap arrays and puts them in the
 * Hashtable that DemoDirectoryFactory returns for the datastore name. Later reads and writes fetch
 * that Hashtable again by the same name and convert between String rows and HostData or
 * NetworkData at the column indices setScope recorded, so setScope must run first. Paged host
 * listing keeps a cursor in instance fields: listHostsPrime sets it, listHostsNext advances it and
 * listHostsEnd exhausts it.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.DemoDirectoryFactory;
import com.sun.admin.cis.common.DemoTable;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a demo back end for the Host Manager GUI.  It does *not*
 * conform to the network or host manager correctly.  Most of the operations
 * listed as remote methods are NOP'd out.  It should only be used for
 * stand alone demos of the host manager GUI.  <p>
 *
 * Additional - methods in this class are cetainly not thread safe.  This is an
 * error but again, the demo is not intended to be a model of implementation.
 * Its just a model for the GUI/back end interface.
 *
 * <P>In this demo, columns and rows are hardcoded and bootstraped into the
 * demo directory tables.
 */
public class DemoMgrImpl {

	/*
	 * Scope variables
	 */
	private String	hostDatastore;
	private String	hostDomain;
	private String	hostNameserver;

	/*
	 * Ethers Table Related Variables (not used by the demo)
	 */
	private int	ethersColumnAddr = 0;
	private int	ethersColumnName = 0;
	private int	ethersColumnComment = 0;

	/*
	 * Hosts Table Related Variables
	 */
	private int	hostsColumnAddr = 0;	// Col number in hosts table
	private int	hostsColumnCname = 0;	// Col number in hosts table
	private int	hostsColumnAliases = 0;	// Col # in hosts table
	private int	hostsColumnComment = 0;	// Col # in hosts table
	private int	hostEtherIndex = 0;	// Col # in hosts table

	/*
	 * Netmasks Table Related Variables (not used by the demo)
	 */
	private int	netmasksColumnAddr = 0;
	private int	netmasksColumnMask = 0;
	private int	netmasksColumnComment = 0;

	/*
	 * Networks Table Related Variables
	 */
	private int	networksColumnCname = 0;	// Col number in networks table
	private int	networksColumnAddr = 0;		// Col number in networks table
	private int	networksColumnAliases = 0;	// Col # in networks table
	private int	networksColumnComment = 0;	// Col # in networks table
	private int	networkNetmaskIndex = 0;	// Col # in networks table

	/*
	 * List Instance Variables
	 */
	private int	chunkSize = 0;
	private String	sortAttribute = "";	// reserved for sorts
	private boolean	sortAscending = true;	// reserved for asc/desc sorts
	/**
	 * Cursor for listHostsNext: the next row to copy. The walk stops when it equals hostListLimit.
	 */
	private int	hostListIndex = 1;	// state var
	/**
	 * Stop value for the cursor: the row count when ascending, -1 when descending, one step past
	 * the last row visited in either direction.
	 */
	private int	hostListLimit = 1;	// state var

	/*
	 * Hosts Table Defaults
	 */
	static
	String[] hostColumns = {"name",
	    "addr",
	    "comment",
	    "alias",
	    "ether"};

	/**
	 * Initial host rows, each in hostColumns order. rout1 appears three times with different
	 * addresses and one ethernet address, so name lookups such as getHostOtherAddrs and renameHost
	 * can return several rows for it.
	 */
	static
	String[][] hostDataBootstrap = {
	    {"alder", "203.0.113.14", "lab1 machine", "", "8:0:20:01:82:c3"},
	    {"birch", "203.0.113.19", "control room", "", "8:0:20:02:82:c3"},
	    {"india", "203.0.113.83", "lab2 machine", "", "8:0:20:03:82:c3"},
	    {"cedar", "203.0.113.84", "sams test machine", "", "8:0:20:04:82:c3"},
	    {"maple", "203.0.113.65", "lab1 machine", "", "8:0:20:05:82:c3"},
	    {"nailer", "203.0.113.6", "lab1 machine", "", "8:0:20:06:82:c3"},
	    {"olive", "203.0.113.7", "robins machine", "t", "8:0:20:07:82:c3"},
	    {"rout1", "203.0.113.1", "router for 11 net", "", "8:0:20:08:82:c3"},
	    {"rout1", "203.0.113.41", "router for 13 net", "", "8:0:20:08:82:c3"},
	    {"rout1", "203.0.113.81", "router for 21 net", "", "8:0:20:08:82:c3"},
	    {"strat", "203.0.113.89", "lab2 machine", "", "8:0:20:09:82:c3"},
	    {"surfer", "203.0.113.90", "old test machine in lab1", "", "8:0:20:10:82:c3"},
	    {"tangle", "203.0.113.70", "lab2 machine", "", "8:0:20:10:82:c3"},
	    {"vertigo", "203.0.113.50", "dale OS test machine", "", "8:0:20:10:82:c3"}};

	/*
	 * Networks Table Defaults
	 */

	static
	String[] networkColumns = {"name",
	    "addr",
	    "alias",
	    "comment",
	    "netmask"};

	/**
	 * Initial network rows in networkColumns order, which places alias before comment, unlike
	 * hostColumns.
	 */
	static
	String[][] networkDataBootstrap = {
	    {"Software", "203.0.113.0", "", "", "255.255.255.0"},
	    {"Hardware", "203.0.113.128", "", "", "255.255.255.0"},
	    {"Finance", "203.0.113.192", "", "", "255.255.255.0"}};


	/**
	 * Empty constructor
	 */

	public DemoMgrImpl() throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	public void setScope(String hostDatastore, String hostDomain,
	    String hostNameserver) throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		// Of the three scope values, only hostDatastore is read later; it is the key every method
		// passes to DemoDirectoryFactory to reach the same tables.
		this.hostDatastore = hostDatastore;
		this.hostDomain = hostDomain;
		this.hostNameserver = hostNameserver;

		/**
		 * Bootstap cache with default table
		 */

		Hashtable ds;
		// Tables are stored here with put, so calling setScope again replaces both tables with
		// newly built ones and discards earlier adds, edits and deletes.
		ds = (new DemoDirectoryFactory()).getDirectoryInstance(
						hostDatastore, "", "");

		/*
		 * Load up the hosts data
		 */
		com.sun.admin.cis.common.DemoTable hTable =
		    new com.sun.admin.cis.common.DemoTable(
				HOSTS_TABLE, hostColumns);

		for (int r = 0; r < hostDataBootstrap.length; r++)
			hTable.addRow(hostDataBootstrap[r]);

		ds.put(HOSTS_TABLE, hTable);

		// Column positions are looked up by name rather than assumed, and every row conversion
		// helper relies on these fields; until setScope runs they are all 0.
		hostsColumnCname = hTable.getColumnIndex("name");
		hostsColumnAddr = hTable.getColumnIndex("addr");
		hostsColumnComment = hTable.getColumnIndex("comment");
		hostsColumnAliases = hTable.getColumnIndex("alias");
		hostEtherIndex = hTable.getColumnIndex("ether");

		/*
		 * Load up the networks data
		 */
		com.sun.admin.cis.common.DemoTable nTable =
		    new com.sun.admin.cis.common.DemoTable(
				NETWORKS_TABLE, networkColumns);

		for (int r = 0; r < networkDataBootstrap.length; r++)
			nTable.addRow(networkDataBootstrap[r]);

		ds.put(NETWORKS_TABLE, nTable);

		// Looked up against networkColumns, whose order differs from hostColumns, so these fields
		// are kept apart from the host indices.
		networksColumnCname = nTable.getColumnIndex("name");
		networksColumnAddr = nTable.getColumnIndex("addr");
		networksColumnComment = nTable.getColumnIndex("comment");
		networksColumnAliases = nTable.getColumnIndex("alias");
		networkNetmaskIndex = nTable.getColumnIndex("netmask");

	}

	/***************************************************************
	 **************** NETWORK OPERATIONS *************************************
	 */

	public NetworkData getNetwork(String netAddress)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Builds a NetworkData from the address alone without consulting the networks table.
		return new NetworkData(netAddress);
	}

	public NetworkData getNetwork(NetworkData net)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Returns the argument itself, with no copy and no table lookup.
		return net;
	}

	public Vector listNetworkTableTree()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		return new Vector();
	}

	public Vector listNetworks(com.sun.admin.cis.common.ListProperties prop)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Vector vec = new Vector();

		// The table is fetched again on each call, so rows deleted since setScope are not listed;
		// a missing table yields an empty Vector rather than an exception.
		DemoTable nTable = (DemoTable)(new DemoDirectoryFactory().
		    getDirectoryInstance(hostDatastore, "", "")).
		    get(NETWORKS_TABLE);

		if (nTable == null)
			return vec;
		for (int r = 0; r < nTable.getRowCount(); r++)
			vec.addElement(tableRow2NetworkData(nTable.getRow(r)));

		return vec;

	}


	public Vector listNetworkSubnets(NetworkData netaddress,
	    com.sun.admin.cis.common.ListProperties props)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		return new Vector();
	}

	public Vector listNetworkTree()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		return new Vector();
	}

	public Vector listHostsByNetwork(
	    NetworkData net,
	    com.sun.admin.cis.common.ListProperties prop)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		return new Vector();
	}

	public int listHostsByNetworkPrime(
	    NetworkData net,
	    com.sun.admin.cis.common.ListProperties prop)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Reports zero matching hosts whatever network is given.
		return 0;
	}

	public Vector listHostsByNetworkNext()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Returns every host, not just those on a chosen network, and neither reads nor moves the
		// host paging cursor.
		return listHosts(null);
	}

	public void listHostsByNetworkEnd()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	public void
		setNetwork(NetworkData originalNetwork, NetworkData newNetwork)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	public void addNetwork(NetworkData newNetwork)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	public void deleteNetwork(NetworkData net)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		Hashtable ht = (new DemoDirectoryFactory()).getDirectoryInstance(
		    hostDatastore, "", "");
		DemoTable nTable = (DemoTable) ht.get(NETWORKS_TABLE);

		// The NetworkData is converted to a full row in table column order for the lookup; a
		// negative index means no row matched, and the table is left unchanged.
		int idx = nTable.findRow(networkData2TableRow(net));

		if (idx < 0)
			return;

		nTable.deleteRow(idx);

	}


	/**
	 * ethernet routines
	 */

	// Brute Force Search
	private HostData getHostByEtherAddr(String etherAddr)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		// An empty ethernet address never matches, so hosts with a blank ether column are not
		// reported as sharing an address.
		if (etherAddr.length() == 0)
			return null;

		Vector v = listHosts(null);
		for (int i = 0; i < v.size(); i++) {
			HostData hData = (HostData) v.elementAt(i);
			// Linear scan over a freshly built list of all hosts; the first match in table order
			// is returned.
			if (etherAddr.compareTo(hData.getEthernetAddress()) == 0)
				return hData;
		}
		return null;
	}

	private String getEtherAddrByHost(String hostname)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		Vector v = listHosts(null);
		for (int i = 0; i < v.size(); i++) {
			HostData hData = (HostData) v.elementAt(i);
			if (hostname.compareTo(hData.getHostName()) == 0)
				return hData.getEthernetAddress();
		}
		// Returns the empty string, not null, when no host has that name.
		return "";

	}

	private void setEthernetAddress(HostData hd, HostData hd0)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	private void addEthernetAddress(HostData hd)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

	}

	// no-op; ethernet addresses live in the hosts table
	private void deleteEthernetAddress(HostData hd)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
	}

	/**
	 * Direct getter methods -brute force - we could build double indexes.
	 */

	private HostData getHostByAddress(String addr)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Vector v = listHosts(null);
		for (int i = 0; i < v.size(); i++) {
			HostData hData = (HostData) v.elementAt(i);
			if (addr.compareTo(hData.getNetworkAddress()) == 0)
				return hData;
		}
		return null;
	}

	public HostData getHostByNameAddr(String hostname, String addr)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Only the address is used for the match; the first row with that address is returned, or
		// null if there is none.
		HostData hData = getHostByAddress(addr);
		return hData;
	}

	public Vector getHostOtherAddrs(HostData curr)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Vector v = listHosts(null);
		Vector vv = new Vector();

		for (int i = 0; i < v.size(); i++) {
			HostData hData = (HostData) v.elementAt(i);
			if (hData.getHostName().compareTo(curr.getHostName()) == 0)
				if (hData.getNetworkAddress().compareTo(
				    curr.getNetworkAddress()) != 0)
					vv.addElement(
					    hData.getNetworkAddress());
		}
		return vv;
	}

	public Vector getHostsByName(String name)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		Vector v = listHosts(null);
		Vector retv = new Vector();

		for (int i = 0; i < v.size(); i++) {
			HostData hData = (HostData) v.elementAt(i);
			if (hData.getHostName().compareTo(name) == 0) {
				// Each match is copied into a new HostData, so callers such as renameHost can
				// change the results without touching the objects listHosts built.
				HostData h = new HostData();
				h.setHostName(hData.getHostName());
				h.setDescription(hData.getDescription());
				h.setNetworkAddress(hData.getNetworkAddress());
				h.setAliases(hData.getAliases());
				h.setEthernetAddress(
				    hData.getEthernetAddress());
				retv.addElement(h);
			}
		}
		return retv;
	}

	/*
	 * Non indexed list method - returns every host in the table
	 */
	public Vector listHosts(com.sun.admin.cis.common.ListProperties props)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Vector vec = new Vector();

		DemoTable hTable = (DemoTable)(new DemoDirectoryFactory().
		    getDirectoryInstance(hostDatastore, "", "")).
		    get(HOSTS_TABLE);

		if (hTable == null)
			return vec;
		for (int r = 0; r < hTable.getRowCount(); r++)
			vec.addElement(tableRow2HostData(hTable.getRow(r)));

		return vec;
	}

	/*
	 * Indexed List method
	 */
	public int listHostsPrime(com.sun.admin.cis.common.ListProperties props)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		// Options are kept on the instance, so only one listing is in progress at a time, and a
		// second prime resets the cursor of the first.
		chunkSize = props.getChunkSize();
		sortAttribute = props.getSortColumn();
		sortAscending = props.isSortOrderAscending();

		Vector v = listHosts(props); // sort order only sets walk direction

		// Example with the 14 bootstrap rows: ascending sets index 0 and limit 14, and descending
		// sets index 13 and limit -1. No sort by column takes place; only the walk direction
		// changes.
		if (sortAscending) {
			hostListIndex = 0;
			hostListLimit = v.size();
		} else {
			hostListIndex = v.size() - 1;
			hostListLimit = -1;

		}


		// The total row count lets the caller know how many rows the following listHostsNext calls
		// will yield in all.
		return v.size();
	}

	public Vector listHostsNext()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		int count = chunkSize;
		Vector retv = new Vector();
		// The cursor indexes this freshly read list, so it addresses the table's row order at the
		// time of this call.
		Vector v = listHosts(null);	// v now accessable in order

		/*
		 * make copies of the host data indexed from hostListIndex
		 * upto hostListLimit
		 */
		while (count > 0 &&
		    hostListIndex != hostListLimit) {

			// At most chunkSize rows are copied per call. Example: 14 rows with chunkSize 5 give
			// chunks of 5, 5 and 4, then an empty Vector once the index reaches the limit; a
			// chunkSize of 0 yields an empty Vector.
			HostData h = new HostData();
			HostData hData = (HostData) v.elementAt(hostListIndex);
			h.setHostName(hData.getHostName());
			h.setNetworkAddress(hData.getNetworkAddress());
			h.setDescription(hData.getDescription());
			h.setAliases(hData.getAliases());
			h.setEthernetAddress(hData.getEthernetAddress());
			retv.addElement(h);

			count--;
			if (sortAscending)
				hostListIndex++;
			else
				hostListIndex--;
		}

		return retv;

	}

	public void listHostsEnd()
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {
		// Moving the index to the limit and zeroing chunkSize makes any further listHostsNext
		// return an empty Vector until listHostsPrime runs again.
		hostListIndex = hostListLimit;
		chunkSize = 0;
	}

	public void setHost(HostData oldH, HostData newH)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Hashtable ht = (new DemoDirectoryFactory()).getDirectoryInstance(
		    hostDatastore, "", "");
		DemoTable hostTable = (DemoTable) ht.get(HOSTS_TABLE);

		// oldH must match a stored row for anything to change. The replacement is appended, so the
		// edited host moves to the end of table order, and it is not run through the duplicate
		// checks that addHost makes.
		int idx = hostTable.findRow(hostData2TableRow(oldH));

		if (idx < 0)
			return;

		hostTable.deleteRow(idx);
		hostTable.addRow(hostData2TableRow(newH));

	}

	public void addHost(HostData newH)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		HostData hd;
		hd = getHostByAddress(newH.getNetworkAddress());

		if (hd != null) {
			if (newH.getHostName().equals(hd.getHostName()))
				throw new com.sun.admin.hostmgr.common.
				    HostException(
				    "EXM_HST1", newH.getHostName(),
				    newH.getNetworkAddress());

			else {
				String iPport = newH.getNetworkAddress();

				throw new com.sun.admin.hostmgr.common.
				    HostException(
				    "EXM_HST5", newH.getHostName(),
				    hd.getHostName(), iPport);
			}
		}


		// The ethernet check runs only for a non-empty address and accepts a match under the same
		// host name, so several rows of one host may share an address, as the rout1 rows do; a
		// match under another name gives EXM_HST4.
		if (newH.getEthernetAddress().length() > 0) {
			HostData edata;
			edata = getHostByEtherAddr(newH.getEthernetAddress());

			if (edata != null &&
			    !newH.getHostName().equals(edata.getHostName()))
				throw new com.sun.admin.hostmgr.common.
				    HostException(
				    "EXM_HST4", newH.getHostName(),
				    edata.getHostName(),
				    edata.getEthernetAddress());
		}

		DemoTable hnTable = (DemoTable)(new DemoDirectoryFactory().
		    getDirectoryInstance(hostDatastore, "", "")).
		    get(HOSTS_TABLE);

		// The row is appended only after both checks have passed.
		hnTable.addRow(hostData2TableRow(newH));

	}

	public void deleteHost(HostData newH)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		Hashtable ht = (new DemoDirectoryFactory()).getDirectoryInstance(
		    hostDatastore, "", "");
		DemoTable hTable = (DemoTable) ht.get(HOSTS_TABLE);

		int idx = hTable.findRow(hostData2TableRow(newH));
		if (idx < 0)
			return;
		hTable.deleteRow(idx);
	}

	public int
		renameHost(HostData hData, String newHostname, Integer allTag)
	    throws java.rmi.RemoteException,
	    com.sun.admin.cis.common.AdminException {

		// A tag of 0 asks for confirmation when the name has several entries, and 0 or 1 renames
		// only the entry whose address equals hData's. A tag above 1 renames every entry with that
		// name.
		int tag = allTag.intValue();

		HostData h = null;

		Vector vData = new Vector();


		try {


			vData = getHostsByName(hData.getHostName());
			// Example: renaming rout1 with tag 0 returns 3 and changes nothing, so the caller can
			// ask the user and call again with a larger tag.
			if ((tag == 0) && (vData.size() > 1))
				return vData.size();

			Hashtable ht = (new DemoDirectoryFactory().
			    getDirectoryInstance(hostDatastore, "", ""));
			DemoTable hTable = (DemoTable) ht.get(HOSTS_TABLE);

			Vector renamed = new Vector();
			// All chosen rows are deleted before any is re-added, so addHost's address check does
			// not find the entry being renamed still under its old name.
			for (int i = 0; i < vData.size(); i++) {

				h = (HostData) vData.elementAt(i);

				if ((tag >  1) ||
				    (hData.getNetworkAddress().equals(
					h.getNetworkAddress()))) {

					deleteHost(h);
					renamed.addElement(h);
				}
			}
			for (int i = 0; i < renamed.size(); i++) {
				h = (HostData) renamed.elementAt(i);
				h.setHostName(newHostname);
				addHost(h);
			}

		} catch (Exception e) {
			// Any exception from the steps above, including a HostException raised by addHost, is
			// printed here instead of being passed to the caller.
			System.out.println("Failed to rename host"
			    + e.getMessage());
			e.printStackTrace();
		}
		// The result is the number of entries that had the old name, whatever the tag and whatever
		// was renamed.
		return vData.size();
	}

	/*
	 * Names of the demo directory tables
	 */
	static final String HOSTS_TABLE = "hosts";
	static final String NETWORKS_TABLE = "networks";

	private String[] hostData2TableRow(HostData hData) {

		String[] row;
		Hashtable ht = (new DemoDirectoryFactory().getDirectoryInstance(
		    hostDatastore, "", ""));

		DemoTable hTable = (DemoTable) ht.get(HOSTS_TABLE);
		// The row is sized from the live table, and each field goes to the index recorded in
		// setScope, so the layout matches stored rows when findRow compares them.
		row = new String[hTable.getColumnCount()];
		row[hostsColumnCname] = hData.getHostName();
		row[hostsColumnAddr] = hData.getNetworkAddress();
		row[hostsColumnComment] = hData.getDescription();
		row[hostsColumnAliases] = hData.getAliases();
		row[hostEtherIndex] = hData.getEthernetAddress();

		return row;
	}

	private HostData tableRow2HostData(String[] row) {

		HostData hData = new HostData();
		Hashtable ht = (new DemoDirectoryFactory().getDirectoryInstance(
		    hostDatastore, "", ""));

		DemoTable hTable = (DemoTable) ht.get(HOSTS_TABLE);

		// Reads each field by the same recorded indices, the inverse of hostData2TableRow.
		hData.setHostName(row[hostsColumnCname]);
		hData.setNetworkAddress(row[hostsColumnAddr]);
		hData.setDescription(row[hostsColumnComment]);
		hData.setAliases(row[hostsColumnAliases]);
		hData.setEthernetAddress(row[hostEtherIndex]);

		return hData;
	}

	/*
	 * network helper methods
	 */

	private String[] networkData2TableRow(NetworkData nData) {
		String[] row;

		Hashtable ht = (new DemoDirectoryFactory().getDirectoryInstance(
		    hostDatastore, "", ""));

		DemoTable nTable = (DemoTable) ht.get(NETWORKS_TABLE);
		// Follows the same layout rule as hostData2TableRow, using the network column indices.
		row = new String[nTable.getColumnCount()];
		row[networksColumnCname] = nData.getNetworkName();
		row[networksColumnAddr] = nData.getNetworkAddress();
		row[networksColumnComment] = nData.getDescription();
		row[networksColumnAliases] = nData.getAliases();
		row[networkNetmaskIndex] = nData.getNetmask();

		return row;
	}

	private NetworkData tableRow2NetworkData(String[] row) {

		NetworkData nData = new NetworkData();
		Hashtable ht = (new DemoDirectoryFactory().getDirectoryInstance(
		    hostDatastore, "", ""));

		DemoTable nTable = (DemoTable) ht.get(NETWORKS_TABLE);

		nData.setNetworkName(row[networksColumnCname]);
		nData.setNetworkAddress(row[networksColumnAddr]);
		nData.setDescription(row[networksColumnComment]);
		nData.setAliases(row[networksColumnAliases]);
		nData.setNetmask(row[networkNetmaskIndex]);

		return nData;

	}

}
