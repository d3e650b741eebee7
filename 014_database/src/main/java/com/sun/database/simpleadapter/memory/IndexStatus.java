package com.sun.database.simpleadapter.memory;

import java.io.Serializable;
import java.util.Stack;

/**
 * The working state of a MemoryBTree: the anchor above the root, the nodes
 * met while inserting, removing and rebalancing, and, for a removal, the
 * path taken (routing slip).
 */
class IndexStatus implements Serializable {

	/** Anchor node: the root of the tree is its down link. */
	FieldEntry parentOfTop = new FieldEntry();
	FieldEntry currentNode;
	FieldEntry modifiedNode;
	FieldEntry parentNode;
	FieldEntry focalNode;
	FieldEntry heavyChildNode;
	FieldEntry symetricSuccessor;
	/** Path from the anchor down to the current node. */
	Stack routingSlip = new Stack();
	/** True while a removal records its path on the routing slip. */
	boolean keepRoutingSlip = false;
	/** Number of entries ever created in the index store. */
	int databaseSize = 0;

	IndexStatus() {
		postBalance();
	}

	/**
	 * Reset the working state after an insertion or a removal: the routing
	 * slip holds only the anchor again.
	 */
	void postBalance() {
		keepRoutingSlip = false;
		routingSlip.removeAllElements();
		routingSlip.push(new RoutingEntry(parentOfTop, MemoryBTree.DOWNSIDE));
		parentOfTop.heavySide = MemoryBTree.BALANCED;
		parentOfTop.up = null;
		currentNode = modifiedNode = parentNode = focalNode = null;
		heavyChildNode = symetricSuccessor = null;
	}
}
