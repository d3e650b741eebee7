package com.belrovio.admin.dirserv.config;

/**
 * The encryption of one attribute of a database: its algorithm, and what saving must do with
 * its entry.
 */
class Encryption implements Cloneable {
    /** The attribute's entry exists on the server. */
    static final int EXISTING_ATTRIBUTE = 0;
    /** The attribute's entry is to be created. */
    static final int ATTRIBUTE_TO_ADD = 1;
    /** The attribute is to be stored in clear again. */
    static final int ATTRIBUTE_TO_DELETE = 2;

    /** The algorithm, lower case, such as ckm_des3_cbc or cleartext. */
    String type;
    int state;
    boolean isDirty;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
