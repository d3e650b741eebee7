package com.sun.management.viper.util;

/**
 * A debug implementation that Debug hands its trace messages to.
 * It decides which levels it shows and where.
 */
public interface VDebug {

    /**
     * Reports a message on a debug channel.
     *
     * @param channel   name of the reporting part
     * @param level     Debug.INFORMATION, Debug.WARNING or Debug.ERROR
     * @param message   the message
     * @param t         the cause, or null
     */
    public void trace(String channel, int level, String message, Throwable t);

    /**
     * Sets the lowest level that is reported; Debug.NONE reports nothing.
     */
    public void setDebugLevel(int newLevel);

    public int getDebugLevel();
}
