package com.belrovio.admin.dirserv.config;

/**
 * Told when the suffixes and databases of the server change.
 */
public interface IDatabaseConfigListener {
    /** The whole configuration was read again. */
    public void databaseConfigChanged();

    public void suffixAdded(Suffix suffix);

    public void suffixDeleted(Suffix suffix);

    public void parentChanged(Suffix suffix, Suffix oldParent, Suffix newParent);

    public void rootEntryAdded(Suffix suffix);

    public void rootEntryDeleted(Suffix suffix);

    public void databaseAdded(Database database);

    public void databaseDeleted(Database database);
}
