package com.sun.patchpro.util;

/**
 * When a job runs, and the command it runs.  The frequency is 1 (once),
 * 2 (daily), 3 (weekly, on the day of the week, 0 Sunday to 6 Saturday)
 * or 4 (monthly, on the day of the month, 1 to 31); the job runs at the
 * hour (0 to 23) and minute (0 to 59).  A value not set is -1.
 */
public abstract class Schedule
{
    protected String command = null;
    protected int frequency = -1;
    protected int minute = -1;
    protected int hour = -1;
    protected int dayOfWeek = -1;
    protected int dayOfMonth = -1;

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public void setFrequency(int frequency) throws NumberOutOfRangeException
    {
        this.frequency = inRange("frequency", frequency, 1, 4);
    }

    public void setMinute(int minute) throws NumberOutOfRangeException
    {
        this.minute = inRange("minute", minute, 0, 59);
    }

    public void setHour(int hour) throws NumberOutOfRangeException
    {
        this.hour = inRange("hour", hour, 0, 23);
    }

    public void setDayOfWeek(int dayOfWeek) throws NumberOutOfRangeException
    {
        this.dayOfWeek = inRange("day of the week", dayOfWeek, 0, 6);
    }

    public void setDayOfMonth(int dayOfMonth) throws NumberOutOfRangeException
    {
        this.dayOfMonth = inRange("day of the month", dayOfMonth, 1, 31);
    }

    private static int inRange(String name, int value, int low, int high)
        throws NumberOutOfRangeException
    {
        if (value < low || value > high)
            throw new NumberOutOfRangeException("The " + name + " " + value
                + " is not between " + low + " and " + high + ".");
        return value;
    }
}
