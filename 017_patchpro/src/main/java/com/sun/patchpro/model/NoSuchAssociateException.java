package com.sun.patchpro.model;

/**
 * Thrown when a host has no associate with the given network address.
 */
public class NoSuchAssociateException extends PatchProException
{
    public NoSuchAssociateException(String address)
    {
        super("No associate host has the address " + address + ".");
    }
}
