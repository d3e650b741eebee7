package com.sun.patchpro.host;

/**
 * The view of a host that detectors are given to record what they find.
 *
 * @see Host
 */
public interface RestrictedHost
{
}
