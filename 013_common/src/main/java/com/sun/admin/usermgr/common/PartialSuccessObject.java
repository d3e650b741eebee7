/*
 * Records which steps of a multi-step account operation failed, so a caller can report a partial
 * success rather than all or nothing. Each step has a boolean failure flag. The shadow, mailbox,
 * home directory and PDC steps can also hold the exception that caused the failure, while group,
 * autohome, userattr and alias have only a flag. Every flag starts false and every exception
 * starts null, so a new object means every step succeeded until a worker sets something. Flags and
 * exceptions are set independently of each other. Being Serializable, the object is written out
 * together with any exceptions it holds.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;

/**
 * This is the class that contains the result of a user add transaction
 * to be used by the user manager, group manager, email alias user-based manager, 
 * and net group manager.
 *
 */
public class PartialSuccessObject implements Serializable {


    /**
     * Every flag defaults to false, so a step counts as successful unless the code running it sets
     * its flag explicitly.
     */
    private boolean shadowFailed  = false;
    /**
     * Stays null unless setShadowException is called; setShadowFailed never touches it, so a cause
     * can remain after the flag is set back to false.
     */
    private Exception shadowException = null;
    private boolean groupFailed  = false;
    /**
     * Autohome, userattr and alias failures have no exception field; only the flag records them.
     */
    private boolean autohomeFailed = false;
    private boolean userattrFailed = false;
    private boolean aliasFailed  = false;
    private boolean mailboxFailed  = false;
    private Exception mailboxException = null;
    private boolean homedirFailed  = false;
    private Exception homedirException = null;
    /**
     * PDC failure, like shadow, mailbox and home directory, pairs a flag with an optional cause.
     */
    private boolean pdcFailed  = false;
    private Exception pdcException = null;


    /**
     * default contructor
     *
     */
    public PartialSuccessObject() {
    }

    /**
     * sets shadowFailed to the given value
     *
     * @param shadowFailed a boolean indicating shadow failure
     */
    public void setShadowFailed(boolean shadowFailed) {
        // Overwrites any earlier value, so only the last call counts; passing false later clears a
        // failure that was already recorded.
        this.shadowFailed = shadowFailed;
    }

    /**
     * returns true if shadowFailure occured
     *
     * @return true if shadowFailed
     */
    public boolean getShadowFailed() {
        return shadowFailed;
    }

    /**
     * sets the exception that caused failure
     *
     * @param shadowException the exception that caused failure
     */
    public void setShadowException(Exception shadowException) {
        // Stored as given, including null; the matching failure flag is left unchanged.
        this.shadowException=shadowException;
    }

    /**
     * gets the exception that caused failure
     *
     * @return the exception that caused failure
     */
    public Exception getShadowException() {
        return shadowException;
    }

    /**
     * sets groupFailed to the given value
     *
     * @param groupFailed a boolean indicating group failure
     */
    public void setGroupFailed(boolean groupFailed) {
        this.groupFailed = groupFailed;
    }

    /**
     * returns true if groupFailure occured
     *
     * @return true if groupFailed
     */
    public boolean getGroupFailed() {
        return groupFailed;
    }

    /**
     * sets autohomeFailed to the given value
     *
     * @param autohomeFailed a boolean indicating autohome failure
     */
    public void setAutohomeFailed(boolean autohomeFailed) {
        this.autohomeFailed = autohomeFailed;
    }

    /**
     * returns true if autohomeFailure occured
     *
     * @return true if autohomeFailed
     */
    public boolean getAutohomeFailed() {
        return autohomeFailed;
    }

    /**
     * sets userattrFailed to the given value
     *
     * @param userattrFailed a boolean indicating userattr failure
     */
    public void setUserattrFailed(boolean userattrFailed) {
        this.userattrFailed = userattrFailed;
    }

    /**
     * returns true if userattrFailure occured
     *
     * @return true if userattrFailed
     */
    public boolean getUserattrFailed() {
        return userattrFailed;
    }

    /**
     * sets aliasFailed to the given value
     *
     * @param aliasFailed a boolean indicating alias failure
     */
    public void setAliasFailed(boolean aliasFailed) {
        this.aliasFailed = aliasFailed;
    }

    /**
     * returns true if aliasFailure occured
     *
     * @return true if aliasFailed
     */
    public boolean getAliasFailed() {
        return aliasFailed;
    }

    /**
     * sets mailboxFailed to the given value
     *
     * @param mailboxFailed a boolean indicating mailbox failure
     */
    public void setMailboxFailed(boolean mailboxFailed) {
        this.mailboxFailed = mailboxFailed;
    }

    /**
     * returns true if mailboxFailure occured
     *
     * @return true if mailboxFailed
     */
    public boolean getMailboxFailed() {
        return mailboxFailed;
    }

    /**
     * sets the exception that caused failure
     *
     * @param mailboxException the exception that caused failure
     */
    public void setMailboxException(Exception mailboxException) {
        // Independent of setMailboxFailed, so a caller reporting a mailbox error sets both.
        this.mailboxException=mailboxException;
    }

    /**
     * gets the exception that caused failure
     *
     * @return the exception that caused failure
     */
    public Exception getMailboxException() {
        return mailboxException;
    }

    /**
     * sets homedirFailed to the given value
     *
     * @param homedirFailed a boolean indicating homedir failure
     */
    public void setHomedirFailed(boolean homedirFailed) {
        this.homedirFailed = homedirFailed;
    }

    /**
     * returns true if homedirFailure occured
     *
     * @return true if homedirFailed
     */
    public boolean getHomedirFailed() {
        return homedirFailed;
    }

    /**
     * sets the exception that caused failure
     *
     * @param homedirException the exception that caused failure
     */
    public void setHomedirException(Exception homedirException) {
        // Replaces any earlier home directory cause; only one exception per step is kept.
        this.homedirException=homedirException;
    }

    /**
     * gets the exception that caused failure
     *
     * @return the exception that caused failure
     */
    public Exception getHomedirException() {
        return homedirException;
    }
    
   /**
     * sets pdcFailed to the given value
     *
     * @param pdcFailed a boolean indicating PDC failure
     */
    public void setPdcFailed(boolean pdcFailed) {
        this.pdcFailed = pdcFailed;
    }

    /**
     * returns true if PDC failure occured
     *
     * @return true if pdcFailed
     */
    public boolean getPdcFailed() {
        return pdcFailed;
    }

    /**
     * sets the exception that caused failure
     *
     * @param pdcException the exception that caused failure
     */
    public void setPdcException(Exception pdcException) {
        this.pdcException=pdcException;
    }

    /**
     * gets the exception that caused failure
     *
     * @return the exception that caused failure
     */
    public Exception getPdcException() {
        // Returns null when no cause was recorded, even if getPdcFailed returns true.
        return pdcException;
    }
}
