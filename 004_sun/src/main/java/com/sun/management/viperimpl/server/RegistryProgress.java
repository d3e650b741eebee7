package com.sun.management.viperimpl.server;

/**
 * How far the registration pass has got: elements done, elements in all,
 * and the current task.
 */
public class RegistryProgress {
    public int completed;
    public int total;
    public String task;
}
