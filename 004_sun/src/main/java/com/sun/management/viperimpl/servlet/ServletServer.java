package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.ConfigurationException;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.server.ViperServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.server.RemoteObject;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The server's HTTP server (on Jetty). It serves, on the servlet port:
 * <ul>
 * <li><code>/webconsole</code>: the web console and its SSL probe (ConsoleServlet)
 * <li><code>/vipercodebase/</code>: the RMI codebase (CodebaseServlet)
 * <li><code>/help/</code>: help pages (HelpServlet)
 * <li><code>/info/</code>: start-up progress and server information (InfoServlet)
 * <li><code>/toolboxes/</code>: the server's toolboxes; the directory itself
 *     answers the serialized VConfigurationInfo[] of the toolboxes
 * <li><code>/remoteregistry/_viper/_vstub</code>: the serialized stub of the server
 * </ul>
 * The web directory is the document root of the web console.
 */
public class ServletServer {

    static final String STUB_PATH = "/remoteregistry/_viper/_vstub";

    private Server server;

    /**
     * Creates and starts the HTTP server.
     *
     * @param port the servlet port
     * @param webDir the document root
     * @param tempDir the server's temporary directory
     * @exception IOException if the port cannot be bound
     * @exception CriticalStopException if the server cannot start otherwise
     */
    public ServletServer(int port, URL webDir, String tempDir)
        throws IOException, CriticalStopException {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        try {
            context.setResourceBase(new File(webDir.toURI()).getPath());
        } catch (URISyntaxException e) {
            context.setResourceBase(webDir.toString());
        }
        context.setAttribute("javax.servlet.context.tempdir", new File(tempDir));
        context.addServlet(new ServletHolder(new ConsoleServlet()), "/webconsole/*");
        context.addServlet(new ServletHolder(new CodebaseServlet()), "/vipercodebase/*");
        context.addServlet(new ServletHolder(new HelpServlet()), "/help/*");
        context.addServlet(new ServletHolder(new InfoServlet()), "/info/*");
        context.addServlet(new ServletHolder(new ToolBoxServlet()), "/toolboxes/*");
        context.addServlet(new ServletHolder(new StubServlet()), STUB_PATH);
        server.setHandler(context);

        try {
            server.start();
        } catch (IOException e) {
            stopQuietly();
            throw e;
        } catch (RuntimeException e) {
            stopQuietly();
            throw e;
        } catch (Exception e) {
            stopQuietly();
            Debug.trace("ServletServer", Debug.ERROR, "cannot start the HTTP server", e);
            throw new CriticalStopException(e.toString());
        }
    }

    private void stopQuietly() {
        try {
            server.stop();
        } catch (Exception e) {
            // nothing more to do
        }
    }

    /**
     * Serves the toolboxes of the runtime home (ConfigManagement): the
     * directory as a serialized array of their VConfigurationInfo,
     * name.tbx as the toolbox name/name.tbx in the locale the request
     * names, and any other file as it is.
     */
    static class ToolBoxServlet extends HttpServlet {

        protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
            String path = request.getPathInfo();
            Locale locale = toLocale(request.getHeader("Locale"));
            if (path == null || path.equals("/")) {
                VConfigurationInfo[] list;
                try {
                    list = ConfigManagement.list(locale, true);
                } catch (ConfigurationException e) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                    return;
                }
                response.setContentType("application/octet-stream");
                ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(list);
                out.close();
                return;
            }
            if (path.indexOf("..") >= 0) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found.");
                return;
            }
            String file;
            if (path.endsWith(".tbx")) {
                String id = ConfigManagement.unaliasifyPath(ConfigManagement.aliasifyPath(path));
                id = id.substring(1, id.lastIndexOf('/'));
                file = ConfigManagement.getConfigPath(id, locale);
                response.setContentType("text/xml");
            } else {
                file = ConfigManagement.getFilePath(path.substring(1));
                response.setContentType(getServletContext().getMimeType(file));
            }
            File f = new File(file);
            if (!f.isFile()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found.");
                return;
            }
            byte[] bytes = Reads.read(new FileInputStream(f));
            response.setDateHeader("Last-Modified", f.lastModified());
            response.setContentLength(bytes.length);
            response.getOutputStream().write(bytes);
        }

        private static Locale toLocale(String name) {
            if (name == null || name.length() == 0) {
                return null;
            }
            String[] parts = name.split("_", 3);
            if (parts.length == 1) {
                return new Locale(parts[0]);
            } else if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            }
            return new Locale(parts[0], parts[1], parts[2]);
        }
    }

    /**
     * Serves the serialized stub of the server, once it is bound.
     */
    static class StubServlet extends HttpServlet {

        protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
            if (ViperServer.viperRemote == null) {
                response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
                                   "The server is not ready.");
                return;
            }
            response.setContentType("application/octet-stream");
            ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
            out.writeObject(RemoteObject.toStub(ViperServer.viperRemote));
            out.close();
        }
    }
}
