package com.sun.patchpro.util;

import java.util.StringTokenizer;

/**
 * A schedule as a line of a crontab: minute, hour, day of the month,
 * month, day of the week (each a number or "*") and the command.  A
 * monthly job has its day of the month, a weekly one its day of the
 * week; a daily or one-time job has neither.  A crontab names no
 * one-time jobs: a line read from it is monthly, weekly or daily.
 */
public class SunOSSchedule extends Schedule
{
    private static final String ANY = "*";

    // A line that is empty, a comment, names a month, or both a day of
    // the month and of the week, is no schedule of this kind.
    private boolean isSchedule = true;

    public SunOSSchedule()
    {
    }

    /**
     * Reads a crontab line.
     *
     * @exception NumberOutOfRangeException if a number is out of its range
     * @exception IllegalArgumentException if the line has too few fields,
     *            or a field is neither a number nor "*"
     */
    public SunOSSchedule(String crontabLine) throws NumberOutOfRangeException
    {
        String line = crontabLine.trim();
        if (line.length() == 0 || line.startsWith("#"))
        {
            isSchedule = false;
            return;
        }
        StringTokenizer st = new StringTokenizer(line);
        String[] field = new String[5];
        for (int i = 0; i < field.length; i++)
        {
            if (!st.hasMoreTokens())
                throw new IllegalArgumentException("Too few fields: " + crontabLine);
            field[i] = st.nextToken();
        }
        if (!st.hasMoreTokens())
            throw new IllegalArgumentException("No command: " + crontabLine);

        if (!field[0].equals(ANY))
            setMinute(Integer.parseInt(field[0]));
        if (!field[1].equals(ANY))
            setHour(Integer.parseInt(field[1]));
        if (!field[2].equals(ANY))
            setDayOfMonth(Integer.parseInt(field[2]));
        if (!field[3].equals(ANY))
        {
            Integer.parseInt(field[3]);
            isSchedule = false;
        }
        if (!field[4].equals(ANY))
            setDayOfWeek(Integer.parseInt(field[4]));

        // The command is the rest of the line, as it stands.
        int at = 0;
        for (int i = 0; i < field.length; i++)
            at = line.indexOf(field[i], at) + field[i].length();
        setCommand(line.substring(at).trim());

        if (dayOfMonth >= 0 && dayOfWeek >= 0)
            isSchedule = false;
        else if (dayOfMonth >= 0)
            setFrequency(4);
        else
            setFrequency(dayOfWeek >= 0 ? 3 : 2);
    }

    /**
     * Returns true if this is a job at a time of day, with its day where
     * its frequency needs one, and a command.
     */
    public boolean isComplete()
    {
        return isSchedule && command != null && command.length() > 0
            && frequency >= 1 && hour >= 0 && minute >= 0
            && (frequency != 3 || dayOfWeek >= 0)
            && (frequency != 4 || dayOfMonth >= 0);
    }

    /**
     * Returns the crontab line of the schedule.
     */
    public String getCrontabEntry()
    {
        return minute + " " + hour + " "
            + (frequency == 4 ? String.valueOf(dayOfMonth) : ANY) + " " + ANY + " "
            + (frequency == 3 ? String.valueOf(dayOfWeek) : ANY) + " " + command;
    }

    public SunOSSchedule cloneSunOSSchedule()
    {
        SunOSSchedule copy = new SunOSSchedule();
        copy.command = command;
        copy.frequency = frequency;
        copy.minute = minute;
        copy.hour = hour;
        copy.dayOfWeek = dayOfWeek;
        copy.dayOfMonth = dayOfMonth;
        copy.isSchedule = isSchedule;
        return copy;
    }
}
