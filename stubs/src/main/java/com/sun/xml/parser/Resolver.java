/*
 * Stand-in for com.sun.xml.parser.Resolver (the framework maker's old XML parser): resolves the
 * entities a document names (its DTD) by system id, which subclasses map from the public id to a
 * local copy, and makes input sources of URLs and streams.
 */
package com.sun.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Resolver implements EntityResolver {
    /** The entity at systemId, a URL. */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        if (systemId == null) {
            return null;
        }
        InputSource source = createInputSource(new URL(systemId), false);
        source.setPublicId(publicId);
        return source;
    }

    /** An input source reading url, with the character set its server names. */
    public static InputSource createInputSource(URL url, boolean checkType) throws IOException {
        URLConnection connection = url.openConnection();
        InputSource source = createInputSource(connection.getContentType(), connection.getInputStream(),
                                               checkType, url.getProtocol());
        source.setSystemId(url.toString());
        return source;
    }

    /**
     * An input source reading stream. The charset parameter of contentType, if any, sets the
     * encoding. With checkType, a content type that is not XML is refused, except for file: data,
     * whose type is only guessed.
     */
    public static InputSource createInputSource(String contentType, InputStream stream,
                                                boolean checkType, String scheme) throws IOException {
        InputSource source = new InputSource(stream);
        if (contentType == null) {
            return source;
        }
        String type = contentType.toLowerCase();
        if (checkType && !"file".equals(scheme) && !type.startsWith("text/xml")
            && !type.startsWith("application/xml") && !type.matches("[^;]*\\+xml\\b.*")) {
            throw new IOException("not XML content: " + contentType);
        }
        int at = type.indexOf("charset=");
        if (at >= 0) {
            source.setEncoding(contentType.substring(at + 8).split(";")[0].replace("\"", "").trim());
        }
        return source;
    }
}
