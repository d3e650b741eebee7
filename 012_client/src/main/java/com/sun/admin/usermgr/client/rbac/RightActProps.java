/*
 * Properties panel for a right whose constructor and loadRight do nothing, while
 * getDiffTypeExecAttrs and updateRightActProps always return null, so callers get null instead of
 * a list or an updated RightObj.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.RightObj;

import java.util.ArrayList;

import javax.swing.JScrollPane;

public class RightActProps extends UMgrPropsPanel {
    public RightActProps(VUserMgr theApp, GenInfoPanel infoPanel,
			 JScrollPane scrollPane) {

    }

    public void loadRight(RightObj item, boolean isNew) {
    }

     public ArrayList getDiffTypeExecAttrs() {
	 return null;
     }

    public RightObj updateRightActProps(RightObj item) {
	return null;
    }
}
