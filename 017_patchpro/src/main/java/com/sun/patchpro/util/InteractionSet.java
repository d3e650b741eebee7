package com.sun.patchpro.util;

/**
 * The questions an interactive detector asks the user about a host,
 * together with the answers chosen.
 */
public class InteractionSet
{
}
