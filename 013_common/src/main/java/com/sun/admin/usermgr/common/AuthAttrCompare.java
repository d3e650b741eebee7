package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.sort.Compare;

import java.util.StringTokenizer;

/**
 * Implements a class to compare auth attributes objects.
 */
public class AuthAttrCompare implements Compare
{
    /**
     * Compares the authorization names of two <code>AuthAttrObj</code>
     * objects.
     *
     * @return a -1 if the first name has fewer parts, a 1 if it has more,
     *          otherwise the lexical comparison of the two names.
     */
    public final int doCompare(Object objA, Object objB) {
        AuthAttrObj  aobjA = (AuthAttrObj)objA;
        AuthAttrObj  aobjB = (AuthAttrObj)objB;
        int ret = 0;
	String attrA = aobjA.getAuthName();
	String attrB = aobjB.getAuthName();
	
	int trailingA = 0;
	int trailingB = 0;

	// Add 1 to object if name ends in "."
	if (attrA.endsWith("."))
		trailingA = 1;

	if (attrB.endsWith("."))
		trailingB = 1;

	StringTokenizer sA = new StringTokenizer(attrA, ".", true);
	StringTokenizer sB = new StringTokenizer(attrB, ".", true);

	int countA = trailingA + sA.countTokens();
	int countB = trailingB + sB.countTokens();

	// Same number of dots in name
	if (countA == countB) {
		ret = attrA.compareTo(attrB);
	// Tree A has more sub trees
	} else if (countA > countB) {
		ret = 1;
	// Tree B has more sub trees
	} else {
		ret = -1;
	}


        return ret;
    }
}
