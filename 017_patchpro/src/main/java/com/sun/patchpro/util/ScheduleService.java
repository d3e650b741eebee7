package com.sun.patchpro.util;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The jobs that the system runs at set times: those there are, adding a
 * job once or daily, weekly or monthly at a start time "hh:mm", and
 * removing jobs by their command.
 */
public interface ScheduleService
{
    /** Returns the Schedules of all jobs. */
    public Enumeration getSchedules() throws IOException;

    /** Returns the Schedules of the jobs whose command contains jobID. */
    public Enumeration getSchedules(String jobID) throws IOException;

    public void add(Schedule schedule) throws IOException, IllegalArgumentException;

    public void daily(String command, String startTime);

    public void weekly(String command, String startTime, String dayOfWeek);

    public void monthly(String command, String startTime, String dayOfMonth);

    /** Runs the command once, at the next start time, and then forgets it. */
    public void begin(String command, String startTime);

    public void clear(Schedule schedule) throws IOException;

    public void clear(String command) throws IOException;
}
