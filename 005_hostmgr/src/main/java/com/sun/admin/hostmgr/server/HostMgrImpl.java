package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.QuickVector;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.Log;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implementation of the HostMgr subsystem.
 *
 */

public class HostMgrImpl extends VService implements HostMgr {

    private static final String  LOCAL_HOST_NAME = "localhost";
    private static final boolean EXPOSE_BAD_NETWORKS = true;

    // Column list for individual tables
    private int ethersColumnAddr = 0;
    private int ethersColumnName = 0;
    private int ethersColumnComment = 0;
    private int hostsColumnAddr = 0;
    private int hostsColumnCname = 0;
    private int hostsColumnAliases = 0;
    private int hostsColumnComment = 0;
    private int netmasksColumnAddr = 0;
    private int netmasksColumnMask = 0;
    private int netmasksColumnComment = 0;
    private int networksColumnCname = 0;
    private int networksColumnAddr = 0;
    private int networksColumnAliases = 0;
    private int networksColumnComment = 0;

    // Persistent Row objects for list commands
    private DirectoryRow etherListRow = null;
    private DirectoryRow etherMatchRow = null;
    private DirectoryRow hostListRow = null;

    // Internal variables
    private int chunkSize = 0;
    private boolean isLdap = false;
    private boolean sortAscending = true;
    private int hostListLimit = 1;
    private int hostListIndex = 1;
    private int hostListIncrement = 1;
    private int etherListIndex = 1;
    private TableDefinitions ethersTableDefn = null;

    // Log messages constants
    private static final String MSGRESOURCECLASS =
                        "com.sun.admin.hostmgr.common.resources.LogMessages";

    private String scope = "";
    private Log logsvc = null;
    private Authorization authsvc = null;
    private VIdentity userIdent;
    private String userName;
    private String clientName;
    private VPermission perm;
    private ResourceBundle bundle = null;

    static Class logServiceClass;
    static Class authServiceClass;

    /**
     * Constructor.
     */
    public HostMgrImpl() throws RemoteException, AdminException {
        String hostname = "";

        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            hostname = "";
        }
        scope = new String("File:/" +  hostname + "/" + hostname);

        bundle =
            ResourceBundle.getBundle(
                MSGRESOURCECLASS,
                Locale.getDefault());

    }

    /**
     * Store the scope so later connections to the name service can be made.
     *
     * @param es The scope to bind to.
     */

    public void initializeScope(AdminMgmtScope es)
        throws RemoteException, AdminException {

        DirectoryTable    connection = null;
        TableDefinitions  ethersTableDefn = null;
        TableDefinitions  hostsTableDefn = null;
        TableDefinitions  netmasksTableDefn = null;
        TableDefinitions  networksTableDefn = null;
        String tableName = "unknown";
        String recordType = "";
        Exception serviceError = null;

        try {
            logsvc = (Log) inf.getServiceByName(
                        (logServiceClass == null ?
                            (logServiceClass = classForName("com.sun.management.viper.services.Log"))
                            : logServiceClass).getName());
        } catch (Exception e) {
            serviceError = e;
        }

        /*-------------------------------------------------------------------*\
        Create objects (for use elsewhere in the class) to help deal with
        the data sources
        \*-------------------------------------------------------------------*/
        scope = es.toDirectoryTableURL();
        if ("ldap".equals(es.getMgmtScopeType())) {
            // Host aliases are not handled for LDAP scopes, so skip that
            // column each time host rows are read or written.
            isLdap = true;
        }
        try {

            // Establish columns of interest for ethers
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            ethersTableDefn = connection.getTableDefinitionsInstance();
            tableName = recordType = "ethers";
            ethersTableDefn.loadTableDefinitions(recordType);
            ethersColumnAddr = ethersTableDefn.getColumnNumber("addr");
            ethersColumnName = ethersTableDefn.getColumnNumber("name");
            ethersColumnComment = ethersTableDefn.getColumnNumber("comment");

            // Establish columns of interest for hosts
            hostsTableDefn = connection.getTableDefinitionsInstance();
            tableName = recordType = "hosts";
            hostsTableDefn.loadTableDefinitions(recordType);
            hostsColumnAddr = hostsTableDefn.getColumnNumber("addr");
            hostsColumnCname = hostsTableDefn.getColumnNumber("cname");
            if (!isLdap) {
                hostsColumnAliases = hostsTableDefn.getColumnNumber("aliases");
            }
            hostsColumnComment = hostsTableDefn.getColumnNumber("comment");

            // Establish columns of interest for netmasks
            netmasksTableDefn = connection.getTableDefinitionsInstance();
            tableName = recordType = "netmasks";
            netmasksTableDefn.loadTableDefinitions(recordType);
            netmasksColumnAddr = netmasksTableDefn.getColumnNumber("addr");
            netmasksColumnMask = netmasksTableDefn.getColumnNumber("mask");
            netmasksColumnComment = netmasksTableDefn.getColumnNumber("comment");

            // Establish columns of interest for networks
            networksTableDefn = connection.getTableDefinitionsInstance();
            tableName = recordType = "networks";
            networksTableDefn.loadTableDefinitions(recordType);
            networksColumnCname = networksTableDefn.getColumnNumber("cname");
            networksColumnAddr = networksTableDefn.getColumnNumber("addr");
            networksColumnAliases = networksTableDefn.getColumnNumber("aliases");
            networksColumnComment = networksTableDefn.getColumnNumber("comment");

        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", tableName, tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV28", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", tableName, tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV28", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3011", tableName, te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV28", cause);
        }

        if (serviceError != null) {
            throw new HostWarningException("EXM_HST_LOGSVC_ERR",
                       serviceError.getLocalizedMessage());
        }

        try {
            writeLog(100, "LM_3010", "LM_3010", null, null);
        } catch (Exception e) {
            throw new HostWarningException("EXM_HST_WRITELOG_ERR",
                       e.getLocalizedMessage());
        }
    }

    /**
     * Log a message.
     *
     * @param  oSeverity    severity of message
     * @param  oResourceKey resource key correspoding to message to be logged
     * @param  oLookupKey   lookup key if there is a corresponding javadoc entry
     * @param  oParams      array of parameters to go with the message
     * @param  oDetail      detail text for the log record
     */
    private void writeLog(
        int oSeverity,
        String oResourceKey,
        String oLookupKey,
        String[] oParams,
        String oDetail)
    throws AdminException {

        if (logsvc == null) return;

        userIdent = inf.getIdentity();
        userName = userIdent.getName();
        clientName = userIdent.getAuthenHost();
        if (clientName.equalsIgnoreCase(LOCAL_HOST_NAME)) {
            try {
                clientName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
            }
        }

        int len = (oParams != null) ? oParams.length : 0;
        String[] params = new String[2 + len];
        params[0] = userName;
        params[1] = clientName;
        for (int i = 0; i < len; i++)
            params[2 + i] = oParams[i];

        try {

            logsvc.writeLog(
                    "SOURCE",
                    "application",
                    oSeverity,
                    oResourceKey,
                    oLookupKey,
                    params,
                    MSGRESOURCECLASS, oDetail);

        } catch (Exception e) {
            // Logging is best effort only.
        }
    }

    /**
     * Method to construct a detail message and a record in the log for an
     * error raised by the directory table APIs
     *
     * @param  oResourceKey resource key corresponding to message to be logged
     * @param  oRecordType  the type of record this error was raised against
     * @param  oTE          the exception which drove this call
     */
    private void logDirTableException (
        String oResourceKey,
        String oRecordType,
        Exception oTE)
    throws AdminException {

        Object[] dataArgs = { scope, oRecordType, oTE.getLocalizedMessage() };
        MessageFormat f =
            new MessageFormat(
                ResourceStrings.getString(bundle, "DirTableErrorData"));
        writeLog(400, "LM_3200",
            oResourceKey, null, f.format(dataArgs));

    }

    /**
     * Method to construct a detail message and a record in the log for an
     * error raised by one of the public methods in this implementation.
     *
     * @param  oResourceKey resource key corresponding to message to be logged
     * @param  oMethod      the type of method against which this error was raised
     * @param  oTE          the exception which drove this call
     */
    private void logException(
        String oResourceKey,
        String oMethod,
        Exception oTE)
    throws AdminException {

        Object[] dataArgs = { oMethod, oTE.getLocalizedMessage() };
        MessageFormat f =
            new MessageFormat(
                ResourceStrings.getString(bundle, "MethodErrorData"));
        writeLog(400, "LM_3201",
            oResourceKey, null, f.format(dataArgs));

    }

    /**
     * Get the specified network.
     *
     * @param  oNet Network to search for.
     * @return Data for the specified network.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public NetworkData getNetwork(
        NetworkData oNet)
    throws com.sun.admin.hostmgr.common.HostAuthException, RemoteException,
        com.sun.admin.cis.common.AdminException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryFilter df = new DirectoryFilter(2);
        DirectoryTable connection = null;
        String network = "", mask = "";
        NetworkData listData = null;

        /*-------------------------------------------------------------------*\
        Retrieve the netmask for the network.
        \*-------------------------------------------------------------------*/
        if (oNet.isNetwork()) mask = getNetmask(oNet);

        /*-------------------------------------------------------------------*\
        If no name has been associated with the network, we're not really able
        to retrieve anything.
        \*-------------------------------------------------------------------*/
        if (oNet.getNetworkName().length() == 0) {
            if (mask.length() > 0) {
                listData = new NetworkData(oNet.getNetworkAddress());
                listData.setNetmask(mask);
            }
            return listData;
        }

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified network
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);
            network = oNet.convertLongToAddress(oNet.getNetworkAddressLong());
            df.add(networksColumnAddr, DirectoryFilter.AND, DirectoryFilter.EQUALS, network);

            df.add(networksColumnAddr, DirectoryFilter.OR, DirectoryFilter.BEGINS_WITH, network + ".");

            DirectoryRow entries = connection.getAll(df);

            if (entries == null) {

                /*-----------------------------------------------------------*\
                Unable to fulfill the request
                \*-----------------------------------------------------------*/

            } else {

                /*-----------------------------------------------------------*\
                Search for the the specified network
                \*-----------------------------------------------------------*/
                boolean doesNotExist = true;
                String address;

                for (int index = 1; (index <= entries.getNumberOfRows()) &&
                        doesNotExist; index++) {

                    /*-------------------------------------------------------*\
                    It's possible a user could have put something in nis or nis+
                    which isn't a valid IP address.  For this method, that is
                    allowed, but the getNetworkAddressLong method can't
                    handle those situations.  So, I have to explicitly test for
                    them or the method will throw an exception.
                    \*-------------------------------------------------------*/
                    try {
                        address = entries.getColumn(networksColumnAddr, index);
                        NetworkData.validateIPAddress(address);
                    } catch (Exception e) {
                        continue;
                    }

                    /*-------------------------------------------------------*\
                    Determine if the current record matches the one we want.
                    \*-------------------------------------------------------*/
                    if (oNet.getNetworkName().equals(
                            entries.getColumn(networksColumnCname, index))) {

                        listData =
                            new NetworkData (entries.getColumn(networksColumnAddr, index));

                        if (oNet.netAddrCompare(listData) == 0) {

                            doesNotExist = false;

                            listData.setNetworkName(
                                entries.getColumn(networksColumnCname, index));
                            listData.setAliases(
                                entries.getColumn(networksColumnAliases, index));
                            listData.setDescription(
                                entries.getColumn(networksColumnComment, index));
                            listData.setNetmask(mask);

                        }
                    }
                }
            }
        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                new HostException("EXM_HST_SRV42");
            throw new HostException("EXM_HST_SRV1", cause);
        } catch (DirectoryTableDoesNotExistException tee) {
            // There are no networks defined yet
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV1", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV1", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3106", "networks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV1", cause);
        } catch (Exception e) {
            logException("LM_3106", "getNetwork", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV1", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return listData;

    }

    /**
     * Get the specified network by address.
     *
     * @param  oAddress Network Address to search for.
     * @return Data for the specified network.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public NetworkData getNetworkByAddr(
        String oAddress)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable connection = null;
        NetworkData retVal = new NetworkData();

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified network
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);
            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(networksColumnAddr, oAddress);
            DirectoryRow entry = connection.getFirstRow(filter);

            if (entry == null) {

                /*-----------------------------------------------------------*\
                The network is not defined in the naming service.  Return
                the network address and the netmask, if it isn't for a leaf
                network.
                \*-----------------------------------------------------------*/
                retVal.setNetworkAddress(oAddress);
                if (retVal.isNetwork()) {
                    retVal.setNetmask(getNetmask(retVal));
                    if (retVal.getNetmask().length() == 0) {
                        retVal = null;
                    }
                } else {
                    retVal = null;
                }

            } else {

                /*-----------------------------------------------------------*\
                Found the network in the naming service.  Populate your object
                with the data retrieved.
                \*-----------------------------------------------------------*/
                retVal.setNetworkAddress (entry.getColumn(networksColumnAddr));
                retVal.setNetworkName (entry.getColumn(networksColumnCname));
                retVal.setAliases (entry.getColumn(networksColumnAliases));
                retVal.setDescription (entry.getColumn(networksColumnComment));
                if (retVal.isNetwork()) {
                    retVal.setNetmask(getNetmask(retVal));
                }

            }

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV42");
            throw new HostException("EXM_HST_SRV1", cause);
        } catch (DirectoryTableDoesNotExistException tee) {
            // There are no networks defined yet
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV1", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV1", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3106", "networks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV1", cause);
        } catch (HostException te) {
            throw (te = new HostException("EXM_HST_SRV1", te));
        } catch (Exception e) {
            logException("LM_3106", "getNetworkByAddr", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV1", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * List defined networks.
     *
     * @return A Vector of network data objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public java.util.Vector listNetworks(
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        if (oProps == null)
            throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

        if (!oProps.hasCustomBooleanArg1BeenSet())
            throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        String address;
        int numRows = 0, index;
        long lastNetId = 0L;
        DirectoryTable connection = null;
        NetworkData listData = null;
        QuickVector responseList = new QuickVector();

        /*-------------------------------------------------------------------*\
        Retrieve all of the networks listed in the naming service.
        \*-------------------------------------------------------------------*/
        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);
            DirectoryRow entryList = connection.getAll();

            // If there are no networks listed in the naming service, fall through to
            // the section of this method which retrieves hosts on each of the networks.
            if (entryList != null) {

                // Pre-sort the networks to simplify subnet population elsewhere in this
                // method.
                entryList.sortByColumn(networksColumnAddr, tableDefn);

                numRows = entryList.getNumberOfRows();
                listData = new NetworkData();
            }

            for (index = 1; index <= numRows; index++) {

                address = entryList.getColumn(networksColumnAddr, index);

                /*-----------------------------------------------------------*\
                It's possible a user could have put something in nis or nis+
                which isn't a valid IP address.  Such entries are skipped
                here, since they can't be converted to a network address.
                \*-----------------------------------------------------------*/
                try {
                    NetworkData.validateIPAddress(address);
                } catch (Exception e) {
                    continue;
                }

                listData.setNetworkAddress(address);

                /*-----------------------------------------------------------*\
                Each time a new network is encountered in the list of addresses,
                save the data required to know when the new network occurs.
                \*-----------------------------------------------------------*/

                if ((listData.isNetwork()) ||
                    (lastNetId != listData.getNetIdLong())) {

                    if (listData.isNetwork()) {
                        listData.setNetworkName(
                            entryList.getColumn(networksColumnCname, index));
                        listData.setAliases(
                            entryList.getColumn(networksColumnAliases, index));
                        listData.setDescription(
                            entryList.getColumn(networksColumnComment, index));
                        listData.setNetmask (getNetmask(listData));
                    } else {
                        listData.setNetworkAddress(listData.getNetId());
                    }

                    listData.setNetmask(getNetmask(listData));
                    lastNetId = listData.getNetIdLong();
                    responseList.addElement(listData);
                    listData = new NetworkData();

                }  // At this point, lastNetId has been correctly set for the next pass

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV2", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause = new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV2", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3107", "networks", te);
            HostException cause = new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV2", he);
        } catch (Exception e) {
            logException("LM_3107", "listNetworks", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV2", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        If the user requested it, append onto the list of discovered subnets,
        any subnets discovered because a host resides on the network.
        \*-------------------------------------------------------------------*/
        if (oProps.getCustomBooleanArg1()) listHostNetworks(responseList);

        /*-------------------------------------------------------------------*\
        Locate networks of class A, B, or C networks for which a network or
        subnet of that network has an entry.
        \*-------------------------------------------------------------------*/
        listNetmaskNetworks (responseList);

        /*-------------------------------------------------------------------*\
        Adjust any operations requested by the user when the command was issued.
        \*-------------------------------------------------------------------*/
        if (!oProps.isSortOrderAscending()) {

            int halfLength = responseList.size() / 2;

            for (index = 0; index < halfLength; index++) {
                responseList.quickSwapElementsAt (index,
                    responseList.size() - index - 1);
            }

        }

        return responseList;
    }

    private void listHostNetworks(
        /*-------------------------------------------------------------------*\
        The list of known networks contained in the Vector (oHostNets).
        \*-------------------------------------------------------------------*/
        QuickVector oHostNets)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        String address;
        int index;
        DirectoryTable connection = null;
        NetworkData nd = null, listData = null;
        int numRows = 0;

        /*-------------------------------------------------------------------*\
        Retrieve all of the hosts listed in the naming service.
        \*-------------------------------------------------------------------*/
        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);
            DirectoryRow entryList = connection.getAll();

            // Get off of processing the entire list of info if no hosts are defined
            // in the naming service.  Do this by falling through to the end of the
            // try section of this method.
            if (entryList != null) {

                nd = oHostNets.size() > 0 ?
                    (NetworkData)oHostNets.quickElementAt(0) :
                    new NetworkData("255");
                numRows = entryList.getNumberOfRows();

            }

            for (index = 1; index <= numRows; index++) {

                /*-----------------------------------------------------------*\
                It's possible a user could have put something in nis or nis+
                which isn't a valid IP address.  For this method, that is
                allowed, but the getNetworkAddressLong method can't
                handle those situations.  So, I have to explicitly test for
                them or the method will throw an exception.
                \*-----------------------------------------------------------*/
                address = entryList.getColumn(hostsColumnAddr, index);
                try {
                    NetworkData.validateIPAddress(address);
                } catch (Exception e) {
                    continue;
                }

                listData = new NetworkData(address);

                /*-----------------------------------------------------------*\
                Position to the next id in the list of hosts when a host
                is found that resides on a network different from the last
                one discovered.
                \*-----------------------------------------------------------*/
                if (listData.netIdCompare(nd) != 0) {

                    int pos = 0;
                    boolean insert = false;
                    boolean foundPosition = false;

                    /*-------------------------------------------------------*\
                    Walk the list of networks looking for one that matches the
                    current host network.
                    \*-------------------------------------------------------*/
                    if (pos < oHostNets.size()) {

                        nd = (NetworkData) oHostNets.quickElementAt (pos);

                        while (!foundPosition) {

                            int hostCompareValue = listData.netIdCompare (nd);

                            // The host's network is already in the list, so
                            // nothing needs to be added.
                            if (hostCompareValue == 0) {
                                foundPosition = true;
                            // If the host is greater than the network we are on, then the
                            // next network we are comparing against might be one with an
                            // id which is less than the host.  So, walk to the next
                            // network in the list to see if we are done yet.  If we are
                            // at the last network in the list, this host goes on the end.
                            } else if (hostCompareValue > 0) {
                                pos++;
                                if (pos < oHostNets.size()) {
                                    nd = (NetworkData) oHostNets.quickElementAt (pos);
                                } else {
                                    foundPosition = true;
                                    insert = true;
                                }
                            // If the current network we are on has a network which is
                            // greater than the host, we have found the position where
                            // we want to put the host we are currently working on.
                            } else {
                                insert = true;
                                foundPosition = true;
                            }
                        }

                    } else {

                        insert = true;

                    }

                    /*-------------------------------------------------------*\
                    insert will be true if one of the following conditions apply:
                    1) The list of networks is empty.
                    2) The host's network is not yet in the list.
                    \*-------------------------------------------------------*/
                    if (insert) {

                        // Set the network address which contains the host.
                        if (!listData.isNetwork()) {
                            listData.setNetworkAddress(listData.getNetId());
                        }

                        // Update the netmask for the current network.
                        listData.setNetmask (getNetmask(listData));

                        oHostNets.insertElementAt(listData, pos);
                        nd = listData;

                    }
                }
            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (DirectoryTableException te) {
            logDirTableException("LM_3107", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV2", he);
        } catch (Exception e) {
            logException("LM_3107", "listHostNetworks", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV2", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }

    private void listNetmaskNetworks(
        /*-------------------------------------------------------------------*\
        The list of known networks contained in the Vector (oKnownNets).
        \*-------------------------------------------------------------------*/
        QuickVector oKnownNets)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        String address;
        int index;
        DirectoryTable connection = null;
        NetworkData nd = null, listData = null;
        int numRows = 0;

        /*-------------------------------------------------------------------*\
        Retrieve all of the networks listed in the naming service.
        \*-------------------------------------------------------------------*/
        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("netmasks");
            connection.open(tableDefn);
            DirectoryRow entryList = connection.getAll();

            // Get off of processing the entire list of info if no netmasks are defined
            // in the naming service.  Do this by falling through to the end of the
            // try section of this method.
            if (entryList != null) {

                entryList.sortByColumn(netmasksColumnAddr, tableDefn);
                nd = oKnownNets.size() > 0 ?
                    (NetworkData)oKnownNets.quickElementAt(0) :
                    new NetworkData("255");
                numRows = entryList.getNumberOfRows();

            }

            // The netmasks are sorted, so the position in the list of known
            // networks only moves forward from one entry to the next.
            int pos = 0;

            for (index = 1; index <= numRows; index++) {

                /*-----------------------------------------------------------*\
                It's possible a user could have put something in nis or nis+
                which isn't a valid IP address.  For this method, that is
                allowed, but the getNetworkAddressLong method can't
                handle those situations.  So, I have to explicitly test for
                them or the method will throw an exception.
                \*-----------------------------------------------------------*/
                address = entryList.getColumn(netmasksColumnAddr, index);
                try {
                    NetworkData.validateIPAddress(address);
                } catch (Exception e) {
                    continue;
                }

                listData = new NetworkData(address);

                boolean foundPosition = false;
                boolean insert = false;

                /*-----------------------------------------------------------*\
                Walk the list of networks looking for one that matches the
                current netmask network.
                \*-----------------------------------------------------------*/
                if (pos < oKnownNets.size()) {

                    while (!foundPosition) {

                        int hostCompareValue = listData.netIdCompare (nd);

                        // The network is already in the list, so nothing
                        // needs to be added.
                        if (hostCompareValue == 0) {
                            foundPosition = true;
                            // If the entry is greater than the network we are on, then the
                            // next network we are comparing against might be one with an
                            // id which is less than the entry.  So, walk to the next
                            // network in the list to see if we are done yet.  If we are
                            // at the last network in the list, this entry goes on the end.
                        } else if (hostCompareValue > 0) {
                            pos++;
                            if (pos < oKnownNets.size()) {
                                nd = (NetworkData)oKnownNets.quickElementAt(pos);
                            } else {
                                foundPosition = true;
                                insert = true;
                            }
                            // If the current network we are on has a network which is
                            // greater than the entry, we have found the position where
                            // we want to put the entry we are currently working on.
                        } else {
                            insert = true;
                            foundPosition = true;
                        }
                    }

                } else {
                    insert = true;
                }

                /*-----------------------------------------------------------*\
                insert will be true if one of the following conditions apply:
                1) The entry's network is not yet in the list.
                2) The end of the list of networks has been reached.
                \*-----------------------------------------------------------*/
                if (insert) {

                    // Set the network address which contains the entry.
                    if (!listData.isNetwork()) {
                        listData.setNetworkAddress(listData.getNetId());
                    }

                    // Update the netmask for the current network.
                    listData.setNetmask (getNetmask(listData));

                    oKnownNets.insertElementAt(listData, pos);
                    nd = listData;

                }

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "netmasks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "netmasks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (DirectoryTableException te) {
            logDirTableException("LM_3107", "netmasks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV2", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV2", he);
        }  catch (Exception e) {
            logException("LM_3107", "listNetmaskNetworks", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV2", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }

    /**
     * List subnets of a given network.
     *
     * @param  oNet   Network to use for subnet search.
     * @param  oProps List operation options.
     * @return A Vector of subnet objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public java.util.Vector listNetworkSubnets(
        NetworkData oNet,
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int index;
        DirectoryTable   connection = null;
        QuickVector      subnetList = null;
        NetworkData      subnet = null;

        if (oNet == null)
            throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

        if (oProps == null)
            throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

        if (!oProps.hasCustomBooleanArg1BeenSet())
            throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

        int numRows = 0;
        subnet = new NetworkData();
        subnetList = new QuickVector();
        String netid = oNet.getNetId();

        /*-------------------------------------------------------------------*\
        Retrieve all of the networks listed in the naming service.
        \*-------------------------------------------------------------------*/

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);
            DirectoryRow entryList = connection.getAll();

            if (entryList != null) {
                numRows = entryList.getNumberOfRows();
            }

            for (index = 1; index <= numRows; index++) {

                /*-----------------------------------------------------------*\
                It's possible a user could have put something in nis or nis+
                which isn't a valid IP address.  For this method, that is
                allowed, but the getNetworkAddressLong method can't
                handle those situations.  So, I have to explicitly test for
                them or the method will throw an exception.
                \*-----------------------------------------------------------*/
                String address = entryList.getColumn(networksColumnAddr, index);
                try {
                    NetworkData.validateIPAddress(address);
                } catch (Exception e) {
                    continue;
                }

                if (!address.startsWith(netid + ".")) {
                    continue;
                }

                subnet.setNetworkAddress(address);
                if (!subnet.isNetwork()) {

                    int pos = subnetList.size();

                    for (int i = 0; i < subnetList.size(); i++) {
                        NetworkData tempNet = (NetworkData)subnetList.quickElementAt(i);
                        int netCompareValue = tempNet.netAddrCompare(subnet);
                        if (netCompareValue == 0) {
                            pos = -1;
                            break;
                        } else if (netCompareValue > 0) {
                            pos = i;
                            break;
                        }
                    }

                    if (pos >= 0) {
                        subnet.setNetworkName
                            (entryList.getColumn(networksColumnCname, index));
                        subnet.setAliases
                            (entryList.getColumn(networksColumnAliases, index));
                        subnet.setDescription
                            (entryList.getColumn(networksColumnComment, index));
                        subnet.setNetmaskForSubnet(oNet.getNetmask());

                        subnetList.insertElementAt(subnet, pos);
                        subnet = new NetworkData();
                    }

                }

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause = new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV3", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV3", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3108", "networks", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV3", cause);
        } catch (Exception e) {
            logException("LM_3108", "listNetworkSubnets", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV3", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Retrieve the netmask for the network, so that it is available when
        looking for subnets which contain hosts.
        \*-------------------------------------------------------------------*/
        oNet.setNetmask (getNetmask(oNet));

        /*-------------------------------------------------------------------*\
        If the user requested it, append onto the list of discovered subnets,
        any subnets discovered because a host resides on the network.
        \*-------------------------------------------------------------------*/
        if (oProps.getCustomBooleanArg1()) listHostSubnets(subnetList, oNet);

        /*-------------------------------------------------------------------*\
        Adjust any operations requested by the user when the command was issued.
        \*-------------------------------------------------------------------*/
        if (!oProps.isSortOrderAscending()) {

            int halfLength = subnetList.size() / 2;

            for (index = 0; index < halfLength; index++) {
                subnetList.quickSwapElementsAt (
                    index, subnetList.size() - index - 1);
            }

        }

        return subnetList;
    }

    private java.util.Vector listHostSubnets(
        /*-------------------------------------------------------------------*\
        The list of known subnets contained in the Vector (oSubnetList).
        \*-------------------------------------------------------------------*/
        QuickVector oSubnetList,
        /*-------------------------------------------------------------------*\
        The network for which we need to generate a list of subnets which
        have hosts in them
        \*-------------------------------------------------------------------*/
        NetworkData oNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int index;
        DirectoryTable   connection = null;
        NetworkData      subnet = null;
        int numRows = 0;
        subnet = new NetworkData();
        long netmaskLong = oNet.getNetmaskLong();

        // Without a netmask there are no subnets to look for
        if (netmaskLong == 0L) {
            return oSubnetList;
        }

        String netid = oNet.getNetId();

        /*-------------------------------------------------------------------*\
        Retrieve all of the hosts listed in the naming service.
        \*-------------------------------------------------------------------*/

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);
            DirectoryRow entryList = connection.getAll();

            if (entryList != null) {
                numRows = entryList.getNumberOfRows();
            }

            for (index = 1; index <= numRows; index++) {

                /*-----------------------------------------------------------*\
                It's possible a user could have put something in nis or nis+
                which isn't a valid IP address.  For this method, that is
                allowed, but the getNetworkAddressLong method can't
                handle those situations.  So, I have to explicitly test for
                them or the method will throw an exception.
                \*-----------------------------------------------------------*/
                String address = entryList.getColumn(hostsColumnAddr, index);
                try {
                    NetworkData.validateIPAddress(address);
                } catch (Exception e) {
                    continue;
                }

                if (!address.startsWith(netid + ".")) {
                    continue;
                }

                subnet.setNetworkAddress (address);
                subnet.setNetworkAddress (subnet.convertLongToAddress (
                    netmaskLong & subnet.getNetworkAddressLong()));

                if (!subnet.isNetwork()) {

                    int pos = oSubnetList.size();

                    for (int i = 0; i < oSubnetList.size(); i++) {
                        NetworkData tempNet = (NetworkData)oSubnetList.quickElementAt(i);
                        int netCompareValue = tempNet.netAddrCompare(subnet);
                        if (netCompareValue == 0) {
                            pos = -1;
                            break;
                        } else if (netCompareValue > 0) {
                            pos = i;
                            break;
                        }
                    }

                    if (pos >= 0) {
                        oSubnetList.insertElementAt(subnet, pos);
                        subnet.setNetmaskForSubnet(oNet.getNetmask());
                        subnet = new NetworkData();
                    }

                }

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV3", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV3", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3108", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV3", cause);
        } catch (Exception e) {
            logException("LM_3108", "listHostSubnets", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV3", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return oSubnetList;

    }

    /**
     * List the hosts attached to an individual network or to the local network.
     *
     * @param  oNet   Network to search for hosts on.
     * @param  oProps List operation options.
     * @return A Vector of HostData objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public java.util.Vector listHostsByNetwork(
        NetworkData oNet,
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        if (oProps == null)
            throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int index;
        boolean isSubnet = false;
        DirectoryTable connection = null;
        Vector retVal = null;
        if (oNet == null) return listHosts(oProps);

        try {

            /*---------------------------------------------------------------*\
            Get the netmask for the network requested by the user.
            \*---------------------------------------------------------------*/
            if (!oNet.isNetwork()) {
                oNet.setNetmask(getNetmask(oNet));
                if (oNet.getNetmask().length() == 0) {
                    throw new HostException("EXM_HST_SRV46");
                }
                if  (oNet.getNetmaskShiftCount() % 8 != 0) {
                    isSubnet = true;
                }
            }

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Build the directory filter based on the components of the network
            requested by the user.
            \*---------------------------------------------------------------*/
            DirectoryFilter netFilter;
            if (isSubnet) {
                netFilter = new DirectoryFilter(2);
                String minSubnet = oNet.convertLongToAddress (oNet.getNetworkAddressLong() - 1);
                String maxSubnet = oNet.convertLongToAddress (oNet.getNetworkAddressLong() +
                    (1 << oNet.getNetmaskShiftCount()));
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.GREATER_THAN, minSubnet);
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.LESS_THAN, maxSubnet);
            } else {
                netFilter = new DirectoryFilter(1);
                String network = oNet.convertLongToAddress (oNet.getNetworkAddressLong());
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.BEGINS_WITH, network + ".");
            }

            DirectoryRow list = connection.getAll(netFilter);

            if (list == null) {
                return new java.util.Vector();
            }

            list.sortByColumn(mapHostColumnToNum(oProps.getSortColumn()),
                tableDefn);
            retVal = new Vector(list.getNumberOfRows());

            int start, end, step;
            if (oProps.isSortOrderAscending())  {
                start = 1;
                end = list.getNumberOfRows() + 1;
                step = 1;
            } else {
                start = list.getNumberOfRows();
                end = 0;
                step = -1;
            }

            for (index = start; index != end; index += step) {

                HostData host = new HostData();

                try {
                    HostData.validateIPAddress(list.getColumn(hostsColumnAddr, index));
                } catch (Exception e) {
                    continue;
                }

                host.setNetworkAddress (list.getColumn(hostsColumnAddr, index));
                host.setHostName (list.getColumn(hostsColumnCname, index));
                if (!isLdap) {
                    host.setAliases(list.getColumn(hostsColumnAliases, index));
                }
                host.setDescription (list.getColumn(hostsColumnComment, index));
                host.setEthernetAddress(getEtherAddrByHost(host.getHostName()));
                retVal.addElement(host);
            }

        } catch (DirectoryTableDoesNotExistException dte) {
            // The hosts table does not exist yet
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV4", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV4", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV4", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV4", he);
        } catch (Exception e) {
            logException("LM_3009", "listHostsByNetwork", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV4", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;
    }


    /**
     * Prime the pump for populating the host list when using batch mode.
     *
     * @param  oNet   Network to use for host search.
     * @param  oProps List operation options.
     * @return Count of hosts which will be returned by the search.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public int listHostsByNetworkPrime(
        NetworkData oNet,
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int returnValue = 0;
        boolean isSubnet = false;
        DirectoryRow usersList = null;
        DirectoryTable connection = null;


        if (oProps == null || oProps.getChunkSize() < 1)
            throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));

        if (oNet == null)
            throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));

        chunkSize = oProps.getChunkSize();
        sortAscending = oProps.isSortOrderAscending();

        try {

            /*---------------------------------------------------------------*\
            Get the netmask for the network requested by the user.
            \*---------------------------------------------------------------*/
            if (!oNet.isNetwork()) {
                oNet.setNetmask(getNetmask(oNet));
                if (oNet.getNetmask().length() == 0) {
                    throw new HostException("EXM_HST_SRV46");
                }
                if  (oNet.getNetmaskShiftCount() % 8 != 0) {
                    isSubnet = true;
                }
            }

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Build the directory filter based on the components of the network
            requested by the user.
            \*---------------------------------------------------------------*/
            DirectoryFilter netFilter;
            if (isSubnet) {
                netFilter = new DirectoryFilter(2);
                String minSubnet = oNet.convertLongToAddress (oNet.getNetworkAddressLong() - 1);
                String maxSubnet = oNet.convertLongToAddress (oNet.getNetworkAddressLong() +
                    (1 << oNet.getNetmaskShiftCount()));
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.GREATER_THAN, minSubnet);
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.LESS_THAN, maxSubnet);
            } else {
                netFilter = new DirectoryFilter(1);
                String network = oNet.convertLongToAddress (oNet.getNetworkAddressLong());
                netFilter.add(hostsColumnAddr, DirectoryFilter.AND, DirectoryFilter.BEGINS_WITH, network + ".");
            }
            usersList = connection.getAll(netFilter);
            hostListRow = usersList;

            if (usersList == null) {
                return 0;
            }
            usersList.sortByColumn(mapHostColumnToNum(oProps.getSortColumn()),
                tableDefn);

            if (sortAscending) {
                hostListIndex = 1;
                hostListLimit = usersList.getNumberOfRows() + 1;
                hostListIncrement = 1;
            } else {
                hostListIndex = usersList.getNumberOfRows();
                hostListLimit = 0;
                hostListIncrement = -1;
            }

            returnValue = usersList.getNumberOfRows();

        } catch (DirectoryTableDoesNotExistException tne) {
            // Not finding any data is OK
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV4", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV4", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV4", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV4", he);
        } catch (Exception e) {
            logException("LM_3009", "listHostsByNetworkPrime", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV4", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return returnValue;

    }


    /**
     * List a chunk sized group of hosts when using batch mode
     *
     * @return A vector of HostData objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public java.util.Vector listHostsByNetworkNext()
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int chunkCount = chunkSize;
        Vector vector = new Vector(chunkCount);

        if (hostListIndex == hostListLimit)
        return new java.util.Vector();

        try {
            while (chunkCount > 0 && hostListIndex != hostListLimit) {

                HostData host = new HostData();

            try {
                HostData.validateIPAddress(hostListRow.getColumn(hostsColumnAddr, hostListIndex));
            } catch (Exception e) {
                hostListIndex += hostListIncrement;
                continue;
            }

                host.setNetworkAddress (hostListRow.getColumn(hostsColumnAddr, hostListIndex));
                host.setHostName (hostListRow.getColumn(hostsColumnCname, hostListIndex));
                if (!isLdap) {
                    host.setAliases(hostListRow.getColumn(hostsColumnAliases, hostListIndex));
                }
                host.setDescription (hostListRow.getColumn(hostsColumnComment, hostListIndex));
                host.setEthernetAddress(getEtherAddrByHost(host.getHostName()));
                vector.addElement(host);
                --chunkCount;
                hostListIndex += hostListIncrement;
            }
        } catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV4", cause);
        } catch (Exception e) {
            logException("LM_3009", "listHostsByNetworkNext", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV4", cause);
        }

        return vector;

    }



    /**
     * End the list hosts batch mode, clear uneeded memory.
     *
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public void listHostsByNetworkEnd()
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        hostListRow = null;
        hostListIndex = hostListLimit;

    }


    /**
     * Set the specified network.
     *
     * @param  oExistingNet Network to modify.
     * @param  oNewNet      New version of network.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void setNetwork(
        NetworkData oExistingNet,
        NetworkData oNewNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        boolean isModified = false;
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        If a name is not defined for the network, and the update attempt is not
        to add a name to the network, attempt to simply modify the netmask
        associated with the network.
        \*-------------------------------------------------------------------*/
        if (oNewNet.getNetworkName().length() == 0) {

            /*---------------------------------------------------------------*\
            If the origional requested name is not empty, then we are attempting
            to remove a name from the network.  Do this by zeroing out the
            netmask and using the deleteNetwork method to do the work.
            \*---------------------------------------------------------------*/
            if (oExistingNet.getNetworkName().length() > 0) {
                String tmpMask = oExistingNet.getNetmask();
                oExistingNet.setNetmask("");
                deleteNetwork(oExistingNet);
                oExistingNet.setNetmask(tmpMask);
            }

            /*---------------------------------------------------------------*\
            Set the netmask for the network
            \*---------------------------------------------------------------*/
            isModified = setNetmask(oExistingNet, oNewNet);
            if (!isModified)
                throw new HostException("EXM_HST_SRV45");

            return;

        } else {

            /*---------------------------------------------------------------*\
            Attempt to modify data in all of the deterministic defaults used
            to configure a network.
            \*---------------------------------------------------------------*/
            isModified = setNetmask(oExistingNet, oNewNet);

            try {

                connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
                TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
                tableDefn.loadTableDefinitions("networks");
                connection.open(tableDefn);

                DirectoryRow oldRow = connection.getRowInstance();
                oldRow.putColumn(networksColumnCname, oExistingNet.getNetworkName());
                /*-----------------------------------------------------------*\
                If the user is changing the name but not the network address,
                we need to put both values into the old row in order to
                correctly locate the row to update on a nisplus man.

                If the user is changing the address but not the name, then
                we need to put both values into the old row in order to
                correctly locate the row to update on nis or files.
                \*-----------------------------------------------------------*/
                oldRow.putColumn(networksColumnAddr, oExistingNet.getNetworkAddress());
                oldRow.putColumn(networksColumnAliases, oExistingNet.getAliases());
                oldRow.putColumn(networksColumnComment, oExistingNet.getDescription());

                DirectoryRow newRow = connection.getRowInstance();
                newRow.putColumn(networksColumnCname, oNewNet.getNetworkName());
                newRow.putColumn(networksColumnAddr, oNewNet.getNetworkAddress());
                newRow.putColumn(networksColumnAliases,
                    oNewNet.getAliases());
                newRow.putColumn(networksColumnComment, oNewNet.getDescription());

                // If the network had no name before, add the entry; otherwise
                // modify the existing one.
                if (oExistingNet.getNetworkName().length() == 0 &&
                        oNewNet.getNetworkName().length() > 0) {
                    connection.addRow(newRow);
                } else {
                    connection.modifyRow(oldRow, newRow);
                }

            } catch (DirectoryTableRowNotFoundException tnf) {
                HostException cause =
                        new HostException("EXM_HST_SRV42");
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            } catch (DirectoryTableDoesNotExistException tde) {
                HostException cause =
                        new HostException("EXM_HST_SRV40");
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            } catch (DirectoryTableAccessException tae) {
                logDirTableException("LM_3202", "networks", tae);
                HostException cause =
                        new HostException("EXM_HST_SRV30");
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            }  catch (DirectoryTableConnectionException tce) {
                logDirTableException("LM_3203", "networks", tce);
                HostException cause =
                        new HostException("EXM_HST_SRV31");
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            }  catch (DirectoryTableException te) {
                logDirTableException("LM_3105", "networks", te);
                HostException cause =
                        new HostException("EXM_HST_SRV32");
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            } catch (Exception e) {
                logException("LM_3105", "setNetwork", e);
                HostException cause =
                        new HostException("EXM_HST_SRV99", e);
                if (isModified) {
                    throw new HostWarningException("EXM_HST_SRV5_WARN", cause);
                } else {
                    throw new HostException("EXM_HST_SRV5", cause);
                }
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }

        }

        String[] params = { oExistingNet.getNetworkName(),
                oExistingNet.getNetworkAddress() };
        writeLog(100, "LM_3104", "LM_3152", params, null);

        return;

    }

    /**
     * Add a network to the network list.
     *
     * @param  oNetwork Network to add.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void addNetwork(
        NetworkData oNetwork)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        boolean isOK = false;
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Verify that the requested network doesn't already have some sort of
        configuration info for it defined in the name service.
        \*-------------------------------------------------------------------*/
        if (getNetwork (oNetwork) != null) {
            throw new HostException("EXM_HST_SRV6", new HostException("EXM_HST_SRV47"));
        }

        /*-------------------------------------------------------------------*\
        Attempt to add the netmask to the name service.
        \*-------------------------------------------------------------------*/
        isOK = addNetmask(oNetwork);

        /*-------------------------------------------------------------------*\
        If there is no name to add for the network, we're done for now.  This
        would leave us with only a netmasks entry.
        \*-------------------------------------------------------------------*/
        if (oNetwork.getNetworkName().length() == 0) return;

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);

            DirectoryRow newEntry = connection.getRowInstance();
            newEntry.putColumn(networksColumnCname, oNetwork.getNetworkName());
            newEntry.putColumn(networksColumnAddr, oNetwork.getNetworkAddress());
            newEntry.putColumn(networksColumnAliases,
                oNetwork.getAliases());
            newEntry.putColumn(networksColumnComment,
                oNetwork.getDescription());
            connection.addRow(newEntry);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            HostException cause =
                new HostException("EXM_HST_SRV44");
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV40");
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3101", "networks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        } catch (Exception e) {
            logException("LM_3101", "addNetwork", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            if (isOK) {
                throw new HostWarningException("EXM_HST_SRV6_WARN", cause);
            } else {
                throw new HostException("EXM_HST_SRV6", cause);
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Log the network addition
        \*-------------------------------------------------------------------*/
        String[] params = { oNetwork.getNetworkName(),
                oNetwork.getNetworkAddress() };
        writeLog(100, "LM_3100", "LM_3150", params, null);

    }

    /**
     * Delete a network from the network list.
     *
     * @param  oNet Network to delete.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void deleteNetwork(
        NetworkData oNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Always attempt to delete the netmask
        \*-------------------------------------------------------------------*/
        deleteNetmask(oNet);

        /*-------------------------------------------------------------------*\
        If there is no name to delete for the network, we're done.
        \*-------------------------------------------------------------------*/
        if (oNet.getNetworkName().equals("")) return;

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("networks");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Put everything into the filter that the user gave us in the oNet
            object
            \*---------------------------------------------------------------*/
            DirectoryRow oldRow = connection.getRowInstance();
            oldRow.putColumn(networksColumnCname, oNet.getNetworkName());
            oldRow.putColumn(networksColumnAddr, oNet.getNetworkAddress());
            oldRow.putColumn(networksColumnAliases, oNet.getAliases());
            connection.deleteRow(oldRow);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV42");
            throw new HostException("EXM_HST_SRV7", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV40");
            throw new HostException("EXM_HST_SRV7", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "networks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV7", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "networks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV7", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3103", "networks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV7", cause);
        } catch (Exception e) {
            logException("LM_3103", "deleteNetwork", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV7", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Log the network deletion
        \*-------------------------------------------------------------------*/
        String[] params = { oNet.getNetworkName(),
                oNet.getNetworkAddress() };
        writeLog(100, "LM_3102", "LM_3151", params, null);

        return;

    }

    /**
     * Retrieve the netmask for the specified network.
     *
     * @param  oNet Network to fetch netmask for.
     * @return String representation of netmask.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private String getNetmask(
        NetworkData oNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        String retVal = "";
        DirectoryFilter df = new DirectoryFilter(2);
        DirectoryTable connection = null;

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("netmasks");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Lookup the netmask for the network of interest
            \*---------------------------------------------------------------*/
            df.add(netmasksColumnAddr, DirectoryFilter.AND, DirectoryFilter.EQUALS, oNet.getNetId());
            df.add(netmasksColumnAddr, DirectoryFilter.OR, DirectoryFilter.BEGINS_WITH, oNet.getNetId() + ".");
            DirectoryRow entry = connection.getFirstRow(df);
            if (entry != null) {
                retVal = entry.getColumn(netmasksColumnMask);
            }

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV43");
            throw new HostException("EXM_HST_SRV8", cause);
        } catch (DirectoryTableDoesNotExistException tee) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "netmasks", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30", tae);
            throw new HostException("EXM_HST_SRV8", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "netmasks", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31", tce);
            throw new HostException("EXM_HST_SRV8", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3106", "netmasks", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV8", cause);
        } catch (Exception e) {
            logException("LM_3106", "getNetmask", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV8", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Set the netmask for the specified network.
     *
     * @param  oExistingNet Network whose netmask is modified.
     * @param  oNewNet      Network holding the new netmask values.
     * @return true if set, false if no action needed.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private boolean setNetmask(
        /*-------------------------------------------------------------------*\
        Existing NetworkData object identifying the netmask row to alter
        \*-------------------------------------------------------------------*/
        NetworkData oExistingNet,
        /*-------------------------------------------------------------------*\
        NetworkData object to use for new netmask values
        \*-------------------------------------------------------------------*/
        NetworkData oNewNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryFilter df = new DirectoryFilter(2);
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Perform simple checks for failure
        \*-------------------------------------------------------------------*/
        // Without a new netmask, the existing netmask is deleted.
        if (oNewNet.getNetmask().length() == 0) {
            deleteNetmask(oExistingNet);
            return true;
        }

        // If the method is called without an existing netmask, it's being requested
        // to act as an add vice a modify.  Pull the details necessary to perform the
        // add off of the oNewNet parameter.  The addNetmask method responds in a very
        // specific manner, so relay its answer directly to the caller.
        if (oExistingNet.getNetmask().length() == 0) {
            return addNetmask(oNewNet);
        }

        /*-------------------------------------------------------------------*\
        The caller is attempting to modify an existing configuration entry.
        If the address changes, make sure the new address doesn't already
        have a different netmask.
        \*-------------------------------------------------------------------*/
        if (!oExistingNet.getNetworkAddress().equals(oNewNet.getNetworkAddress())) {

            String existingMask = "";
            try {
                existingMask = getNetmask(oNewNet);
            } catch (HostException he) {
                throw new HostException("EXM_HST_SRV10", he);
            }

            if ((existingMask != null) && (existingMask.length() > 0)) {
                if (!existingMask.equals(oNewNet.getNetmask())) {
                    throw new HostException("EXM_HST_SRV45");
                } else {
                    return false;
                }
            }
        }

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("netmasks");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Lookup the netmask for the network of interest
            \*---------------------------------------------------------------*/
            df.add(netmasksColumnAddr, DirectoryFilter.AND, DirectoryFilter.EQUALS, oExistingNet.getNetId());
            df.add(netmasksColumnAddr, DirectoryFilter.OR, DirectoryFilter.BEGINS_WITH, oExistingNet.getNetId() + ".");
            DirectoryRow oldNetmask = connection.getFirstRow(df);

            if (oldNetmask == null) {
                throw new HostException("EXM_HST_SRV43");
            }

            /*---------------------------------------------------------------*\
            Perform the modify operation by searching for the record for the
            network being modified and replacing the netmask
            \*---------------------------------------------------------------*/
            DirectoryRow newNetmask = connection.getRowInstance();
            newNetmask.putColumn(netmasksColumnMask, oNewNet.getNetmask());
            /*---------------------------------------------------------------*\
            If the caller has not attempted to change the address of the network
            then always use the address of the row we just found
            (oldNetmask.getColumn(netmasksColumnAddr)).  Otherwise use the
            address of the new NetworkData object.
            \*---------------------------------------------------------------*/
            if (oExistingNet.getNetworkAddress().equals(oNewNet.getNetworkAddress())) {
                newNetmask.putColumn(netmasksColumnAddr,
                    oldNetmask.getColumn(netmasksColumnAddr));
            } else {
                newNetmask.putColumn(netmasksColumnAddr,
                    oNewNet.getNetworkAddress());
            }

            connection.modifyRow(oldNetmask, newNetmask);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                new HostException("EXM_HST_SRV43");
            throw new HostException("EXM_HST_SRV10", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                new HostException("EXM_HST_SRV41");
            throw new HostException("EXM_HST_SRV10", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "netmasks", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV10", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "netmasks", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV10", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3105", "netmasks", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV10", cause);
        } catch (HostException te) {
            throw new HostException("EXM_HST_SRV10", te);
        } catch (Exception e) {
            logException("LM_3105", "setNetmask", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV10", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return true;

    }

    /**
     * Add the specified netmask.
     *
     * @param  oNew Network whose netmask is added.
     * @return true if added, false if no work done
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private boolean addNetmask (
        NetworkData oNew)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Simple error check against null requests
        \*-------------------------------------------------------------------*/
        if (oNew.getNetmask().length() == 0) {
            return false;
        }

        /*-------------------------------------------------------------------*\
        Verify that the caller isn't asking us to modify an existing entry
        \*-------------------------------------------------------------------*/
        String existingMask = "";
        try {
            existingMask = getNetmask(oNew);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV11", he);
        }
        if ((existingMask != null) && (existingMask.length() > 0)) {
            if (!existingMask.equals(oNew.getNetmask())) {
                throw new HostException("EXM_HST_SRV45");
            } else {
                return false;
            }
        }

        /*-------------------------------------------------------------------*\
        Add the entry
        \*-------------------------------------------------------------------*/
        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("netmasks");
            connection.open(tableDefn);

            DirectoryRow newEntry = connection.getRowInstance();
            newEntry.putColumn(netmasksColumnMask, oNew.getNetmask());
            newEntry.putColumn(netmasksColumnAddr, oNew.getNetworkAddress());
            connection.addRow(newEntry);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            HostException cause =
                new HostException("EXM_HST_SRV45");
            throw new HostException("EXM_HST_SRV11", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                new HostException("EXM_HST_SRV41");
            throw new HostException("EXM_HST_SRV11", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "netmasks", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV11", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "netmasks", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV11", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3101", "netmasks", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV11", cause);
        } catch (Exception e) {
            logException("LM_3101", "addNetmask", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV11", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return true;

    }

    /**
     * Delete the specified netmask.
     *
     * @param  oNet Network whose netmask is deleted.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private void deleteNetmask(
        NetworkData oNet)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryFilter df = new DirectoryFilter(2);
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Simple error check against null requests
        \*-------------------------------------------------------------------*/
        if (oNet.getNetmask().length() == 0) {
            return;
        }

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("netmasks");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Lookup the netmask for the network of interest
            \*---------------------------------------------------------------*/
            df.add(netmasksColumnAddr, DirectoryFilter.AND, DirectoryFilter.EQUALS, oNet.getNetId());
            df.add(netmasksColumnAddr, DirectoryFilter.OR, DirectoryFilter.BEGINS_WITH, oNet.getNetId() + ".");
            DirectoryRow oldNetmask = connection.getFirstRow(df);

            if (oldNetmask == null) {
                throw new HostException("EXM_HST_SRV43");
            }

            /*---------------------------------------------------------------*\
            Perform the delete operation by searching for the record for the
            network being deleted
            \*---------------------------------------------------------------*/
            DirectoryRow row = connection.getRowInstance();
            row.putColumn(netmasksColumnAddr,
                oldNetmask.getColumn(netmasksColumnAddr));
            row.putColumn(netmasksColumnMask, oNet.getNetmask());
            connection.deleteRow(row);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                new HostException("EXM_HST_SRV43");
            throw new HostException("EXM_HST_SRV12", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                new HostException("EXM_HST_SRV41");
            throw new HostException("EXM_HST_SRV12", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "netmasks", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV12", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "netmasks", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV12", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3103", "netmasks", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV12", cause);
        } catch (Exception e) {
            logException("LM_3103", "deleteNetmask", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV12", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return;

    }

    /**
     * Lookup and return the first host associated with an ethernet address.
     *
     * @param  oEthernetAddress Ethernet address of the requested host.
     * @return HostData of the requested host, or null.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private HostData getHostByEtherAddr(
        String oEthernetAddress)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        HostData retVal = null;
        DirectoryTable connection = null;

        if (oEthernetAddress.length() == 0) {
            return retVal;
        }

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            connection.open(tableDefn);
            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(ethersColumnAddr, oEthernetAddress);
            DirectoryRow entry = connection.getFirstRow(filter);

            if (entry != null) {
                retVal = new HostData(entry.getColumn(ethersColumnName));
                retVal.setEthernetAddress(oEthernetAddress);
            }

        } catch (DirectoryTableRowNotFoundException tnf) {
        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV15", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV15", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "ethers", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV15", cause);
        } catch (Exception e) {
            logException("LM_3008", "getHostByEtherAddr", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV15", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Lookup and return the ethernet address for a host.
     *
     * @param  oHostname Name of the requested host.
     * @return Ethernet address of the requested host.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private String getEtherAddrByHost(
        String oHostname)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        String retVal = "";
        DirectoryTable   connection = null;

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            connection.open(tableDefn);

            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(ethersColumnName, oHostname);
            DirectoryRow entry = connection.getFirstRow(filter);

            if (entry != null) {
                retVal = entry.getColumn(ethersColumnAddr);
            }

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                new HostException("EXM_HST_SRV63");
            throw new HostException("EXM_HST_SRV15", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV15", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV15", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "ethers", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV15", cause);
        } catch (Exception e) {
            logException("LM_3008", "getEtherAddrByHost", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV15", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Method to prepare for using the hosts and ethers lists of data
     * to satisfy requests.
     *
     * @return DirectoryRow containing the results of the call to getAll
     * on the table connection object.
     */
    private DirectoryRow cacheEthersList()
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException {

        DirectoryRow retVal = null;
        DirectoryTable   connection = null;

        try {

            /*---------------------------------------------------------------*\
            Setup for host list
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            ethersTableDefn = connection.getTableDefinitionsInstance();
            ethersTableDefn.loadTableDefinitions("ethers");
            connection.open(ethersTableDefn);
            etherMatchRow = connection.getRowInstance();
            retVal = connection.getAll();

        } catch (DirectoryTableDoesNotExistException dte) {
            // There are no entries listed for the ethers file
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV16", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV16", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "ethers", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV16", cause);
        } catch (Exception e) {
            logException("LM_3009", "cacheEthersList", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV16", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }


    /**
     * Set the ethernet address for the specified host.
     *
     * @param  oHostInfo Host to set address on.
     * @param  oNewHostInfo Object containing new data.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private void setEthernetAddress(
        /*-------------------------------------------------------------------*\
        HostData object to modify
        \*-------------------------------------------------------------------*/
        HostData oHostInfo,
        /*-------------------------------------------------------------------*\
        HostData object containing new data for oHostInfo
        \*-------------------------------------------------------------------*/
        HostData oNewHostInfo)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Check for simple null cases requiring no work
        \*-------------------------------------------------------------------*/
        if (oHostInfo.getEthernetAddress().equals (oNewHostInfo.getEthernetAddress())) {
            return;
        }

        if (oNewHostInfo.getEthernetAddress().length() == 0) {
            deleteEthernetAddress(oHostInfo);
            return;
        }

        if (oHostInfo.getEthernetAddress().length() == 0) {
            addEthernetAddress(oNewHostInfo);
            return;
        }

        /*-------------------------------------------------------------------*\
        Find out what entries exist which match the new address.
        \*-------------------------------------------------------------------*/
        HostData er =
            getHostByEtherAddr(oNewHostInfo.getEthernetAddress());
        if ((er != null) && (!oNewHostInfo.getHostName().equals (er.getHostName()))) {
            throw new HostWarningException("EXM_HST_SRV70_WARN");
        }

        try {

            /*---------------------------------------------------------------*\
            Update the ethers entry in the naming service
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            connection.open(tableDefn);

            DirectoryRow oldRow = connection.getRowInstance();
            oldRow.putColumn(ethersColumnName, oHostInfo.getHostName());
            oldRow.putColumn(ethersColumnAddr, oHostInfo.getEthernetAddress());

            DirectoryRow newRow = connection.getRowInstance();
            newRow.putColumn(ethersColumnName, oNewHostInfo.getHostName());
            newRow.putColumn(ethersColumnAddr, oNewHostInfo.getEthernetAddress());

            connection.modifyRow(oldRow, newRow);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV63");
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV61");
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3005", "ethers", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        } catch (Exception e) {
            logException("LM_3005", "setEthernetAddress", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostWarningException("EXM_HST_SRV17_WARN", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }


    /**
     * Add an ethernet address for the specified host.
     *
     * @param  oHostInfo Host to set address on.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private void addEthernetAddress(
        HostData oHostInfo)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;
        HostWarningException warn = null;

        /*-------------------------------------------------------------------*\
        If there is no ethernet address to add, then there is no work to do
        here.
        \*-------------------------------------------------------------------*/
        if (oHostInfo.getEthernetAddress().length() == 0) {
            return;
        }

        /*-------------------------------------------------------------------*\
        Check for an existing entry using the same address.
        \*-------------------------------------------------------------------*/
        HostData er =
            getHostByEtherAddr(oHostInfo.getEthernetAddress());
        // Someone already has the address, so throw an exception
        if (er != null) {
            if (!oHostInfo.getHostName().equals (er.getHostName())) {
                throw new HostWarningException("EXM_HST_SRV70_WARN");
            } else {
                return;
            }
        }

        /*-------------------------------------------------------------------*\
        Check for an entry matching the host name; warn if the host already
        has a different ethernet address.
        \*-------------------------------------------------------------------*/
        String mac = getEtherAddrByHost(oHostInfo.getHostName());
        if ((mac.length() > 0) && (!mac.equals (oHostInfo.getEthernetAddress()))) {
            warn = new HostWarningException ("EXM_HST_SRV72_WARN");
        }

        try {

            /*---------------------------------------------------------------*\
            Add an entry to the naming service
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            try {
                connection.open(tableDefn);
            } catch (DirectoryTableDoesNotExistException tee) {
                connection.create(tableDefn);
            }

            DirectoryRow newEntry = connection.getRowInstance();
            newEntry.putColumn(ethersColumnName, oHostInfo.getHostName());
            newEntry.putColumn(ethersColumnAddr, oHostInfo.getEthernetAddress());
            connection.addRow(newEntry);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            HostException cause =
                    new HostException("EXM_HST_SRV65");
            throw new HostWarningException("EXM_HST_SRV18_WARN", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostWarningException("EXM_HST_SRV18_WARN", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostWarningException("EXM_HST_SRV18_WARN", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3001", "ethers", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostWarningException("EXM_HST_SRV18_WARN", cause);
        } catch (Exception e) {
            logException("LM_3001", "addEthernetAddress", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostWarningException("EXM_HST_SRV18_WARN", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        if (warn != null) throw warn;

    }


    /**
     * Delete an ethernet address for the specified host.
     *
     * @param  oHostInfo Host whose address is deleted.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private void deleteEthernetAddress(
        HostData oHostInfo)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        if (oHostInfo.getEthernetAddress().length() == 0) return;

        try {

            /*---------------------------------------------------------------*\
            Build a row object with the necessary data
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            connection.open(tableDefn);

            DirectoryRow row = connection.getRowInstance();
            row.putColumn(ethersColumnAddr, oHostInfo.getEthernetAddress());
            row.putColumn(ethersColumnName, oHostInfo.getHostName());

            connection.deleteRow(row);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                new HostException("EXM_HST_SRV63");
            throw new HostException("EXM_HST_SRV19", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                new HostException("EXM_HST_SRV61");
            throw new HostException("EXM_HST_SRV19", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV19", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV19", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3003", "ethers", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV19", cause);
        } catch (Exception e) {
            logException("LM_3003", "deleteEthernetAddress", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV19", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }


    /**
     * Rename an ethernet address for the specified host.
     *
     * @param  oHostInfo Host whose ethers entries are renamed.
     * @param  oNewName New name of the host.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private void renameEthernetAddress(
        HostData oHostInfo,
        String oNewName)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;
        DirectoryRow entryList;
        DirectoryRow oldRow, newRow;

        try {

            /*---------------------------------------------------------------*\
            Build a row object with the necessary data
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("ethers");
            connection.open(tableDefn);

            DirectoryRow row = connection.getRowInstance();
            row.putColumn(ethersColumnName, oHostInfo.getHostName());
            entryList = connection.getAll(row);
            if (entryList != null) {

                for (int i=1; i<=entryList.getNumberOfRows(); i++) {

                    oldRow = entryList.extractRows(i,i);
                    newRow = entryList.extractRows(i,i);

                    newRow.putColumn(ethersColumnName, oNewName);
                    connection.modifyRow(oldRow, newRow);

                }

            }

        } catch (DirectoryTableRowNotFoundException tnf) {
        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "ethers", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV27", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "ethers", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV27", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3005", "ethers", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV27", cause);
        } catch (Exception e) {
            logException("LM_3005", "renameEthernetAddress", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV27", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }


    /**
     * Get the host with a given IP address, if it exists.
     *
     * @param  oAddress IP address to lookup.
     * @return Host data for the IP address, if found.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    private HostData getHostByAddress(
        String oAddress)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        HostData retVal = null;
        DirectoryTable   connection = null;

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);
            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(hostsColumnAddr, oAddress);
            DirectoryRow entry = connection.getFirstRow(filter);

            if (entry != null) {
                retVal = new HostData();
                retVal.setNetworkAddress(entry.getColumn(hostsColumnAddr));
                retVal.setHostName(entry.getColumn(hostsColumnCname));
            }

        } catch (DirectoryTableRowNotFoundException tnf) {
        } catch (DirectoryTableDoesNotExistException tee) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV20", cause);
        } catch (Exception e) {
            logException("LM_3008", "getHostByAddress", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV20", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Implementation of the method to get a host by name and IP address.
     *
     * @param  oName Name to lookup.
     * @param  oAddress IP address to lookup.
     * @return HostData object matching name and address, if found.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public com.sun.admin.hostmgr.common.HostData getHostByNameAddr(
        String oName,
        String oAddress)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        HostData retVal = null;
        DirectoryTable   connection = null;

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);
            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(hostsColumnCname, oName);
            filter.putColumn(hostsColumnAddr, oAddress);
            DirectoryRow entry = connection.getFirstRow(filter);

            if (entry != null) {

                retVal = new HostData();

                retVal.setNetworkAddress(entry.getColumn(hostsColumnAddr));
                retVal.setHostName(entry.getColumn(hostsColumnCname));
                if (!isLdap) {
                    retVal.setAliases(entry.getColumn(hostsColumnAliases));
                }
                retVal.setDescription(entry.getColumn(hostsColumnComment));
                retVal.setEthernetAddress(getEtherAddrByHost(retVal.getHostName()));

            }

        } catch (DirectoryTableDoesNotExistException tee) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV20", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV20", he);
        } catch (Exception e) {
            logException("LM_3008", "getHostByNameAddr", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV20", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Get other IP address which are assigned to the name of the host
     * corresponding to that included in the 'oHost' object passed to
     * this method.
     *
     * @param  oHost Host for which to get other IP addresses.
     * @return Vector of String objects
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public Vector getHostOtherAddrs(
        HostData oHost)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        Vector retVal = new Vector();
        DirectoryTable   connection = null;

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);
            DirectoryRow filter = connection.getRowInstance();
            filter.putColumn(hostsColumnCname, oHost.getHostName());
            DirectoryRow entries = connection.getAll(filter);

            if (entries != null) {

                String curAddr = oHost.getNetworkAddress();

                for (int i=1; i<=entries.getNumberOfRows(); i++) {
                    if (entries.getColumn(hostsColumnAddr, i).length() > 0 &&
                            !curAddr.equals (entries.getColumn(hostsColumnAddr, i))) {
                        retVal.addElement(entries.getColumn(hostsColumnAddr, i));
                    }
                }

            }

        } catch (DirectoryTableDoesNotExistException tee) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV20", cause);
        } catch (Exception e) {
            logException("LM_3008", "getHostOtherAddrs", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV20", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Get a list of hosts which have names which match the name 'oHostname'.
     *
     * @param  oHostname Name to search for.
     * @return A Vector of HostData objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public java.util.Vector getHostsByName(
        String oHostname)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int index;
        DirectoryTable   connection = null;
        Vector retVal = new Vector();

        try {

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Search the hosts table for rows with the requested host name.
            \*---------------------------------------------------------------*/
            DirectoryRow filter = connection.getRowInstance();

            filter.putColumn(hostsColumnCname, oHostname);
            DirectoryRow entries = connection.getAll(filter);

            if (entries != null) {

                retVal = new Vector(entries.getNumberOfRows());

                for (index = 1; index <= entries.getNumberOfRows(); index++) {

                    HostData host = new HostData();

                    host.setNetworkAddress (entries.getColumn(hostsColumnAddr, index));
                    host.setHostName (entries.getColumn(hostsColumnCname, index));
                    if (!isLdap) {
                        host.setAliases(entries.getColumn(hostsColumnAliases, index));
                    }
                    host.setDescription (entries.getColumn(hostsColumnComment, index));
                    host.setEthernetAddress(getEtherAddrByHost(host.getHostName()));

                    retVal.addElement(host);

                }

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV20", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3008", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV20", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV20", he);
        } catch (Exception e) {
            logException("LM_3008", "getHostsByName", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV20", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return retVal;

    }

    /**
     * Implementation of the method to return a list of hosts.
     *
     * @param  oProps List operation options.
     * @return A Vector of HostData objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public java.util.Vector listHosts(
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int vIndex = 0;
        DirectoryRow entryList = null;
        DirectoryTable connection = null;
        QuickVector responseList = null;

        if (oProps == null)
            throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));

        try {

            /*---------------------------------------------------------------*\
            Cache information contained in the ethers database so that matches
            can easily be be made between entries in the hosts file an entries
            in the ethers file.
            \*---------------------------------------------------------------*/
            DirectoryRow etherList = cacheEthersList();

            /*---------------------------------------------------------------*\
            Search for the the specified host
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions hostsTableDefn = connection.getTableDefinitionsInstance();
            hostsTableDefn.loadTableDefinitions("hosts");

            TableDefinitions etherTableDefn = connection.getTableDefinitionsInstance();
            etherTableDefn.loadTableDefinitions("ethers");

            connection.open(hostsTableDefn);

            /*---------------------------------------------------------------*\
            Build the directory filter from the filters given by the caller,
            if there are any.  Otherwise, retrieve a list of all hosts.
            \*---------------------------------------------------------------*/
            Vector filters = oProps.getFilters();

            if (filters != null && !filters.isEmpty()) {
                DirectoryFilter hostFilter = new DirectoryFilter(filters.size());
                for (int index = 0; index < filters.size(); index++) {
                    FilterItem fi = (FilterItem) filters.elementAt(index);
                    hostFilter.add(mapHostColumnToNum(fi.getAttribute()),
                                               fi.getBooleanOperator(), fi.getOperator(),
                                               fi.getValue());
                }

                entryList = connection.getAll(hostFilter);
            } else {
                entryList = connection.getAll();
            }

            int pos = 0, start = 0, end = 0, step = 0;

            if (entryList != null) {

                entryList.sortByColumn(mapHostColumnToNum(oProps.getSortColumn()),
                    hostsTableDefn);
                responseList = new QuickVector(entryList.getNumberOfRows());
                responseList.setSize(entryList.getNumberOfRows());

                if (oProps.isSortOrderAscending())  {
                    start = 1;
                    end = entryList.getNumberOfRows() + 1;
                    step = 1;
                } else {
                    start = entryList.getNumberOfRows();
                    end = 0;
                    step = -1;
                }

            } else {
                responseList = new QuickVector(0);
                responseList.setSize(0);
            }

            for (int index = start; index != end; index += step) {

                HostData host = new HostData();

                host.setNetworkAddress (entryList.getColumn(hostsColumnAddr, index));
                host.setHostName (entryList.getColumn(hostsColumnCname, index));
                if (!isLdap) {
                    host.setAliases(entryList.getColumn(hostsColumnAliases, index));
                }
                host.setDescription (entryList.getColumn(hostsColumnComment, index));
                if (etherList != null) {
                    DirectoryRow etherMatch = connection.getRowInstance();
                    etherMatch.putColumn(ethersColumnName, host.getHostName());
                    pos = etherList.getFirstRow(etherMatch, etherTableDefn);
                    if (pos > 0) host.setEthernetAddress
                        (etherList.getColumn(ethersColumnAddr, pos));
                }
                responseList.quickSetElementAt (host, vIndex++);

            }

        } catch (DirectoryTableDoesNotExistException tde) {
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV21", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV21", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV21", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV21", he);
        } catch (Exception e) {
            logException("LM_3009", "listHosts", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV21", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return responseList;

    }

    /**
     * Prime the pump for populating the host list when using pre-fetched mode.
     *
     * @param  oProps List operation options.
     * @return Count of hosts which will be returned by the search.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public int listHostsPrime(
        ListProperties oProps)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int index = 0, returnValue = 0;
        DirectoryRow usersList = null;
        DirectoryTable connection = null;

        if (oProps == null || oProps.getChunkSize() < 1)
            throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
        else
            chunkSize = oProps.getChunkSize();

        sortAscending = oProps.isSortOrderAscending();

        try {

            /*---------------------------------------------------------------*\
            Cache the ethers information so that ethernet addresses can be
            matched to the hosts returned by listHostsNext.
            \*---------------------------------------------------------------*/
            etherListRow = cacheEthersList();

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            /*---------------------------------------------------------------*\
            Build the directory filter from the filters given by the caller,
            if there are any.  Otherwise, retrieve a list of all hosts.
            \*---------------------------------------------------------------*/
            Vector filters = oProps.getFilters();
            if (filters != null && !filters.isEmpty()) {
                DirectoryFilter hostFilter = new DirectoryFilter(filters.size());
                for (index = 0; index < filters.size(); index++) {
                    FilterItem fi = (FilterItem) filters.elementAt(index);
                    hostFilter.add(mapHostColumnToNum(fi.getAttribute()),
                                               fi.getBooleanOperator(), fi.getOperator(),
                                               fi.getValue());
                }

                usersList = connection.getAll(hostFilter);

             } else usersList = connection.getAll();
            hostListRow = usersList;

            if (usersList != null) {
                usersList.sortByColumn(mapHostColumnToNum(oProps.getSortColumn()),
                    tableDefn);
            } else return 0;

            if (sortAscending) {
                hostListIndex = 1;
                hostListLimit = usersList.getNumberOfRows() + 1;
                hostListIncrement = 1;
            } else {
                hostListIndex = usersList.getNumberOfRows();
                hostListLimit = 0;
                hostListIncrement = -1;
            }

            returnValue = usersList.getNumberOfRows();

        } catch (DirectoryTableDoesNotExistException tne) {
            // Not finding any data is OK
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV21", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV21", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV21", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV21", he);
        } catch (Exception e) {
            logException("LM_3009", "listHostsPrime", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV21", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return returnValue;

    }

    /**
     * Get the next chunk of hosts when using pre-fetch mode.
     *
     * @return A vector of HostData objects.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public java.util.Vector listHostsNext()
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int chunkCount = chunkSize, vIndex = 0;
        QuickVector vector = null;
        vector = new QuickVector(chunkSize);

        try {

            vector.setSize(chunkSize);
            while (chunkCount > 0 && hostListIndex != hostListLimit) {

                HostData host = new HostData();

                host.setNetworkAddress (hostListRow.getColumn(hostsColumnAddr, hostListIndex));
                host.setHostName (hostListRow.getColumn(hostsColumnCname, hostListIndex));
                if (!isLdap) {
                    host.setAliases(hostListRow.getColumn(hostsColumnAliases, hostListIndex));
                }
                host.setDescription (hostListRow.getColumn(hostsColumnComment, hostListIndex));
                if (etherListRow != null && ethersTableDefn != null) {
                    etherMatchRow.putColumn(ethersColumnName, host.getHostName());
                    int pos = etherListRow.getFirstRow(etherMatchRow, ethersTableDefn);
                    if (pos > 0) host.setEthernetAddress
                        (etherListRow.getColumn(ethersColumnAddr, pos));
                }
                vector.quickSetElementAt(host, vIndex++);

                --chunkCount;

                hostListIndex += hostListIncrement;

            }
        } catch (DirectoryTableException te) {
            logDirTableException("LM_3009", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV21", cause);
        } catch (Exception e) {
            logException("LM_3009", "listHostsNext", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV21", cause);
        }

        if (vIndex < chunkSize) {
            vector.setSize(vIndex);
        }

        return vector;

    }

    /**
     * End the list hosts pre-fetch mode, clear uneeded memory.
     *
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException  Not authorized for this operation.
     */
    public void listHostsEnd()
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.read");

        hostListRow = null;
        hostListIndex = hostListLimit;
        etherListRow = null;
        ethersTableDefn = null;
    }

    /**
     * Set the specified host.
     *
     * @param  oHost Host to modify.
     * @param  oNewHost New version of host.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void setHost(
        HostData oHost,
        HostData oNewHost)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        If the caller is trying to change the address, ensure that the new
        address isn't already assigned to another host.
        \*-------------------------------------------------------------------*/
        if (!oHost.getNetworkAddress().equals (oNewHost.getNetworkAddress())) {

            // Find out if a host already uses this address
            HostData er =
                getHostByAddress(oNewHost.getNetworkAddress());

            // The address was in use.
            if (er != null) {
                // Report whether the address is used under the same name or by
                // a different host.
                if (er.getHostName().equals(oNewHost.getHostName())) {
                    HostException cause = new HostException("EXM_HST_SRV64");
                    throw new HostException("EXM_HST_SRV22", cause);
                } else {
                    HostException cause = new HostException("EXM_HST_SRV69");
                    throw new HostException("EXM_HST_SRV22", cause);
                }
            }

        }

        try {

            /*---------------------------------------------------------------*\
            Attempt to modify the data in the name service
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            DirectoryRow oldRow = connection.getRowInstance();
            oldRow.putColumn(hostsColumnCname, oHost.getHostName());
            oldRow.putColumn(hostsColumnAddr, oHost.getNetworkAddress());
            if (!isLdap) {
                oldRow.putColumn(hostsColumnAliases,
                    oHost.getAliases());
            }
            oldRow.putColumn(hostsColumnComment, oHost.getDescription());

            DirectoryRow newRow = connection.getRowInstance();
            newRow.putColumn(hostsColumnCname, oNewHost.getHostName());
            newRow.putColumn(hostsColumnAddr,
                oNewHost.getNetworkAddress());
            if (!isLdap) {
                newRow.putColumn(hostsColumnAliases,
                    oNewHost.getAliases());
            }

            newRow.putColumn(hostsColumnComment, oNewHost.getDescription());

            connection.modifyRow(oldRow, newRow);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV62");
            throw new HostException("EXM_HST_SRV22", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV60");
            throw new HostException("EXM_HST_SRV22", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV22", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV22", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3005", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV22", cause);
        } catch (Exception e) {
            logException("LM_3005", "setHost", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV22", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Update the ethernet address of the host in the ethers table.
        \*-------------------------------------------------------------------*/
        setEthernetAddress(oHost, oNewHost);

        /*-------------------------------------------------------------------*\
        Log the host modification
        \*-------------------------------------------------------------------*/
        String[] params = { oHost.getHostName() };
        writeLog(100, "LM_3004", "LM_3052", params, null);

        return;

    }

    /**
     * Add a host to the host list.
     *
     * @param  oHost Host to add.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void addHost(
        HostData oHost)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Verify that the address being added isn't in use by another host
        \*-------------------------------------------------------------------*/
        HostData er =
            getHostByAddress(oHost.getNetworkAddress());

        if (er != null) {
            // Report whether the address is used under the same name or by
            // a different host.
            if (er.getHostName().equals(oHost.getHostName())) {
                HostException cause = new HostException("EXM_HST_SRV64");
                throw new HostException("EXM_HST_SRV23", cause);
            } else {
                HostException cause = new HostException("EXM_HST_SRV69");
                throw new HostException("EXM_HST_SRV23", cause);
            }
        }

        try {

            /*---------------------------------------------------------------*\
            Attempt to add the data to the name service
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            DirectoryRow newEntry = connection.getRowInstance();
            newEntry.putColumn(hostsColumnCname, oHost.getHostName());
            newEntry.putColumn(hostsColumnAddr, oHost.getNetworkAddress());
            if (!isLdap) {
                newEntry.putColumn(hostsColumnAliases, oHost.getAliases());
            }
            newEntry.putColumn(hostsColumnComment,
               oHost.getDescription());
            connection.addRow(newEntry);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            HostException cause =
                    new HostException("EXM_HST_SRV64");
            throw new HostException("EXM_HST_SRV23", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV60");
            throw new HostException("EXM_HST_SRV23", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV23", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV23", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3001", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV23", cause);
        } catch (Exception e) {
            logException("LM_3001", "addHost", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV23", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Attempt to add the ethernet address of the requested host to the data
        stored in the ethers table.
        \*-------------------------------------------------------------------*/
        addEthernetAddress(oHost);

        /*-------------------------------------------------------------------*\
        Log the host addition
        \*-------------------------------------------------------------------*/
        String[] params = { oHost.getHostName(), oHost.getNetworkAddress() };
        writeLog(100, "LM_3000", "LM_3050", params, null);

    }

    /**
     * Delete a host from the host list.
     *
     * @param  oHost Host to delete.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public void deleteHost(
        HostData oHost)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        DirectoryTable   connection = null;

        /*-------------------------------------------------------------------*\
        Don't allow users to delete the localhost entry in the name service
        \*-------------------------------------------------------------------*/
        if (oHost.getHostName().equals(LOCAL_HOST_NAME)) {
            HostException cause = new HostException("EXM_HST_SRV71");
            throw new HostException("EXM_HST_SRV24", cause);
        }

        try {

            /*---------------------------------------------------------------*\
            Attempt to remove the requested data from the name service
            \*---------------------------------------------------------------*/
            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            DirectoryRow searchEntry = connection.getRowInstance();
            searchEntry.putColumn(hostsColumnCname, oHost.getHostName());
            searchEntry.putColumn(hostsColumnAddr, oHost.getNetworkAddress());
            if (!isLdap) {
                searchEntry.putColumn(hostsColumnAliases,
                    oHost.getAliases());
            }

            connection.deleteRow(searchEntry);

        } catch (DirectoryTableRowNotFoundException tnf) {
            HostException cause =
                    new HostException("EXM_HST_SRV62");
            throw new HostException("EXM_HST_SRV24", cause);
        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV60");
            throw new HostException("EXM_HST_SRV24", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                    new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV24", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                    new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV24", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3003", "hosts", te);
            HostException cause =
                    new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV24", cause);
        } catch (Exception e) {
            logException("LM_3003", "deleteHost", e);
            HostException cause =
                    new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV24", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        /*-------------------------------------------------------------------*\
        Attempt to remove the ethernet address of the requested host from the
        data stored in the ethers table.
        \*-------------------------------------------------------------------*/
        deleteEthernetAddress(oHost);

        /*-------------------------------------------------------------------*\
        Log the host deletion
        \*-------------------------------------------------------------------*/
        String[] params = { oHost.getHostName(), oHost.getNetworkAddress() };
        writeLog(100, "LM_3002", "LM_3051", params, null);

        return;

    }

    /**
     * Rename hosts with the same name as the one passed in.  With a mode
     * greater than 1 all of them are renamed, otherwise only the one with the
     * same address.  With mode 0 and more than one matching host nothing is
     * renamed.
     *
     * @param oHost Host to rename.
     * @param oNewName New name.
     * @param mode Rename mode.
     * @return Number of hosts with the old name.
     * @exception  RemoteException  General remote exception.
     * @exception  AdminException  General server exception.
     * @exception  HostAuthException Not authorized for this operation.
     */
    public int renameHost(
        HostData oHost,
        String oNewName,
        Integer mode)
    throws java.rmi.RemoteException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException
    {
        checkRights("solaris.network.hosts.write");

        /*-------------------------------------------------------------------*\
        Initialize Local Variables
        \*-------------------------------------------------------------------*/
        int modeValue = mode.intValue();
        DirectoryTable   connection = null;
        DirectoryRow nameList;
        DirectoryRow oldRow, newRow;
        int retVal = 0;

        try {

            connection = DirectoryTableFactory.getDirectoryTableInstance(scope);
            TableDefinitions tableDefn = connection.getTableDefinitionsInstance();
            tableDefn.loadTableDefinitions("hosts");
            connection.open(tableDefn);

            DirectoryRow entry = connection.getRowInstance();
            entry.putColumn(hostsColumnCname, oHost.getHostName());
            nameList = connection.getAll(entry);

            if (nameList == null) {
                throw new HostException("EXM_HST_SRV62");
            }

            if (modeValue == 0 && nameList.getNumberOfRows() > 1) {
                return nameList.getNumberOfRows();
            } else {
                retVal = nameList.getNumberOfRows();
            }

            for (int i=1; i<=nameList.getNumberOfRows(); i++) {

                if ((modeValue > 1) || oHost.getNetworkAddress().equals
                        (nameList.getColumn(hostsColumnAddr, i))) {

                    oldRow = nameList.extractRows(i,i);
                    newRow = nameList.extractRows(i,i);

                    newRow.putColumn(hostsColumnCname, oNewName);
                    connection.modifyRow(oldRow, newRow);
                }

            }

        } catch (DirectoryTableDoesNotExistException tde) {
            HostException cause =
                    new HostException("EXM_HST_SRV60");
            throw new HostException("EXM_HST_SRV25", cause);
        } catch (DirectoryTableAccessException tae) {
            logDirTableException("LM_3202", "hosts", tae);
            HostException cause =
                new HostException("EXM_HST_SRV30");
            throw new HostException("EXM_HST_SRV25", cause);
        }  catch (DirectoryTableConnectionException tce) {
            logDirTableException("LM_3203", "hosts", tce);
            HostException cause =
                new HostException("EXM_HST_SRV31");
            throw new HostException("EXM_HST_SRV25", cause);
        }  catch (DirectoryTableException te) {
            logDirTableException("LM_3007", "hosts", te);
            HostException cause =
                new HostException("EXM_HST_SRV32");
            throw new HostException("EXM_HST_SRV25", cause);
        } catch (HostException he) {
            throw new HostException("EXM_HST_SRV25", he);
        } catch (Exception e) {
            logException("LM_3007", "renameHost", e);
            HostException cause =
                new HostException("EXM_HST_SRV99", e);
            throw new HostException("EXM_HST_SRV25", cause);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        renameEthernetAddress(oHost, oNewName);

        /*-------------------------------------------------------------------*\
        Log the host rename
        \*-------------------------------------------------------------------*/
        String[] params = { oHost.getHostName(), oNewName };
        writeLog(100, "LM_3006", "LM_3053", params, null);

        return retVal;

    }

    private int mapHostColumnToNum(String columnName) throws RemoteException, AdminException {
        if (columnName == null || columnName.length() == 0) {
            throw new HostException("EXM_HST_SRV99");
        }
        if (columnName.equals("hostListComputerName")) {
            return hostsColumnCname;
        } else if (columnName.equals("hostListIPAddress")) {
            return hostsColumnAddr;
        } else if (columnName.equals("hostListAliases")) {
            return hostsColumnAliases;
        } else if (columnName.equals("hostListComment")) {
            return hostsColumnComment;
        } else if (columnName.equals("hostListEnetAddress")) {
            throw new HostException("EXM_HST_SRV67");
        } else throw new HostException("EXM_HST_SRV99");
    }

    /**
     * Check for authorization to perform operation.
     *
     * @param right Name of the right to check for.
     */
    private void checkRights(String right) throws HostAuthException {

        if (authsvc == null) {
            try {
                authsvc = (Authorization) inf.getServiceByName(
                        (authServiceClass == null ?
                            (authServiceClass = classForName("com.sun.management.viper.services.Authorization"))
                            : authServiceClass).getName());
            } catch (Exception ae) {
                throw new HostAuthException("EXM_HST_AUTHSVC_ERR", ae.getLocalizedMessage());
            }
        }

        userIdent = inf.getIdentity();
        perm = new VPermission(right);
        try {
            authsvc.checkPermission(userIdent, perm);
        } catch (Exception e) {
            throw new HostAuthException("EXM_SERVER_NOT_AUTHORIZED");
        }
    }

    /**
     * A timing object for debugging.
     */
    class StopWatch {

        Date startTime;
        Date stopTime;

        public StopWatch () {
        }

        public void start() {
            startTime = new Date();

        }

        /*
         * Returns number of seconds between start and stop.
         */
        public long stop () {
            stopTime = new Date();
            return (stopTime.getTime() -
                startTime.getTime()) / 1000;
        }

    }

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
