package com.sun.database.simpleadapter.memory;

import com.sun.database.simpledatabase.BTree;
import com.sun.database.simpledatabase.BottomOfTreeException;
import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.DuplicateAlreadyStoredException;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.ObjectStore;
import com.sun.database.util.HierarchicalField;

import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * <p>This class implements a B-Tree in an in-memory adapter.
 *
 */
public class MemoryBTree extends BTree
    implements Serializable {
    
    private static final String sccs_id = "1.6";
    
    /** Size increment of indexStore when adding entries */
    static final int SIZEINCREMENT = 50;
    
    /** Field type */
    static final int BOOLEAN_T = 1;
    /** Field type */
    static final int BYTE_T = 2;
    /** Field type */
    static final int CHAR_T = 3;
    /** Field type */
    static final int DOUBLE_T = 4;
    /** Field type */
    static final int FLOAT_T = 5;
    /** Field type */
    static final int INT_T = 6;
    /** Field type */
    static final int LONG_T = 7;
    /** Field type */
    static final int SHORT_T = 8;
    /** Field type */
    static final int STRING_T = 9;

    /** A comparison result */
    static final int COMPARESHIGH = 1;
    /** A comparison result */
    static final int COMPARESLOW = -1;
    /** A comparison result */
    static final int COMPARESEQUAL = 0;

    /** Used in indicating which way in the B-Tree to travel. */
    static final int UPSIDE = 1;
    /** Used in indicating which way in the B-Tree to travel. */
    static final int DOWNSIDE = -1;
    /** Used in indicating which way in the B-Tree to travel. */
    static final int BALANCED = 0;
    /** Marks a node as a duplicate entry of another node's value. */
    static final int DUPLICATE = -2;

    /** Common return value for an object that is not in the data store. */
    static final int NOOBJECT = -1;

    /** The data store that records are inserted to, removed from, or found in. */
    ObjectStore objectStore;
    
    /** This holds the nodes that represent a current location in the B-Tree. */
    IndexStatus currentIndices;

    /** The literal name of the field which we're indexing by. */
    String keyFieldString;

    /** The field that we're indexing by. */
    HierarchicalField keyField;

    /** The value of the key field of the record currently being inserted or removed. */
    Object keyValue;

    /** The literal type of the field which we're indexing by (for conditional operation). */
    String keyFieldTypeString;

    /** The type code of the field which we're indexing by (for casts) */
    int keyFieldTypeCode;

    Vector indexStore;

    /**
     * Constructor.
     */
    public MemoryBTree(ObjectStore newObjectStore, HierarchicalField newKeyField)
    throws NoSuchFieldException {
        objectStore = newObjectStore;
        keyField = newKeyField;
        keyFieldTypeString = keyField.getType().toString();
        
        if(keyFieldTypeString.equals("boolean")) {
            keyFieldTypeCode = BOOLEAN_T;
        }
        else if(keyFieldTypeString.equals("byte")) {
            keyFieldTypeCode = BYTE_T;
        }
        else if(keyFieldTypeString.equals("char")) {
                keyFieldTypeCode = CHAR_T;
        }
        else if(keyFieldTypeString.equals("double")) {
            keyFieldTypeCode = DOUBLE_T;
        }
        else if(keyFieldTypeString.equals("float")) {
            keyFieldTypeCode = FLOAT_T;
        }
        else if(keyFieldTypeString.equals("int")) {
            keyFieldTypeCode = INT_T;
        }
        else if(keyFieldTypeString.equals("long")) {
            keyFieldTypeCode = LONG_T;
        }
        else if(keyFieldTypeString.equals("short")) {
            keyFieldTypeCode = SHORT_T;
        }
        else {
            keyFieldTypeCode = STRING_T;
        }
        currentIndices = new IndexStatus();
        indexStore = new Vector();
    }

    /**
     * This CallBack method forces the access method to destroy itself,
     * as it is for cleanup procedure.
     *
     * @exception IllegalAccessException  Thrown if the access method object does not have access to the B-Tree.
     */
    public void  destroyAccessMethod() throws IllegalAccessException {
        objectStore = null;
        indexStore = null;
    }

    /**
     * This CallBack method inserts a physical record number/heaping status into the appropriate B-Tree.
     * @param recordNumber  A number specifying the physical record number being inserted into B-Tree.
     *
     * @exception DuplicateEntryException Thrown if allowDuplicates is false and there is already a value stored for this value.
     * @exception ArrayIndexOutOfBoundsException  Thrown if the B-Tree does not have a value in the database for the value at recordNumber.
     * @exception IllegalAccessException  Thrown if the access method object does not have access to the B-Tree.
     */
    public void  insertLink(int recordNumber) throws DuplicateEntryException, ArrayIndexOutOfBoundsException, IllegalAccessException {
        Object item = objectStore.getObject(recordNumber);

        try {
            keyValue = keyField.get(item);
            
            try {
                findTreePosition(keyValue);
                if(allowDuplicates) {
                    newDuplicate(currentIndices, recordNumber);
                    duplicateInPlace = true;
                }
                else {
                    throw new DuplicateEntryException();
                }
            }
            catch(BottomOfTreeException e) {
                insertIntoTree(keyValue, recordNumber);
            }
        }
        catch (IllegalAccessException f) {
            throw new DatabaseError("MemoryBTree.insertLink():Cannot access the database.");
        }
    }

    /**
     * This CallBack method finds in the B-Tree an entry whose value equals key.
     *
     * @param key The value looked for in the B-Tree.
     * @return  A number specifying the record number for the record in the database
     *          whose value for the keyField equals key.
     *
     * @exception NoSuchObjectException Thrown if the object cannot be found.
     */
    public int findLink(Object key) throws NoSuchObjectException {
        int i;
        try {
            i = findTreePosition(key);
        }
        catch (BottomOfTreeException e) {
            throw new NoSuchObjectException();
        }
        return i;
    }

    /**
     * This CallBack method finds all records in the B-Tree with the indicated key.
     *
     * @param key contains the value of the indexed field for which to search.
     * @return an Enumeration where each object contains an integer value representing an
     *         object record number.
     *
     * @exception NoSuchObjectException Thrown if the object cannot be found.
     */
    public Enumeration findEnumeration(Object key) throws NoSuchObjectException {
        int recordNumber;

        try {
            recordNumber = findTreePosition(key);
        }
        catch (BottomOfTreeException e) {
            throw new NoSuchObjectException();
        }
        return retrieveDuplicates(recordNumber).elements();
    }

    /**
     * This CallBack method removes a record from the B-Tree.
     *
     * @param recordNumber A number specifying the physical record number being removed from the B-Tree.
     */
    public void  removeLink(int recordNumber) {
        Object item = objectStore.getObject(recordNumber);
        
        try {
            keyValue = keyField.get(item);

            try {
                currentIndices.keepRoutingSlip = true;
                findTreePosition(keyValue);
                currentIndices.modifiedNode = currentIndices.currentNode;
                FieldEntry dupe = currentIndices.currentNode.up;
                if(dupe != null && dupe.heavySide == DUPLICATE) {
                    // the record leaves the duplicate list; if it is the tree node's own, the first duplicate's takes its place
                    if(currentIndices.currentNode.recordNumber == recordNumber) {
                        currentIndices.currentNode.recordNumber = dupe.recordNumber;
                        indexStore.setElementAt(currentIndices.currentNode, dupe.recordNumber);
                    }
                    else {
                        while(dupe != null && dupe.recordNumber != recordNumber) dupe = dupe.down;
                    }
                    if(dupe != null) {
                        if(dupe.down != null) dupe.down.up = dupe.up;
                        if(dupe == currentIndices.currentNode.up) currentIndices.currentNode.up = (dupe.down != null ? dupe.down : dupe.up);
                        else dupe.up.down = dupe.down;
                    }
                    currentIndices.postBalance();
                }
                else {
                    deleteFromTree(currentIndices);
                    rebalanceTree(currentIndices);
                }
            }
            catch (BottomOfTreeException e) {
                // key not stored: discard the recorded path
                currentIndices.postBalance();
            }
        }
        catch (IllegalAccessException f) {
            throw new DatabaseError("MemoryBTree.removeLink():Cannot access the database.");
        }
    }

    /**
     * This utility method specifies to the B-Tree whether or not values can be repeated in it.
     *
     * @param flag If true, duplicates are allowed.
     */
    public void  allowDuplicates(boolean flag)
        throws DuplicateAlreadyStoredException {
        if(!flag && duplicateInPlace) {
            throw new DuplicateAlreadyStoredException();
        }
        else {
            allowDuplicates = flag;
        }
    }

    /**
     * This utility method indicates whether duplicates are allowed.
     *
     * @return true if more than one record can have the same value in this B-Tree.
     */
    public boolean  areDuplicatesAllowed() {
        return allowDuplicates;
    }
    
    private void moveUp(IndexStatus currentIndices) throws BottomOfTreeException {
        if(currentIndices.keepRoutingSlip) {
            currentIndices.routingSlip.push(new RoutingEntry(currentIndices.currentNode, UPSIDE));
        }
        
        currentIndices.modifiedNode = currentIndices.currentNode.btreeUp();
        
        if(currentIndices.modifiedNode == null) {
            throw new BottomOfTreeException();
        }
        else if(currentIndices.modifiedNode.heavySide != BALANCED) {
            currentIndices.parentNode = currentIndices.currentNode;
            currentIndices.focalNode = currentIndices.modifiedNode;
            if(currentIndices.modifiedNode.heavySide == UPSIDE) {
                currentIndices.heavyChildNode = currentIndices.focalNode.btreeUp();
            }
            else {
                currentIndices.heavyChildNode = currentIndices.focalNode.down;
            }
        }
        currentIndices.currentNode = currentIndices.modifiedNode;
    }
    
    private void newUp(IndexStatus currentIndices, int recordNumber) {
        currentIndices.modifiedNode = newRecord(currentIndices, recordNumber);
        currentIndices.currentNode.setUp(currentIndices.modifiedNode);
        rebalanceTree(currentIndices);
    }
    
    private void moveDown(IndexStatus currentIndices) throws BottomOfTreeException {
        if(currentIndices.keepRoutingSlip) {
            currentIndices.routingSlip.push(new RoutingEntry(currentIndices.currentNode, DOWNSIDE));
        }
        currentIndices.modifiedNode = currentIndices.currentNode.down;
        
        if(currentIndices.modifiedNode == null) {
            throw new BottomOfTreeException();
        }
        else if(currentIndices.modifiedNode.heavySide != BALANCED) {
            currentIndices.parentNode = currentIndices.currentNode;
            currentIndices.focalNode = currentIndices.modifiedNode;
            if(currentIndices.modifiedNode.heavySide == UPSIDE) {
                currentIndices.heavyChildNode = currentIndices.focalNode.btreeUp();
            }
            else {
                currentIndices.heavyChildNode = currentIndices.focalNode.down;
            }
        }
        currentIndices.currentNode = currentIndices.modifiedNode;
    }
    
    private void newDown(IndexStatus currentIndices, int recordNumber) {
        currentIndices.modifiedNode = newRecord(currentIndices, recordNumber);
        currentIndices.currentNode.down = currentIndices.modifiedNode;
        rebalanceTree(currentIndices);
    }
    
    private void newDuplicate(IndexStatus currentIndices, int recordNumber) {
        // Add a new duplicate to the list of duplicate values.
        FieldEntry stepAfterCurrent;
        FieldEntry equalsDown = currentIndices.currentNode;
        FieldEntry topEqualsTail = equalsDown.up;
        
        currentIndices.modifiedNode = newRecord(currentIndices, recordNumber);
        
        // if a duplicate list already hangs off the current node
        if(!((topEqualsTail == null) || (topEqualsTail.heavySide != DUPLICATE))) {
            // Walk the D side until you get a duplicate with no down reference.
            for(stepAfterCurrent = topEqualsTail; stepAfterCurrent.down != null; stepAfterCurrent = stepAfterCurrent.down);
            stepAfterCurrent.down = currentIndices.modifiedNode;
            currentIndices.modifiedNode.up = stepAfterCurrent;
        }
        // Add to as second entry
        else {
            currentIndices.modifiedNode.up = currentIndices.currentNode.up;
            currentIndices.currentNode.up = currentIndices.modifiedNode;
        }
        currentIndices.modifiedNode.heavySide = DUPLICATE;
        currentIndices.modifiedNode.down = null;
    }
    
    
    private void operateOnTree(Object keyValue, int recordNumber, IndexStatus currentIndices)
        throws BottomOfTreeException {
        int comparisonValue = COMPARESEQUAL;
        
        try {
            if(currentIndices.parentOfTop.down != null) {
                currentIndices.parentNode = currentIndices.parentOfTop;
                currentIndices.currentNode = currentIndices.parentOfTop.down;
                currentIndices.focalNode = currentIndices.parentOfTop.down;
                while(true) {
                    comparisonValue = compareAgainstRecord(keyValue, currentIndices.currentNode.recordNumber);
                    if(comparisonValue == COMPARESEQUAL) {
                        if(currentIndices.keepRoutingSlip) {
                            currentIndices.routingSlip.push(new RoutingEntry(currentIndices.currentNode, BALANCED));
                        }
                        return;
                    }
                    else switch (comparisonValue) {
                    case COMPARESLOW:
                        try {
                            moveDown(currentIndices);
                        }
                        catch(BottomOfTreeException g) {
                            if(recordNumber == NOOBJECT) {
                                throw new BottomOfTreeException();
                            }
                            else {
                                newDown(currentIndices, recordNumber);
                            }
                        }
                        break;
                    case COMPARESHIGH:
                        try {
                            moveUp(currentIndices);
                        }
                        catch(BottomOfTreeException f) {
                            if(recordNumber == NOOBJECT) {
                                throw new BottomOfTreeException();
                            }
                            else {
                                newUp(currentIndices, recordNumber);
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            else if(recordNumber == NOOBJECT) {
                throw new BottomOfTreeException();
            }
            else {
                currentIndices.currentNode = newRecord(currentIndices, recordNumber);
                currentIndices.parentOfTop.down = currentIndices.currentNode;
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new DatabaseError("MemoryBTree.operatOnTree(): Requested non-existent index.");
        }
        catch (OutOfMemoryError y) {
            throw new DatabaseError("MemoryBTree.operatOnTree(): Ran out of memory.");
        }
    }
    
    private void getSymetricSuccessor(IndexStatus currentIndices) {
        FieldEntry fe = currentIndices.modifiedNode;
        
        // follow the path on the routingSlip from the node being removed to its symetric successor
        currentIndices.routingSlip.pop();
        try {
            /* The following sequence is an improvised while loop. It exits when moveUp() or moveDown() throws a
               BottomOfTreeException, in which case the code below 'catch'ing it executes. */
            for(moveUp(currentIndices); true; moveDown(currentIndices));
        } catch(BottomOfTreeException rsche) {
            // save the symetric successor
            currentIndices.symetricSuccessor = currentIndices.currentNode;
            // restore the node being removed
            currentIndices.modifiedNode = fe;
        }
        catch (OutOfMemoryError oome) {
            throw new DatabaseError("MemoryBTree.getSymetricSuccessor(): Ran out of memory.");
        }
    }

    private void deleteFromTree(IndexStatus currentIndices) {
        if(currentIndices.modifiedNode.btreeUp() == null) {
            if(currentIndices.modifiedNode.down != null) {
                // the deleted node's down child takes its place
                currentIndices.symetricSuccessor = currentIndices.modifiedNode.down;
                currentIndices.modifiedNode.heavySide = BALANCED;
                replacePersistentNodes(currentIndices, true, true);
                currentIndices.routingSlip.pop();
            }
            else {
                int localDirection;
                FieldEntry adjacentHook;
                currentIndices.symetricSuccessor = null;
                currentIndices.routingSlip.pop();
                localDirection = ((RoutingEntry)currentIndices.routingSlip.peek()).direction;
                adjacentHook = ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep;
                if(localDirection == UPSIDE) {
                    adjacentHook.setUp(null);
                }
                else {
                    adjacentHook.down = null;
                }
            }
        }
        else if(currentIndices.modifiedNode.btreeUp().down == null) {
            currentIndices.symetricSuccessor = currentIndices.modifiedNode.btreeUp();
            ((RoutingEntry)currentIndices.routingSlip.peek()).direction = UPSIDE;

            /* the successor takes the place of the removed node, with its down link,
               keeping its own up link */
            replacePersistentNodes(currentIndices, true, false);
        }
        else {
            try {
                int localDirection = ((RoutingEntry)currentIndices.routingSlip.peek()).direction;
                FieldEntry equalHook;
                equalHook = ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep;
                
                // find the symetric successor
                getSymetricSuccessor(currentIndices);
                FieldEntry successorUp = currentIndices.symetricSuccessor.btreeUp();
                // put the successor in place of the node to be deleted, taking over its up and down links
                replacePersistentNodes(currentIndices, false, false);
                // link the parent node of the node to be deleted to the symetric successor
                if(localDirection == UPSIDE) {
                    equalHook.setUp(currentIndices.symetricSuccessor);
                }
                else {
                    equalHook.down = currentIndices.symetricSuccessor;
                }
                // the successor's former parent takes the successor's up subtree
                currentIndices.routingSlip.pop();
                if(((RoutingEntry)currentIndices.routingSlip.peek()).direction == UPSIDE) {
                    ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep.setUp(successorUp);
                }
                else {
                    ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep.down = successorUp;
                }
            }
            catch(EmptyStackException emse) {
                throw new DatabaseError("MemoryBTree.deleteFromTree(): Ran off the stack.");
            }
        }
    }
    
    /** Puts the symetric successor in place of the node being removed: copies the links and heavy side,
        replaces the node on the routing slip, and updates the focal and parent references. */
    private void replacePersistentNodes(IndexStatus currentIndices, boolean downSideV, boolean doNotCopyDown) {
        FieldEntry thisStep  = ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep;

        if(!downSideV) {
            if(currentIndices.symetricSuccessor.btreeUp() != null) {
                // hand the successor's up subtree to the node above it
                thisStep.down = currentIndices.symetricSuccessor.btreeUp();
            }
            // set S's up to U's up
            currentIndices.symetricSuccessor.setUp(currentIndices.modifiedNode.btreeUp());
        }
        
        if(!doNotCopyDown) {
            currentIndices.symetricSuccessor.down = currentIndices.modifiedNode.down;
        }
        // copy heavy side
        currentIndices.symetricSuccessor.heavySide = currentIndices.modifiedNode.heavySide;
        // fix currentNode
        currentIndices.currentNode = currentIndices.symetricSuccessor;
        // change U to S on stack
        replaceNodeOnStack(currentIndices.routingSlip, currentIndices.modifiedNode, currentIndices.symetricSuccessor);
        if(currentIndices.modifiedNode == currentIndices.focalNode) {
            currentIndices.focalNode = currentIndices.symetricSuccessor;
            currentIndices.parentNode = thisStep;
        }
        if(currentIndices.modifiedNode == currentIndices.parentNode) {
            currentIndices.parentNode = currentIndices.symetricSuccessor;
        }
    }

    private void insertIntoTree(Object keyValue, int recordNumber) {
        try {
            operateOnTree(keyValue, recordNumber,currentIndices);
        }
        catch(BottomOfTreeException e) {
            // Do nothing, since one should only know if there is or isn't result back this should be the case.
        }
    }

    private int findTreePosition(Object keyValue) throws BottomOfTreeException {
        operateOnTree(keyValue, NOOBJECT, currentIndices);
        return currentIndices.currentNode.recordNumber;
    }

    private Vector retrieveDuplicates(int key) {
        Vector duplicates = new Vector();
        FieldEntry firstDupeInDTree;
        FieldEntry firstEntry;

        firstEntry = (FieldEntry)indexStore.elementAt(key);
        duplicates.addElement(new Integer(firstEntry.recordNumber));
        firstDupeInDTree = firstEntry.up;

        if(firstDupeInDTree == null || firstDupeInDTree.heavySide != DUPLICATE) {
            return duplicates;
        }
        else {
            duplicates.addElement(new Integer(firstDupeInDTree.recordNumber));
            while(firstDupeInDTree.down != null) {
                firstDupeInDTree = firstDupeInDTree.down;
                duplicates.addElement(new Integer(firstDupeInDTree.recordNumber));
            }
            return duplicates;
        }
    }

    private void replaceNodeOnStack(Stack s, FieldEntry whom, FieldEntry with) {
        Stack bypass = new Stack();
        RoutingEntry re;

        // advance up the stack until nodeToReplace is found
        while(!s.isEmpty()) {
            re = (RoutingEntry)s.pop();
            if(re.thisStep.recordNumber != whom.recordNumber) {
                bypass.push(re);
                continue;
            }
            // change nodeToReplace on the stack
            re.thisStep = with;
            // swap the incoming link
            RoutingEntry incoming = (RoutingEntry)s.peek();
            if(incoming.direction == UPSIDE) {
                incoming.thisStep.setUp(with);
            }
            else {
                incoming.thisStep.down = with;
            }
            s.push(re);
            break;
        }

        // rebuild the stack
        while(!bypass.isEmpty()) {
            s.push(bypass.pop());
        }
    }

    private void adjustHeavySides(IndexStatus currentIndices) {
        RoutingEntry test;
        
        if(currentIndices.keepRoutingSlip) {
            while(!currentIndices.routingSlip.empty()) {
                test = (RoutingEntry)currentIndices.routingSlip.peek();
                
                if(test.thisStep.heavySide == BALANCED) {
                    currentIndices.focalNode = test.thisStep;
                    
                    if(test.direction == UPSIDE) {
                        currentIndices.heavyChildNode = currentIndices.focalNode.down;
                    }
                    else {
                        currentIndices.heavyChildNode = currentIndices.focalNode.btreeUp();
                    }
                    break;
                }
                else {
                    if(test.thisStep.heavySide == -test.direction) {
                        currentIndices.focalNode = test.thisStep;
                        if(test.direction == UPSIDE) {
                            currentIndices.heavyChildNode = currentIndices.focalNode.down;
                        }
                        else {
                            currentIndices.heavyChildNode = currentIndices.focalNode.btreeUp();
                        }
                        break;
                    }
                    else {
                        test.thisStep.heavySide = BALANCED;
                        currentIndices.routingSlip.pop();
                    }
                }
            }
        }
        else {
            if(compareAgainstRecord(keyValue, currentIndices.focalNode.recordNumber) == COMPARESLOW) {
                currentIndices.currentNode = currentIndices.focalNode.down;
            }
            else {
                currentIndices.currentNode = currentIndices.focalNode.btreeUp();
                if(currentIndices.currentNode != null) {
                    if(currentIndices.currentNode.heavySide == DUPLICATE) {
                        currentIndices.currentNode = currentIndices.currentNode.btreeUp();
                    }
                }
            }
            currentIndices.heavyChildNode = currentIndices.currentNode;
            while(currentIndices.currentNode != currentIndices.modifiedNode) {
                if(compareAgainstRecord(keyValue, currentIndices.currentNode.recordNumber) == COMPARESLOW) {
                    currentIndices.currentNode.heavySide = DOWNSIDE;
                    currentIndices.currentNode = currentIndices.currentNode.down;
                }
                else {
                    currentIndices.currentNode.heavySide = UPSIDE;
                    currentIndices.currentNode = currentIndices.currentNode.btreeUp();
                }
            }
        }
    }

    private void singleRotation(IndexStatus currentIndices, int heavySide) {
        currentIndices.currentNode = currentIndices.heavyChildNode;
        
        if(heavySide == UPSIDE) {
            currentIndices.focalNode.setUp(currentIndices.heavyChildNode.down);
            currentIndices.heavyChildNode.down = currentIndices.focalNode;
        }
        else {
            currentIndices.focalNode.down = currentIndices.heavyChildNode.btreeUp();
            currentIndices.heavyChildNode.setUp(currentIndices.focalNode);
        }
        currentIndices.focalNode.heavySide = BALANCED;
        currentIndices.heavyChildNode.heavySide = BALANCED;
    }
    
    private void doubleRotation(IndexStatus currentIndices, int heavySide) {
        if(heavySide == UPSIDE) {
            currentIndices.currentNode = currentIndices.heavyChildNode.down;
            
            currentIndices.heavyChildNode.down = currentIndices.currentNode.btreeUp();
            currentIndices.currentNode.setUp(currentIndices.heavyChildNode);
            
            currentIndices.focalNode.setUp(currentIndices.currentNode.down);
            currentIndices.currentNode.down = currentIndices.focalNode;
        }
        else {
            currentIndices.currentNode = currentIndices.heavyChildNode.btreeUp();
            
            currentIndices.heavyChildNode.setUp(currentIndices.currentNode.down);
            currentIndices.currentNode.down = currentIndices.heavyChildNode;
            
            currentIndices.focalNode.down = currentIndices.currentNode.btreeUp();
            currentIndices.currentNode.setUp(currentIndices.focalNode);
        }
        if(currentIndices.currentNode.heavySide == heavySide) {
            currentIndices.focalNode.heavySide = -heavySide;
            currentIndices.heavyChildNode.heavySide = BALANCED;
        }
        else if(currentIndices.currentNode.heavySide == -heavySide) {
            currentIndices.focalNode.heavySide = BALANCED;
            currentIndices.heavyChildNode.heavySide = heavySide;
        }
        else {
            currentIndices.focalNode.heavySide = BALANCED;
            currentIndices.heavyChildNode.heavySide = BALANCED;
        }
        currentIndices.currentNode.heavySide = BALANCED;
    }
    
    private void cleanupRebalance(IndexStatus currentIndices) {
        if(currentIndices.keepRoutingSlip) {
            // the focal node's entry is already off the routing slip: its parent is on top
            currentIndices.parentNode = ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep;
        }
        if(currentIndices.focalNode == currentIndices.parentNode.btreeUp()) {
            currentIndices.parentNode.setUp(currentIndices.currentNode);
        }
        else {
            currentIndices.parentNode.down = currentIndices.currentNode;
        }
    }

    private void rebalanceTree(IndexStatus currentIndices) {
        if(currentIndices.keepRoutingSlip) {
            adjustHeavySides(currentIndices);
            
            while(!currentIndices.routingSlip.empty() && !doAppropriateRotation(currentIndices, -((RoutingEntry)currentIndices.routingSlip.pop()).direction)) {
                /* This sequence pops the path up the stack for rebalancing. */
                try {
                    RoutingEntry re = (RoutingEntry)currentIndices.routingSlip.peek();
                    currentIndices.focalNode = re.thisStep;
                    
                    // the side opposite the one that shrank may now be too heavy
                    if(re.direction == UPSIDE) {
                        currentIndices.heavyChildNode = currentIndices.focalNode.down;
                    }
                    else {
                        currentIndices.heavyChildNode = currentIndices.focalNode.btreeUp();
                    }
                    
                    currentIndices.parentNode = ((RoutingEntry)currentIndices.routingSlip.peek()).thisStep;
                }
                catch(EmptyStackException r) {
                } // the routingSlip is empty, nothing to restore further up
            }
        }
        else {
            adjustHeavySides(currentIndices);
            
            doAppropriateRotation(currentIndices, (compareAgainstRecord(keyValue, currentIndices.focalNode.recordNumber) == COMPARESLOW ? DOWNSIDE : UPSIDE));
        }
        currentIndices.postBalance();
    }
    
    private boolean doAppropriateRotation(IndexStatus currentIndices, int heavySide) {
        boolean ret_val;
        int pop = 0;
        
        if(currentIndices.focalNode.heavySide == heavySide) {
            ret_val = false;
            if(currentIndices.heavyChildNode.heavySide == heavySide) {
                singleRotation(currentIndices, heavySide);
            }
            else if(currentIndices.heavyChildNode.heavySide == BALANCED) {
                // only after a removal: the rotated subtree keeps its height
                singleRotation(currentIndices, heavySide);
                currentIndices.focalNode.heavySide = heavySide;
                currentIndices.heavyChildNode.heavySide = -heavySide;
                ret_val = true;
            }
            else {
                doubleRotation(currentIndices, heavySide);
            }
            cleanupRebalance(currentIndices);
        }
        else if(currentIndices.focalNode.heavySide == -heavySide) {
            currentIndices.focalNode.heavySide = BALANCED;
            ret_val = false;
        }
        else {
            currentIndices.focalNode.heavySide = heavySide;
            ret_val = true;
        }
        return ret_val;
    }
    
    private int compareAgainstRecord(Object keyValue, int recordNumber) {
        Object modifiedValue = objectStore.getObjectFieldValue(keyField, recordNumber);
        int result;
        
        switch (keyFieldTypeCode) {
        case BOOLEAN_T:
            result = compareByType(((Boolean)keyValue).booleanValue() ? 1L : 0L, ((Boolean)modifiedValue).booleanValue() ? 1L : 0L);
            break;
        case BYTE_T:
            result = compareByType(((Byte)keyValue).longValue(), objectStore.getObjectFieldLong(keyField, recordNumber));
            break;
        case CHAR_T:
            result = compareByType((Character)keyValue, objectStore.getObjectFieldChar(keyField, recordNumber));
            break;
        case DOUBLE_T:
            result = compareByType(((Double)keyValue).doubleValue(), objectStore.getObjectFieldDouble(keyField, recordNumber));
            break;
        case FLOAT_T:
            result = compareByType(((Float)keyValue).doubleValue(), objectStore.getObjectFieldDouble(keyField, recordNumber));
            break;
        case INT_T:
            result = compareByType(((Integer)keyValue).longValue(), objectStore.getObjectFieldLong(keyField, recordNumber));
           break;
       case LONG_T:
           result = compareByType(((Long)keyValue).longValue(), objectStore.getObjectFieldLong(keyField, recordNumber));
           break;
       case SHORT_T:
           result = compareByType(((Short)keyValue).longValue(), objectStore.getObjectFieldLong(keyField, recordNumber));
           break;
        default:
            result = compareByType((String)keyValue, ((String)modifiedValue));
        }
        return result;
    }
    
    private int compareByType(long newKey, long current) {
        if(newKey > current) {
            return COMPARESHIGH;
        }
        else if(newKey < current) {
            return COMPARESLOW;
        }
        else {
            return COMPARESEQUAL;
        }
    }
    
    private int compareByType(Character newKey, char capital) {
        if(newKey.charValue() > capital) {
            return COMPARESHIGH;
        }
        else if(newKey.charValue() < capital) {
            return COMPARESLOW;
        }
        else {
            return COMPARESEQUAL;
        }
    }
    
    private int compareByType(double newKey, double current) {
        if(newKey > current) {
            return COMPARESHIGH;
        }
        else if(newKey < current) {
            return COMPARESLOW;
        }
        else {
            return COMPARESEQUAL;
        }
    }
    
    private int compareByType(String newKey, String current) {
        int fieldVComparison = newKey.compareTo(current);
        
        if(fieldVComparison > 0) {
            return COMPARESHIGH;
        }
        else if(fieldVComparison < 0) {
            return COMPARESLOW;
        }
        else {
            return COMPARESEQUAL;
        }
    }
    
    private FieldEntry newRecord(IndexStatus TreeStatus, int recordNumber) {
        FieldEntry newFE = null;
        
        TreeStatus.databaseSize++;
        
        if(recordNumber > TreeStatus.databaseSize) {
            throw new DatabaseError("MemoryBTree.newRecord():index store database size out of sync with object store.");
        }
        else {
            if(indexStore.capacity() <= TreeStatus.databaseSize) {
                indexStore.ensureCapacity(TreeStatus.databaseSize + SIZEINCREMENT);
            }
            newFE = new FieldEntry();
            newFE.recordNumber = recordNumber;
        }
        
        try {
            if(indexStore.size() <= recordNumber) {
                indexStore.setSize(recordNumber + 1);
            }
            indexStore.setElementAt(newFE, recordNumber);
            return newFE;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new DatabaseError("MemoryBTree.newRecord(): caught unexpected exception, " + e.getMessage() + ".");
        }
    }

    boolean allowDuplicates = false;
    boolean duplicateInPlace = false;
    
}
