package com.sun.database.simpleadapter.memory;

import java.io.Serializable;

/**
 * A node of a MemoryBTree: the record number of an object and its links.
 * Keys lower than the node's hang on the down side, higher keys on the up
 * side. A node whose key repeats carries a chain of DUPLICATE nodes on its
 * up link: the first duplicate holds the node's real up link, and the
 * following duplicates hang on each other's down links.
 */
class FieldEntry implements Serializable {

	/** Record number (handle) of the object in the object store. */
	int recordNumber;
	/** UPSIDE, DOWNSIDE, BALANCED, or DUPLICATE for a node of a duplicate chain. */
	int heavySide = MemoryBTree.BALANCED;
	FieldEntry up;
	FieldEntry down;

	/**
	 * The up link in the tree, past a duplicate chain.
	 */
	FieldEntry btreeUp() {
		if (up != null && up.heavySide == MemoryBTree.DUPLICATE)
			return up.up;
		return up;
	}

	/**
	 * Set the up link in the tree, keeping a duplicate chain in place.
	 */
	void setUp(FieldEntry node) {
		if (up != null && up.heavySide == MemoryBTree.DUPLICATE)
			up.up = node;
		else
			up = node;
	}

	/**
	 * The up link in the tree.
	 */
	FieldEntry getUp() {
		return btreeUp();
	}
}
