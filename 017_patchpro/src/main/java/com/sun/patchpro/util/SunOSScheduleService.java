/*
 * Reads and edits the current user's cron table. getSchedules runs "crontab -l" and parses each
 * output line into a SunOSSchedule. daily, weekly, monthly and begin build a SunOSSchedule with a
 * frequency code and set its hour and minute through setTime. add then hands it to execute, which
 * writes the crontab line(s) to a temp file and runs the schedule script on that file. clear runs
 * the same script with "-r" and a command. Each constructor call resets the static inTest flag.
 * When that flag is set, the edit paths print the script invocation instead of running it.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class SunOSScheduleService implements ScheduleService {

    private InstallationParameters instParms = null;
    /**
     * Shared by all instances and overwritten by every constructor call from the patchpro.debug
     * property, so the last instance created decides test mode for all.
     */
    protected static boolean inTest = false;
    /**
     * Passed to Runtime.exec(String), which splits it on whitespace into program and arguments.
     */
    protected static String GETSCHEDULESCMD = "/usr/bin/crontab -l";
    private File commandDirFile;
    /**
     * Overwritten by daily, weekly, monthly, begin and both clear methods; only the clear methods
     * read it back.
     */
    private String command;
    private String scheduleCommandPath;
    private String schedScript;

    private PatchProProperties properties = PatchProProperties.getInstance();
    private PatchProLog log = PatchProLog.getInstance();

    private static final String COMMANDFILEPREFIX = "pprosched";
    private static final String COMMANDFILESUFFIX = "";
    private static final String CANNOTCLEARJOB = "Cannot clear scheduled job.";

    // Constructor
    public SunOSScheduleService() {
        instParms = InstallationParameters.getInstance();
        command = "";
        String debugProp = properties.getProperty("patchpro.debug");
        // Only the exact string "true" enables test mode; "TRUE" or " true" leave it off.
        inTest = (debugProp.compareTo("true") == 0);
        schedScript = properties.getProperty("patchpro.command.schedule.script");
        String installDir = instParms.getLibraryDirectoryPath();
        // The library directory path, the platform separator and the script property value are
        // joined into one path string; add and clear use this path to run the script.
        scheduleCommandPath = (new StringBuffer()).append(installDir)
                .append(File.separator).append(schedScript).toString();
        // execute creates its temp files in this directory, next to the schedule script.
        commandDirFile = new File(installDir);
        if (inTest) {
            System.out.println("SunOSScheduleService: installDirectory = " +
                    instParms.getLibraryDirectoryPath());
            System.out.println("SunOSScheduleService: schedScript = " + schedScript);
        }
    }

    /**
     * getSchedules
     *
     * Get all the crontab jobs
     *
     * @throws IOException
     */
    public Enumeration getSchedules() throws IOException {

        // The child's output is read until end of stream; its error stream is only closed, never
        // read.
        Process process = Runtime.getRuntime().exec(GETSCHEDULESCMD);
        InputStream input = process.getInputStream();
        InputStream stdErr = process.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        Vector schedules = new Vector();
        String line;
        int lineNumber = 0;
        // Every output line is counted, including skipped ones, so logged numbers match the line's
        // position in the crontab listing.
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // Construct a new SunOSSchedule
	    SunOSSchedule schedule;
            try {
                schedule = new SunOSSchedule(line);
                // Lines that parse but are not complete are dropped without a log entry.
                if (schedule.isComplete()) {
                    schedules.add(schedule);
                }
            } catch (NumberOutOfRangeException e) {
		log.println(this,4,"Crontab line "+
                    lineNumber + " contains an out-of-range number");
            } catch (IllegalArgumentException iae) {
		log.println(this,4,"Crontab line "+
			lineNumber+" is corrupt");
            }
        }
        input.close();
        stdErr.close();
        // Entries come back in the order crontab printed them.
        return schedules.elements();
    }

    /**
     * getSchedules
     *
     * Get all the crontab jobs whose command contains the given text
     *
     * @throws IOException
     */
    public Enumeration getSchedules( String jobID) throws IOException {

        Process process = Runtime.getRuntime().exec(GETSCHEDULESCMD);
        InputStream input = process.getInputStream();
        InputStream stdErr = process.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        Vector schedules = new Vector();
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // Construct a new SunOSSchedule
	    SunOSSchedule schedule;
            try {
                schedule = new SunOSSchedule(line);
                // Plain substring test: jobID "abc" matches any command containing "abc", and an
                // empty jobID matches every complete entry.
                if (schedule.isComplete()
                        && (schedule.getCommand().indexOf(jobID)) >= 0) {
                    schedules.add(schedule);
                }
            } catch (NumberOutOfRangeException e) {
		log.println(this,4,"Crontab line "+
                    lineNumber + " contains an out-of-range number");
            } catch (IllegalArgumentException iae) {
		log.println(this,4,"Crontab line "+
			lineNumber+" is corrupt");
            }
        }
        input.close();
        stdErr.close();
        return schedules.elements();
    }

    /**
     * add
     * add a new entry into the crontab
     */
    public void add(Schedule schedule) throws IOException,
            IllegalArgumentException {

            // A Schedule that is not a SunOSSchedule fails here with ClassCastException.
            execute( (SunOSSchedule) schedule);
    }

    /**
    * daily
    * add a new entry into the crontab for daily execution
    */
    public void daily(String command, String startTime)
   {
      SunOSSchedule sunosSchedule = new SunOSSchedule();
      this.command = command;
      sunosSchedule.setCommand(command);
      try {
         // Frequency codes as used by these four methods: 1 one-time, 2 daily, 3 weekly, 4
         // monthly; execute treats 1 specially.
         sunosSchedule.setFrequency(2);
         setTime(startTime, sunosSchedule);
         add(sunosSchedule);
      } catch (Exception e) {
         // Every failure, including time-format errors and IOException from running the script,
         // reaches the caller as IllegalArgumentException carrying only the original message.
         throw new IllegalArgumentException(e.getMessage());
      }
   }

    /**
    * weekly
    * add a new entry into the crontab for weekly execution
    */
    public void weekly(String command, String startTime, String dayOfWeek)
   {
      SunOSSchedule sunosSchedule = new SunOSSchedule();
      this.command = command;
      sunosSchedule.setCommand(command);
      try {
       sunosSchedule.setFrequency(3);
       // The day must be a decimal number string; a value such as "Mon" raises
       // NumberFormatException, which is rethrown as IllegalArgumentException.
       sunosSchedule.setDayOfWeek(Integer.parseInt(dayOfWeek));
         setTime(startTime, sunosSchedule);
         add(sunosSchedule);
      } catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

    /**
    * monthly
    * add a new entry into the crontab for monthly execution
    */
    public void monthly(String command, String startTime, String dayOfMonth)
   {
      SunOSSchedule sunosSchedule = new SunOSSchedule();
      this.command = command;
      sunosSchedule.setCommand(command);
      try {
         sunosSchedule.setFrequency(4);
         sunosSchedule.setDayOfMonth(Integer.parseInt(dayOfMonth));
         setTime(startTime, sunosSchedule);
         add(sunosSchedule);
      } catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

    /**
    * begin add a new entry into the crontab for one-time execution
    */
    public void begin(String command, String startTime)
   {
      SunOSSchedule sunosSchedule = new SunOSSchedule();
      this.command = command;
      sunosSchedule.setCommand(command);
      try {
         // Frequency 1 makes execute add a second crontab line that removes this job when it
         // fires.
         sunosSchedule.setFrequency(1);
         setTime(startTime, sunosSchedule);
         add(sunosSchedule);
      } catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

    /**
    * clear
    * remove the specified job from the scheduling service
    * @param    Schedule
    * @return   void
    */
    public void clear(Schedule schedule) throws IOException
    {
        this.command = schedule.getCommand();
        try {
            Process process = null;
            InputStream input = null;
            InputStream errorStream = null;
            // The command is one argv element, not split on spaces, so the script receives it
            // whole after "-r".
            String[] commands =  {scheduleCommandPath, "-r", command};
            if (inTest) {
                System.out.println("executing " + commands[0] + " " + commands[1] + " " + commands[2]);
            } else {
                process = Runtime.getRuntime().exec(commands);
                input = process.getInputStream();
                errorStream = process.getErrorStream();
                // Waits for the script to finish; its exit status is not examined here.
                process.waitFor();
                if (input != null) {
                    input.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        } catch (Exception exc) {
            log.println(this,4,
                "Could not clear job containing \"" +
                command + "\"");
            throw new IOException(CANNOTCLEARJOB);
        }
    }

    /**
    * clear
    * remove the specified job from the scheduling service
    * @param    command command to remove
    */
    public void clear(String command) throws IOException
    {
        this.command = command;
        try {
            Process process = null;
            InputStream input = null;
            InputStream errorStream = null;
            // Built only for the test-mode printout; the real call uses the argument array below.
            String commandStr = (new StringBuffer()).append(scheduleCommandPath).append(" -r ").append(command).toString();
            String[] commands = {scheduleCommandPath, "-r", command};
            if (inTest) {
                System.out.println("executing " + commandStr);
            } else {
                process = Runtime.getRuntime().exec(commands);
                input = process.getInputStream();
                errorStream = process.getErrorStream();
                process.waitFor();
                if (input != null) {
                    input.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        } catch (Exception exc) {
            log.println(this,4,
                "Could not clear job containing \"" +
                command + "\"");
            throw new IOException(CANNOTCLEARJOB);
        }
    }

    /**
     * execute
     * Write the crontab lines out to a temporary file and pass it to the
     * scheduling script.
     *
     * @param SunOSSchedule
     * @throws IOException
     */
    private void execute(SunOSSchedule schedule) throws IOException,
            IllegalArgumentException {
        // A newline in the command would spill into extra crontab lines, so such commands are
        // rejected before anything is written.
        checkSingleLine(schedule.getCommand());
        String scheduleString = schedule.getCrontabEntry();
        String removeScheduleString = "";
        // The temp file gets the "pprosched" prefix plus a generated part, with no suffix, inside
        // the library directory.
        File tmpFile = File.createTempFile(COMMANDFILEPREFIX, COMMANDFILESUFFIX,
                                           commandDirFile);
        FileOutputStream tmpFileStream = new FileOutputStream(tmpFile);
        PrintStream tmpFilePrintStream = new PrintStream(tmpFileStream);
        tmpFilePrintStream.println(scheduleString);

        // Try to delete the temporary file even in abnormal exit.
        // The file is also deleted explicitly below.
        tmpFile.deleteOnExit();

        // Construct a "clear" line to go with one-time entries
        // This is the removeAfterExecution usage
        if (schedule.getFrequency() == 1) {
            // The clone keeps the same time fields. Only its command changes, to the script path
            // followed by " -r " and the original command. For command "x", cron runs both "x" and
            // "<script path> -r x" at that moment.
            SunOSSchedule sunosSchedule = schedule.cloneSunOSSchedule();
            String cmd = schedule.getCommand();
            sunosSchedule.setCommand(
                    (new StringBuffer()).append(scheduleCommandPath)
                    .append(" -r ").append(cmd).toString());
            removeScheduleString = sunosSchedule.getCrontabEntry();
            tmpFilePrintStream.println(removeScheduleString);
        }
        tmpFilePrintStream.close();

        // Issue command...
        String commandArray = (new StringBuffer()).append(
                scheduleCommandPath).append(" ").append(tmpFile.getPath()).
                toString();

        // Check if in test mode...
        if (inTest) {
            System.out.println("stored    " + scheduleString);
            System.out.println("   and    " + removeScheduleString);
            System.out.println("executing " + commandArray);
        } else {
            Process process = Runtime.getRuntime().exec(commandArray);

            try {
                process.waitFor();
            } catch (InterruptedException intex) {
                // An interrupted wait or a nonzero exit throws before the delete block below. The
                // temp file is then left for deleteOnExit.
                throw new IOException("Crontab edit was interrupted.");
            }
            // The script signals failure through a nonzero exit code, which becomes an
            // IOException.
            if (process.exitValue() != 0) {
                throw new IOException("Failed to process crontab");
            }
        }
        try {
            // Regardless of what happened, delete the temporary file here.
            tmpFile.delete();
        } catch (Exception delEx) {
            log.println(this,7,
                "Exception thrown trying to delete \"" +
                tmpFile.getPath() + "\"");
        } finally {
            // If the file is still there, remove it with /usr/bin/rm.
            if (tmpFile.exists()) {
                // Fallback for when File.delete left the file in place; this runs as a separate
                // process and waits for it.
                Process rmprocess = Runtime.getRuntime().exec(
                        new StringBuffer("/usr/bin/rm ").append(tmpFile.getPath()).toString());
                try {
                    rmprocess.waitFor();
                } catch (InterruptedException intex) {
                    log.println(this,7,
                        "Could not rm \"" + tmpFile.getPath() + "\"");
                }
            }
        }
    }

    /**
     * Ensures that a command occupies a single crontab line.
     */
    private static void checkSingleLine(String cmd) {
        // A null command passes this check; both LF and CR are rejected.
        if (cmd != null && (cmd.indexOf('\n') >= 0 || cmd.indexOf('\r') >= 0)) {
            throw new IllegalArgumentException("Command must be a single line");
        }
    }

    /**
     * setTime
     * Set time for scheduled execution
     *
     * This method parses the hour and minute time string into two integers for
     * the cron job entry.
     *
     * @param    String start time in the format hh:mm
     * @param    Schedule
     * @throws   Exception if there is parsing problem
     * @return   void
     */
    protected void setTime(String startTime, Schedule schedule) throws
            Exception {
        // Exactly one colon is required: "12:30" passes, while "1230" and "12:30:00" throw.
        if (startTime.indexOf(":") == -1 ||
                startTime.indexOf(":") != startTime.lastIndexOf(":")) {
            throw new Exception("Start time format is incorrect");
        } else {
            // StringTokenizer skips empty tokens, so ":30" yields only "30" and the second
            // nextToken throws NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(startTime, ":");

            // For "07:05" this sets hour 7 and minute 5. Range checks, if any, belong to setHour
            // and setMinute.
            schedule.setHour(Integer.parseInt(tokenizer.nextToken()));
            schedule.setMinute(Integer.parseInt(tokenizer.nextToken()));
        }
    }
}
