package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.VService;
import com.sun.management.viper.services.Log;
import com.sun.management.viperimpl.ViperProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * The server's log service (a core service). Each record becomes one line
 * of the log file log/smc.log in the runtime home: the time, the
 * severity, the category, the writer's name and the summary and detail
 * texts, looked up in the record's bundle and formatted with its
 * arguments.
 */
public class LogService extends VService implements Log {

    static final String LOG_FILE = "/log/smc.log";

    private SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LogService() {
    }

    public synchronized void writeLog(String source, String category, int severity,
                                      String summaryKey, String detailKey, String[] args,
                                      String bundleName, String data) {
        ResourceBundle bundle = null;
        if (bundleName != null) {
            try {
                bundle = ResourceBundle.getBundle(bundleName);
            } catch (Exception e) {
                // keys stand for their texts
            }
        }
        StringBuffer line = new StringBuffer();
        line.append(dateFmt.format(new Date())).append(' ')
            .append(severityName(severity)).append(' ')
            .append(category).append(" [")
            .append(text(bundle, source, null)).append("] ")
            .append(text(bundle, summaryKey, args));
        if (detailKey != null) {
            line.append(": ").append(text(bundle, detailKey, args));
        }
        if (data != null) {
            line.append(" (").append(data).append(')');
        }
        File file = new File(ViperProperties.getViperRTHome() + LOG_FILE);
        file.getParentFile().mkdirs();
        try {
            PrintWriter out = new PrintWriter(new FileWriter(file, true));
            out.println(line);
            out.close();
        } catch (IOException e) {
            System.err.println(line);
        }
    }

    private static String severityName(int severity) {
        if (severity >= 400) {
            return "ERROR";
        } else if (severity >= 300) {
            return "WARNING";
        }
        return "INFO";
    }

    private static String text(ResourceBundle bundle, String key, Object[] args) {
        if (key == null) {
            return "";
        }
        String text = key;
        try {
            text = bundle.getString(key);
        } catch (Exception e) {
            // no bundle or no such key: the key itself
        }
        if (args != null && args.length > 0) {
            try {
                text = MessageFormat.format(text, args);
            } catch (IllegalArgumentException e) {
                // leave it unformatted
            }
        }
        return text;
    }
}
