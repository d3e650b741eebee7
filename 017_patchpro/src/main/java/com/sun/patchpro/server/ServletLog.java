package com.sun.patchpro.server;

import com.sun.patchpro.log.Logger;

import javax.servlet.ServletContext;

/**
 * Writes PatchPro's log lines to the servlet container's log.
 */
public class ServletLog implements Logger
{
    private ServletContext context;

    public ServletLog(ServletContext context)
    {
        this.context = context;
    }

    public void log(String line)
    {
        context.log(line);
    }
}
