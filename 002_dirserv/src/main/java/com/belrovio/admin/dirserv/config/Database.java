/*
 * Holds descriptive data about one backend database: its name, type code, DN, location path and
 * owning Suffix, each with a plain getter and setter and no validation. DSConfigPage reads the
 * suffix to choose which tree node to refresh.
 */
package com.belrovio.admin.dirserv.config;

public class Database {

    /**
     * Until setType is called this is 0, which equals LDBM_DATABASE.
     */
    private int _type;
    private String _databaseName;
    /**
     * Null until setSuffix is called; DSConfigPage makes no tree update for a database without a
     * suffix.
     */
    private Suffix _suffix;
    private String _dn;
    private String _location;

    /**
     * Type of an LDBM database.
     */
    static public final int LDBM_DATABASE = 0;

    /**
     * Type of a chaining database.
     */
    static public final int CHAINING_DATABASE = 1;

    /**
     * Type of a database that is none of the above.
     */
    static public final int UNKNOWN_DATABASE = 2;

    /**
     * Set the name of the database.
     * @param s database name
     */
    public void setName(String s) {
        _databaseName = s;
    }

    /**
     * Returns the name of the database.
     * @return database name
     */
    public String getName() {
        return _databaseName;
    }

    /**
     * Only this side of the link is set; nothing is changed on the Suffix object.
     */
    public void setSuffix(Suffix suffix) {
        this._suffix = suffix;
    }

    public Suffix getSuffix() {
      return this._suffix;
    }

    /**
     * Set the type of the database.
     * @param i either Database.LDBM_DATABASE, Database.CHAINING_DATABASE,
     *     or Database.UNKNOWN_DATABASE
     */
    public void setType(int i) {
        // No range check: any int is stored, including values outside the three constants.
        _type = i;
    }

    /**
     * Returns the type of the database. May be one of Database.LDBM_DATABASE,
     * Database.CHAINING_DATABASE, or Database.UNKNOWN_DATABASE.
     * @return the database type
     */
    public int getType() {
        return _type;
    }

    /**
     * Set the path to the database
     * @param s the path to the database
     */
    public void setLocation(String s) {
        _location = s;
    }

    /**
     * Returns the path to the database
     * @return the path to the database
     */
    public String getLocation() {
        return _location;
    }

    /**
     * Set the DN for this database
     * @param s DN for this database
     */
    public void setDn(String s) {
        _dn = s;
    }

    /**
     * Returns the DN for this database
     * @return DN for this database
     */
    public String getDn() {
        return _dn;
    }


}
