/*
 * Handles XML elements that have no dedicated node class, and its behaviour depends on whether the
 * owning configuration is in raw text mode. In raw text mode, a child processing instruction marks
 * the element with xml:space="preserve", and writeXml strips that attribute again before output.
 * Otherwise doneChild counts processing instructions, and doneParse replaces each server
 * instruction with a text node holding the configuration's server name, then joins runs of
 * adjacent text nodes. The owner document must be a VBaseConfiguration, since every step casts it
 * to one.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlWriteContext;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Base node for any xml element that currently lacks a known mapping
 * to provide us infomation applicable to viper.  If this is in rawtext mode,
 * then elements with child pis get xml:space="preserve" set on them.
 * If this is normal page (toolbox) mode, doneParse searches for pis,
 * replaces server pis with the server name, and merges adjacent
 * text nodes.
 */
public class GenericElement extends ElementNode {

    /**
     * Counts processing-instruction children seen outside raw text mode; zero lets doneParse
     * return at once.
     */
    protected int foundpi;

    //-----------------------------------------------------------------------
    // XML Parser support methods.
    //-----------------------------------------------------------------------

    /**
     * When parsing external tree, flag whether or not there 
     * are ProcessingInstructions in this node.
     * We keep whitespace in elements that contain processinginstructions
     */
    public void doneChild(NodeEx child, ParseContext context) 
        throws SAXException {
	if (getConfiguration().isRawText()) {
	    if (child instanceof ProcessingInstruction) {
		setAttribute("xml:space", "preserve");
	    }
	} else {
	    if (child instanceof ProcessingInstruction) {
		++foundpi;
	    }
	}
    }

    /**
     * Left empty, so none of the superclass start-of-parse work runs for these elements.
     */
    public void startParse(ParseContext context) throws SAXException {
    }

    /**
     * All the children of this element have been created,
     * only need to do anything if we're in toolbox mode, 
     * to process any procinstructions in this node or its descendants
     * and merge adjacent text nodes
     */
    public void doneParse(ParseContext context) throws SAXException {
	if (foundpi == 0 || getConfiguration().isRawText()) {
	    return;	// no pis, nothing to process
	}

	// process any embedded server processinginstructions.

	VBaseConfiguration config = getConfiguration();
	// Read once, before the walk, and reused for every server instruction found.
	String myServerName = config.getServerName();

	// Find child procinstructions that we can handle
	TreeWalker tw = new TreeWalker(this);
	Node currentPI = tw.getNext();
	while (currentPI != null) {
	    if (currentPI instanceof ProcessingInstruction) {
		ProcessingInstruction pi = (ProcessingInstruction)currentPI;
		if (pi.getTarget().equals("server")) {
		    // removeCurrent's result serves both as the point the server text is inserted before
		    // and as the next node to examine.
		    currentPI = tw.removeCurrent();
		    Node piSub = config.createTextNode(myServerName);
		    this.insertBefore(piSub, currentPI);
		} else {
		    currentPI = tw.getNext();
		}
	    } else {
		currentPI = tw.getNext();
	    }
	}

	// mergeAdjacentTextNodes
	// handle text nodes
	tw.reset();
	Node currChild = tw.getNext();
	while (true) {
	    if (currChild instanceof Text) {
		Text firstText = (Text)currChild;
		currChild = tw.getNext();
                while (currChild instanceof Text
                       && currChild.getParentNode() == firstText.getParentNode()) {
                    firstText.appendData(((Text)currChild).getData());
                    currChild = tw.removeCurrent();
                }
	    } else {
		currChild = tw.getNext();
	    }
	    // A null node ends the walk, whether it was reached in the merge loop or by the outer
	    // getNext.
	    if (currChild == null) {
		break;
	    }
	}

    }

    public void writeXml(XmlWriteContext writeContext) throws IOException {
	// when writing in rawtext, we set the xml:space on the node,
	// so we could retrieve it later:
	// now we remove it to avoid polluting the toolbox with the flag
	if (!getAttribute("xml:space").equals("")) {
	    // dont save this attribute out - not part of the tb.
	    removeAttribute("xml:space");

	    // Write with a fresh context on the same writer.
	    XmlWriteContext modifiedContext = new XmlWriteContext(writeContext.getWriter());
	    super.writeXml(modifiedContext);
	} else {
	    super.writeXml(writeContext);
	}
    }

    /**
     * Get the configuration that owns this node.  GenericElements are always
     * accessed by their document, which is a VBaseConfiguration.  This is
     * purely a convenience function.
     * @return the configuration object that owns the node
     */ 
    VBaseConfiguration getConfiguration() {
	// Throws ClassCastException if the owner document is not a VBaseConfiguration.
	return (VBaseConfiguration)getOwnerDocument();
    }
}
