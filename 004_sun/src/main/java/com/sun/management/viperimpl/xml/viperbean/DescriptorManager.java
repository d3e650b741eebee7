package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ViperProperties;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** This class is used to parse a descriptor file and check for valid
  * format.  The input to the parser is a valid XML string and the output
  * is a custom data Java class <I>ComponentInfo</I>.  The data from the
  * descriptor file is simply populated into this class.
  */
public class DescriptorManager {

    protected static String viperPublicId = 
	"-//Sun Microsystems, Inc.//Viper Component//EN";
    protected static String viperSystemId = 
	"http://www.sun.com/solaris/management/dtds/viperbean_1_0.dtd";

    private static final String DEFAULT_DTD =
	 "/lib/dtds/viperbean_1_0.dtd";

    static class LocalResolver extends Resolver {
	private String defaultSystemId = null; 

	public LocalResolver() {
	    defaultSystemId = "file:"+ ViperProperties.getViperHome() +
		DEFAULT_DTD;

	}

	public InputSource resolveEntity(String publicId, String systemId)
    	throws IOException, SAXException
	{
	    if (!viperPublicId.equals(publicId)) {
		Debug.trace("Descriptor Parser", Debug.ERROR, 
			    "Descriptor XML file has different public id. " +
			    "Use default DTD anyway.", null);
	    } 
	    return super.resolveEntity(publicId,defaultSystemId);
	}
    }
    
    public static ComponentInfo createDescriptor(URL url)
    throws ParseException
	{
	return createDescriptor(url,true,false);
    }


    public static ComponentInfo createDescriptor(URL url, boolean validate)
    throws ParseException
    {
	return createDescriptor(url,validate,false);
    }


    static Class descriptorManagerClass;


    public static ComponentInfo createDescriptor(URL url,
						 boolean validate,
						 boolean debug) 
	throws ParseException
    {
	 // Initialize
	 XmlDocumentBuilder builder = null;
	 InputSource source = null;
	 Properties props = null;
	 Element root = null;

	try {
	    builder = new XmlDocumentBuilder();
	    source = Resolver.createInputSource(url, false);
	    props = new Properties();

	    SimpleElementFactory factory = new SimpleElementFactory();

	    Parser parser = null;
	    String packageName = "com.sun.management.viperimpl.xml.viperbean";

	    if (validate)
		parser = new ValidatingParser(true);
	    else
		parser = new Parser();

	    // References FooElement by string; no .class is used
	    props.setProperty("service",packageName+".ServiceElement");
	    // References FooElement by string; no .class is used
	    props.setProperty("tool",   packageName+".ToolElement");
	    // References FooElement by string; no .class is used
	    props.setProperty("xclient-provider",
			      packageName+".XCProviderElement");

	    // References FooElement by string; no .class is used
	    props.setProperty("component",  packageName+".ComponentElement");


	    // register the tag-name to element-class mapping
	    factory.addMapping(props,
			       ((descriptorManagerClass==null) ?
                               (descriptorManagerClass =
                                loadClass("com.sun.management.viperimpl.xml.viperbean.DescriptorManager")) :
                                descriptorManagerClass).getClassLoader());

	    builder.setElementFactory(factory);
	    parser.setEntityResolver(new LocalResolver());
	    parser.setDocumentHandler(builder);
	    parser.parse(source);
	    root = builder.getDocument().getDocumentElement();
	} catch (SAXParseException e) {
            String[] args = new String[3];
	    args[0] = e.getLineNumber() + "";
	    args[1] = e.getSystemId();
	    args[2] = e.getMessage();
	    throw new ParseException("ParseError", args, e);
	} catch (SAXException e) {
	    Exception px = e.getException();
	    if ((px != null) && (px instanceof ParseException))
		throw (ParseException) px;
	    throw new ParseException("UnexpectedException", e);
	} catch (IOException e) {
	    throw new ParseException(e.getLocalizedMessage(),e);
	} catch (Exception e) {
	    throw new ParseException("UnexpectedException", e);
	}

	if (root instanceof ComponentElement) {
	    return ((ComponentElement)root).getComponentInfo();
	}
	throw new ParseException("InvalidRootElement", "component");
    }
   

    /** <P>Test: main to display the parsed output.
      */

    public static void main(String[] args) throws IOException {

	if (args.length != 1) {
	    System.err.println("Usage: $0 <XML_file>");
	    System.err.println("<XML_file>: path or url to XML file");
	    System.exit(1);
	}

	ComponentInfo componentInfo = null;

	try {
	    // first try if the argument is a valid URL
	    try {
		componentInfo = createDescriptor(new URL(args[0]));
	    } catch (MalformedURLException e) {
		// try if argument is a path to a XML file
		componentInfo = createDescriptor((new File(args[0])).toURL());
	    }
	    System.out.println("\nPrinting parsing result:");
	    System.out.println(componentInfo);
	    System.out.println("\nParsing succeeded."); 
	} catch (ParseException e) {
	    System.out.println("\n"+e.getMessage());
	    System.out.println("\nParsing failed."); 
	    System.exit(1);
	}
    }
    
    static Class loadClass (String cl) {
        try {
            return Class.forName (cl);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
