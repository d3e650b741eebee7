/*
 * Tests SunOSScheduleService against a crontab file in the library directory. settings writes a
 * shell script named ppsched there, names it as the schedule script in PatchProProperties, and
 * points GETSCHEDULESCMD at a cat of the crontab. Scheduling therefore appends lines to that file,
 * and listing reads them back. Each test starts from an empty crontab and checks its exact text
 * after the service's calls. The first test covers the four scheduling calls, listing and
 * clearing; the others cover lines the listing leaves out and arguments the service refuses.
 */
package com.sun.patchpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.patchpro.StandIns;
import com.sun.patchpro.model.PatchProProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scheduled jobs through the crontab: the service's scheduling script of
 * the library directory, and the command that lists the crontab, are
 * stood in for by a script and a file of the test.
 */
public class SunOSScheduleServiceTest
{
    /**
     * The file the script edits and GETSCHEDULESCMD prints. It is emptied before each test.
     */
    private static File crontab;

    @BeforeClass
    public static void settings() throws Exception
    {
        StandIns.work();
        // The library directory from InstallationParameters holds both the script and the crontab.
        // The script finds the crontab through dirname of $0, so the two must stay side by side.
        File lib = new File(InstallationParameters.getInstance().getLibraryDirectoryPath());
        lib.mkdirs();
        crontab = new File(lib, "crontab");
        // FILE adds its lines to the crontab; -r COMMAND removes the lines
        // that hold the command.
        File script = new File(lib, "ppsched");
        // touch makes sure the crontab exists for grep and cat. The removal writes to tab.new and
        // moves it over, because redirecting grep into the file it is reading would empty it
        // first.
        Files.write(script.toPath(), ("#!/bin/sh\n"
            + "tab=\"$(dirname \"$0\")/crontab\"\n"
            + "touch \"$tab\"\n"
            + "if [ \"$1\" = -r ]; then\n"
            + "  grep -v -F -e \"$2\" \"$tab\" > \"$tab.new\"; mv \"$tab.new\" \"$tab\"\n"
            + "else\n"
            + "  cat \"$1\" >> \"$tab\"\n"
            + "fi\n").getBytes());
        // Lets the file be run directly through its #! line.
        script.setExecutable(true);
        PatchProProperties.getInstance().setProperty("patchpro.command.schedule.script", "ppsched");
        // A static field, so the change holds for every service built in this class.
        SunOSScheduleService.GETSCHEDULESCMD = "/bin/cat " + crontab.getPath();
    }

    @Before
    public void emptyCrontab() throws Exception
    {
        // Truncates the file rather than deleting it, so the cat in GETSCHEDULESCMD finds a file
        // even before anything is scheduled.
        Files.write(crontab.toPath(), new byte[0]);
    }

    /**
     * Collects getCommand of each Schedule, in enumeration order.
     */
    private static Vector commands(Enumeration e)
    {
        Vector v = new Vector();
        while (e.hasMoreElements())
            v.addElement(((Schedule) e.nextElement()).getCommand());
        return v;
    }

    private static String crontab() throws Exception
    {
        return new String(Files.readAllBytes(crontab.toPath()));
    }

    @Test
    public void jobsAreScheduledListedAndCleared() throws Exception
    {
        SunOSScheduleService service = new SunOSScheduleService();
        String remove = new File(InstallationParameters.getInstance().getLibraryDirectoryPath(),
            "ppsched").getPath() + " -r ";
        // Times are HH:MM and become the crontab minute then hour, so 02:30 gives 30 2. The weekly
        // day 1 fills the fifth field, and the monthly 15 fills the third.
        service.daily("/usr/bin/daily-job", "02:30");
        service.weekly("/usr/bin/weekly-job", "03:15", "1");
        service.monthly("/usr/bin/monthly-job", "04:00", "15");
        // begin writes two lines for the same time: the command, and the script with -r and that
        // command. When the second line runs, -r removes every line holding /usr/bin/once-job,
        // both of these included.
        service.begin("/usr/bin/once-job", "05:45");
        assertEquals("30 2 * * * /usr/bin/daily-job\n"
            + "15 3 * * 1 /usr/bin/weekly-job\n"
            + "0 4 15 * * /usr/bin/monthly-job\n"
            + "45 5 * * * /usr/bin/once-job\n"
            + "45 5 * * * " + remove + "/usr/bin/once-job\n", crontab());

        // Both once-job lines are listed, so four calls give five schedules.
        assertEquals(5, commands(service.getSchedules()).size());
        // The first schedule returned for weekly-job is the weekly line, as the checks below
        // expect.
        Enumeration weekly = service.getSchedules("weekly-job");
        SunOSSchedule schedule = (SunOSSchedule) weekly.nextElement();
        assertEquals(3, schedule.getFrequency());
        // getCrontabEntry gives the line without its trailing newline.
        assertEquals("15 3 * * 1 /usr/bin/weekly-job", schedule.getCrontabEntry());

        // Clearing by schedule drops the weekly line. Clearing by the text once-job removes both
        // once-job lines, leaving only the two shown.
        service.clear(schedule);
        service.clear("once-job");
        assertEquals("30 2 * * * /usr/bin/daily-job\n0 4 15 * * /usr/bin/monthly-job\n", crontab());
    }

    // ------------------------------------------------------------------
    // Rules and error paths

    @Test
    public void crontabLinesThatAreNoSchedulesAreLeftOut() throws Exception
    {
        // Each line but the last breaks a different rule: a comment, a blank line, too few fields,
        // minute 99, a month set, a step value, and both day of month and day of week set. Only
        // the last, a weekly line, is listed.
        Files.write(crontab.toPath(), ("# a comment\n"
            + "\n"
            + "1 2 3\n"
            + "99 2 * * * /usr/bin/out-of-range\n"
            + "0 4 * 6 * /usr/bin/in-june\n"
            + "*/5 * * * * /usr/bin/every-five-minutes\n"
            + "0 1 1 * 0 /usr/bin/both-days\n"
            + "5 1 * * 0 /usr/bin/sunday-job  -x\n").getBytes());
        Vector listed = commands(new SunOSScheduleService().getSchedules());
        assertEquals(1, listed.size());
        // Everything after the fifth field stays the command, inner spacing included, as in
        // sunday-job  -x.
        assertEquals("/usr/bin/sunday-job  -x", listed.elementAt(0));
    }

    @Test
    public void badTimesDaysAndCommandsAreRefused() throws Exception
    {
        SunOSScheduleService service = new SunOSScheduleService();
        // Each row is command, time and optional weekday: hour 24, a time with no colon, one with
        // seconds, minute 60, weekday 7, and a command holding a newline that would add a second
        // crontab line.
        String[][] refused = {
            {"/usr/bin/job", "24:00", null},
            {"/usr/bin/job", "0230", null},
            {"/usr/bin/job", "02:30:00", null},
            {"/usr/bin/job", "02:60", null},
            {"/usr/bin/job", "02:30", "7"},
            {"/usr/bin/job\n* * * * * /usr/bin/other", "02:30", null}};
        for (int i = 0; i < refused.length; i++)
        {
            try
            {
                // A null weekday tries daily and any other weekday tries weekly. The time is used
                // as the fail message, so the row that got through is named.
                if (refused[i][2] == null)
                    service.daily(refused[i][0], refused[i][1]);
                else
                    service.weekly(refused[i][0], refused[i][1], refused[i][2]);
                fail(refused[i][1]);
            }
            catch (IllegalArgumentException e)
            {
            }
        }
        // The crontab is still empty, so no refused call appended anything.
        assertEquals("", crontab());
    }
}
