/*
 * Abstract Swing panel whose subclasses implement dialogDataInitialize and dialogDataExchange on a
 * data object; the latter may throw HostException.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.hostmgr.common.HostException;

import javax.swing.JPanel;

public abstract class AbstractPropsPanel extends JPanel {

    protected abstract void dialogDataExchange(Object data) throws HostException;
    protected abstract void dialogDataInitialize(Object data);

}
