package com.sun.patchpro.util;

/**
 * Thrown when a number of a schedule (a minute, hour, day or frequency)
 * is outside its range.
 */
public class NumberOutOfRangeException extends Exception
{
    public NumberOutOfRangeException(String message)
    {
        super(message);
    }
}
