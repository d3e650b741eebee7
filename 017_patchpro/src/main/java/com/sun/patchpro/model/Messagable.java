package com.sun.patchpro.model;

/**
 * Marks a class that collects the critical failure messages of a job for
 * the user.
 */
public interface Messagable
{
}
