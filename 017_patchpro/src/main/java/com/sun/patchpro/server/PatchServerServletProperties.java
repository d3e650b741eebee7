/*
 * Builds the patch server's PatchPro properties from the servlet's init parameters and refuses to
 * run when any of them are absent. The constructor copies thirteen init parameters into static
 * properties, storing some patchsvr.* parameters under patchpro.* keys, and always sets
 * patchpro.ispatchserver to true. It then reads each of the thirteen keys back. If any is null it
 * logs the missing names, calls dump(), and the constructor throws an Error, so no half-configured
 * instance is ever returned.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProProperties;

import java.util.Vector;

import javax.servlet.ServletConfig;

public class PatchServerServletProperties
    extends PatchProProperties
{

    public PatchServerServletProperties(ServletConfig servletConfig)
    {
        super((String) null);
        // An Error rather than a checked exception, so it passes through handlers that catch only
        // Exception.
        if(!getInitArgs(servletConfig))
            throw new Error("A required property was not defined in the PatchPro Server's zone.properties file.");
        else
            return;
    }

    private boolean getInitArgs(ServletConfig servletConfig)
    {
        setStaticProperty("patchsvr.source.0.url", servletConfig.getInitParameter("patchsvr.source.0.url"));
        setStaticProperty("patchsvr.cache.location", servletConfig.getInitParameter("patchsvr.cache.location"));
        setStaticProperty("patchsvr.database.cache.old.age", servletConfig.getInitParameter("patchsvr.database.cache.old.age"));
        setStaticProperty("patchsvr.database.cache.dead.age", servletConfig.getInitParameter("patchsvr.database.cache.dead.age"));
        setStaticProperty("patchsvr.detectors.cache.old.age", servletConfig.getInitParameter("patchsvr.detectors.cache.old.age"));
        setStaticProperty("patchsvr.detectors.cache.dead.age", servletConfig.getInitParameter("patchsvr.detectors.cache.dead.age"));
        setStaticProperty("patchsvr.use.cache", servletConfig.getInitParameter("patchsvr.use.cache"));
        // From here on the parameter name and the stored key differ: patchsvr.* parameters land
        // under patchpro.* keys, e.g. patchsvr.proxyserver.port is stored as patchpro.proxy.port,
        // and the signing-cert parameter gains an .alias suffix.
        setStaticProperty("patchpro.patch.download.authenticate", servletConfig.getInitParameter("patchsvr.patch.download.authenticate"));
        setStaticProperty("patchpro.security.patch.signingcert.alias", servletConfig.getInitParameter("patchsvr.security.patch.signingcert"));
        setStaticProperty("patchpro.security.kslocation", servletConfig.getInitParameter("patchsvr.security.kslocation"));
        setStaticProperty("patchpro.security.crl.source.url", servletConfig.getInitParameter("patchsvr.security.crl.source.url"));
        setStaticProperty("patchpro.proxy.host", servletConfig.getInitParameter("patchsvr.proxyserver.host"));
        setStaticProperty("patchpro.proxy.port", servletConfig.getInitParameter("patchsvr.proxyserver.port"));
        // Set unconditionally and not among the required checks below.
        setStaticProperty("patchpro.ispatchserver", "true");
        Vector missingProperties = new Vector();
        // A property counts as missing when getProperty still returns null after the copies above.
        if(getProperty("patchsvr.source.0.url") == null)
            missingProperties.addElement("patchsvr.source.0.url");
        if(getProperty("patchsvr.cache.location") == null)
            missingProperties.addElement("patchsvr.cache.location");
        if(getProperty("patchsvr.database.cache.old.age") == null)
            missingProperties.addElement("patchsvr.database.cache.old.age");
        if(getProperty("patchsvr.database.cache.dead.age") == null)
            missingProperties.addElement("patchsvr.database.cache.dead.age");
        if(getProperty("patchsvr.detectors.cache.old.age") == null)
            missingProperties.addElement("patchsvr.detectors.cache.old.age");
        if(getProperty("patchsvr.detectors.cache.dead.age") == null)
            missingProperties.addElement("patchsvr.detectors.cache.dead.age");
        if(getProperty("patchsvr.use.cache") == null)
            missingProperties.addElement("patchsvr.use.cache");
        if(getProperty("patchpro.patch.download.authenticate") == null)
            missingProperties.addElement("patchpro.patch.download.authenticate");
        // The name recorded for this check is patchpro.security.patch.signingcert, without the
        // .alias suffix of the key being tested.
        if(getProperty("patchpro.security.patch.signingcert.alias") == null)
            missingProperties.addElement("patchpro.security.patch.signingcert");
        if(getProperty("patchpro.security.kslocation") == null)
            missingProperties.addElement("patchpro.security.kslocation");
        if(getProperty("patchpro.security.crl.source.url") == null)
            missingProperties.addElement("patchpro.security.crl.source.url");
        if(getProperty("patchpro.proxy.host") == null)
            missingProperties.addElement("patchpro.proxy.host");
        if(getProperty("patchpro.proxy.port") == null)
            missingProperties.addElement("patchpro.proxy.port");
        // Any missing key fails the whole configuration: each name is logged at level 3 on its own
        // tab-indented line, then returning false makes the constructor throw.
        if(missingProperties.size() != 0)
        {
            log.println(this, 3, "A required property was not defined in the PatchPro Server's configuration file.");
            log.println(this, 3, "There should be a property defined for: ");
            for(int i = 0; i < missingProperties.size(); i++)
                log.println(this, 3, (new StringBuffer()).append("\t").append((String)missingProperties.elementAt(i)).toString());

            dump();
            return false;
        } else
        {
            return true;
        }
    }
}
