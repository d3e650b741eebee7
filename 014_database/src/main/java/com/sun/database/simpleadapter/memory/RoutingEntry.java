package com.sun.database.simpleadapter.memory;

import java.io.Serializable;

/**
 * One step of the path taken through a MemoryBTree: the node passed and the
 * side taken from it.
 */
class RoutingEntry implements Serializable {

	FieldEntry thisStep;
	/** UPSIDE, DOWNSIDE or BALANCED (the node searched for). */
	int direction;

	RoutingEntry(FieldEntry thisStep, int direction) {
		this.thisStep = thisStep;
		this.direction = direction;
	}
}
