package com.sun.database.simpledatabase;

/**
 * Base of the access methods that keep their keys in a balanced tree.
 */
public abstract class BTree implements AccessMethod
{
}
