package com.sun.patchpro.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs the patch server: <code>PatchProServerServlet</code> in Jetty on
 * this machine, answering at <code>http://localhost:PORT/patchpro/</code>.
 * <pre>
 * java com.sun.patchpro.server.PatchServerMain PORT SETTINGS
 * </pre>
 * SETTINGS is a properties file of the servlet's init parameters
 * (<code>patchsvr.source.0.url</code>, <code>patchsvr.cache.location</code>,
 * ...), as stubs/patchserver/setup.sh writes it.
 */
public class PatchServerMain
{
    public static final String PATH = "/patchpro/*";

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.err.println("usage: PatchServerMain PORT SETTINGS");
            System.exit(1);
        }
        Server server = start(Integer.parseInt(args[0]), load(args[1]));
        System.out.println("Patch server started on port " + args[0] + ".");
        server.join();
    }

    /**
     * Starts Jetty with the servlet and its init parameters.
     */
    public static Server start(int port, Properties initParameters) throws Exception
    {
        ServletHolder holder = new ServletHolder(PatchProServerServlet.class);
        Enumeration names = initParameters.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            holder.setInitParameter(name, initParameters.getProperty(name));
        }
        holder.setInitOrder(0);

        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(holder, PATH);

        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }

    private static Properties load(String file) throws IOException
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(file);
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        return p;
    }
}
