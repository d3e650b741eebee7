package com.sun.management.viperimpl.services;

/**
 * One record for the log service, as the server keeps it until the log
 * service is running.
 */
public class LogRecord {

    /** Bundle key of the writer's name. */
    public String sourceKey;
    public String category;
    public int severity;
    /** Bundle keys of the summary and the detail text. */
    public String sumKey;
    public String detKey;
    /** Arguments of the texts. */
    public String[] fargs;
    /** Bundle holding the keys. */
    public String resource;
    /** Further text, or null. */
    public String data;

    public LogRecord(String sourceKey, String category, int severity,
                     String sumKey, String detKey, String[] fargs,
                     String resource, String data) {
        this.sourceKey = sourceKey;
        this.category = category;
        this.severity = severity;
        this.sumKey = sumKey;
        this.detKey = detKey;
        this.fargs = fargs;
        this.resource = resource;
        this.data = data;
    }
}
