/*
 * Base of the configuration tree's element classes. Simple properties such as name, description,
 * icons, scope and background image are kept both as Java fields and as child elements, and the
 * slots array keeps those child elements in a fixed order. Subclasses must allocate slots and
 * assign the SLOT_* indices in their constructors; a setter whose index is still negative returns
 * without doing anything. Each setter hands its child to setTaggedNode, which inserts it at the
 * position the slot order implies. Relative resources resolve against baseURL, captured from the
 * parser's locator in startParse. A tree-model view (children, getChildAt, getIndex) shows only
 * the children that are themselves VBaseNode instances.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ParseContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Base class of the configuration tree nodes; keeps the common tagged
 * children (name, description, icons, scope, background image) in order.
 * 
 */

public class VBaseNode extends GenericElement implements VConfigurationNode {

   /**
    * Raw scope of this node only; getScope adds inheritance from parents.
    */
   protected String scope;
   protected String name;
   protected String description;
   protected String smallIcon;
   protected String largeIcon;
   protected String bgImage;
   protected String bgImageLoc;
   /**
    * True by default; false is written out as TreeDisplay="false".
    */
   protected boolean treeDisplay = true;
   
   /**
    * Directory of the parsed document, ending in '/', or null when it could not be built; relative
    * icon and image paths resolve against it.
    */
   protected URL baseURL;

   /**
    * One entry per tagged child, indexed by the SLOT_* values. A smaller index means the tag comes
    * earlier among the children, and a null entry means that tag is absent.
    */
   protected Node[] slots;

   //
   // NOTE!!! -- the slots for these MUST be
   // set in the constructor...
   //
   protected int SLOT_NAME = -1;
   /**
    * -1 marks a tag the subclass does not support.
    */
   protected int SLOT_DESCRIPTION = -1;
   protected int SLOT_BGIMAGE = -1;
   protected int SLOT_ICON = -1;
   protected int SLOT_LARGEICON = -1;
   protected int SLOT_SCOPE = -1;

   public void startParse(ParseContext context) throws SAXException{
    super.startParse(context);
    // A base that does not form a valid URL leaves baseURL null, so later relative lookups return
    // null instead of resolving.
    try{baseURL = new URL(getBaseURL(context));}catch(MalformedURLException e){baseURL = null;}
   }
   //
   // name
   //
   public String getName(){return name;}
   public void setName(String name) {
       // The early return comes before the field is assigned, so for an unsupported slot getName
       // also keeps its old value.
       if (SLOT_NAME < 0) return;
       this.name = name;
       // An empty string counts as no name: the Name child is removed instead of holding empty
       // text.
       if (name != null && name.length() > 0) {
          setTaggedNode("Name", name, SLOT_NAME);
        } else {
          if (slots[SLOT_NAME] != null) {
              removeChild(slots[SLOT_NAME]);
              slots[SLOT_NAME] = null;
          }
       }
    }

   //
   // description
   //
   public String getDescription() { return description; }
   public void setDescription(String description) {
       if (SLOT_DESCRIPTION < 0) return;
       this.description = description;
       if (description != null && description.length() > 0) {
          setTaggedNode("Description", description, SLOT_DESCRIPTION);
        } else {
          if (slots[SLOT_DESCRIPTION] != null) {
              removeChild(slots[SLOT_DESCRIPTION]);
              slots[SLOT_DESCRIPTION] = null;
          }
       }
    }

   //
   // small icon
   //
   public String getSmallIconText(){return smallIcon;}
   /**
    * An absolute string is used as is; otherwise it resolves against baseURL. For example,
    * "img/a.gif" with base "file:/opt/tb/" gives "file:/opt/tb/img/a.gif". If both attempts fail,
    * the result is null.
    */
   public URL getSmallIcon(){
     try{
       return new URL(smallIcon);
     }catch(MalformedURLException e1){
       try{
         return new URL(baseURL,smallIcon);
       }catch(MalformedURLException e2){
         return null;
       }
     }
   }
   public void setSmallIcon(String icon) {
       if (SLOT_ICON < 0) return;
       smallIcon = icon;
       if (icon != null && icon.length() > 0) {
          setTaggedNode("Icon", icon, SLOT_ICON);
       } else {
          if (slots[SLOT_ICON] != null) {
              removeChild(slots[SLOT_ICON]);
              slots[SLOT_ICON] = null;
          }
       }
    }
    
    /**
     * A null URL clears the icon, the same as an empty string.
     */
    public void setSmallIcon(URL icon) {
        if (icon == null) setSmallIcon((String) null);
        else setSmallIcon(icon.toString());
    }

   //
   // large icon
   //
    public String getLargeIconText(){return largeIcon;}
    public URL getLargeIcon(){
        
        try{
            return new URL(largeIcon);
        }catch(MalformedURLException e1){
            try{
                return new URL(baseURL,largeIcon);
            }catch(MalformedURLException e2){
                return null;
            }
        }
    }
    
    public void setLargeIcon(String icon) {
        if (SLOT_LARGEICON < 0) return;
        largeIcon = icon;
        if (icon != null && icon.length() > 0) {
            setTaggedNode("LargeIcon", icon, SLOT_LARGEICON);
        } else {
            if (slots[SLOT_LARGEICON] != null) {
                removeChild(slots[SLOT_LARGEICON]);
                slots[SLOT_LARGEICON] = null;
            }
        }
    }
    
    public void setLargeIcon(URL icon) {
        if (icon == null) setLargeIcon((String) null);
        else setLargeIcon(icon.toString());
    }
    
    //
    // scope
    //
    public String getScopeText(){return scope;}
    /**
     * An unset scope is inherited from the nearest VConfigurationNode ancestor that has one, and
     * is null once the walk reaches a parent that is not a VConfigurationNode.
     */
    public String getScope(){
        
        if (scope != null) return (scope);
        
        Node parent = getParentNode();
        if (parent != null && (parent instanceof VConfigurationNode))
            return ( ((VConfigurationNode) parent).getScope());
        else return (null);
    }
    
    public void setScope(String scope) {
        if (SLOT_SCOPE < 0) return;
        this.scope = scope;
        // Unlike the other text setters, only null removes the tag; an empty string still writes
        // an empty Scope child.
        if (scope != null) {
            setTaggedNode("Scope", scope, SLOT_SCOPE);
        } else {
            if (slots[SLOT_SCOPE] != null) {
                removeChild(slots[SLOT_SCOPE]);
                slots[SLOT_SCOPE] = null;
            }
        }
    }
    
    //
    // this is a URL as defined the DTD
    //
    public String getBackgroundImageText(){return bgImage;}
    public URL getBackgroundImage(){
    
        try{
            return new URL(bgImage);
        }catch(MalformedURLException e1){
            try{
                return new URL(baseURL,bgImage);
            }catch(MalformedURLException e2){
                return null;
            }
        }
    }
    public String getBackgroundImageLocation(){return bgImageLoc;}
    public void setBackgroundImage(String url, String location) {
        if (SLOT_BGIMAGE < 0) return;
        bgImage = url;
        bgImageLoc = location;
        // Both the URL and the location are needed to write the child element; if either is null,
        // the element is removed, although the fields still record what was passed.
        if (url != null && location != null) {
            setTaggedNode(getConfiguration().createBGImageNode(url, location), SLOT_BGIMAGE);
        } else {
            if (slots[SLOT_BGIMAGE] != null) {
                removeChild(slots[SLOT_BGIMAGE]);
                slots[SLOT_BGIMAGE] = null;
            }
        }
    }
    public void setBackgroundImage(URL url, String location) {
        setBackgroundImage(url.toString(), location);
    }

    public boolean getTreeDisplay() { return treeDisplay; }
    /**
     * Turning the display back on removes the attribute only when it is present and non-empty.
     */
    public void setTreeDisplay(boolean display) {
        treeDisplay = display;
        if (!treeDisplay) {
            setAttribute("TreeDisplay", "false");
        } else {
            if (getAttribute("TreeDisplay") != null &&
                    !(getAttribute("TreeDisplay").equals(""))) {
                removeAttribute("TreeDisplay");
            }
        }

    }

    //
    // utilities
    //
    protected String getBaseURL(ParseContext context){
        // The text is cut just after the last '/', so "file:/opt/tb/box.xml" gives
        // "file:/opt/tb/". A system id with no '/' yields "".
        String base = context.getLocator().getSystemId();
        return base.substring(0,base.lastIndexOf('/')+1);
    }
    
    protected boolean isTrueValue(String val){
      // Matches "true" in any case, or exactly "1".
      return (val.equalsIgnoreCase("true") || val.equals("1"));
    }
    
    /**
     * A string containing ':' is treated as an absolute URL; otherwise it is appended to the
     * document's directory. File URLs must point at an existing file, and other URLs must survive
     * serialization to memory. Each failure yields an empty ImageIcon, and the description is
     * always the original string.
     */
    protected ImageIcon getValidImageIcon(String img, ParseContext context){
        URL url = null;
        try{
            if(img.indexOf(":") >= 0) url = new URL(img);
            else url = new URL(getBaseURL(context)+img);
        }catch(java.net.MalformedURLException e){}
        ImageIcon imgIcon;
        if(url == null) imgIcon = new ImageIcon();
        else if(url.toString().startsWith("file:")){
            if(new File(url.getFile()).exists()) imgIcon = new ImageIcon(url);
            else imgIcon = new ImageIcon();
        }else{
           //not a file URL...
           //make sure the image is serializable
          imgIcon = new ImageIcon(url);
          try{
            ObjectOutputStream oo = new ObjectOutputStream(new ByteArrayOutputStream(512));
             oo.writeObject(imgIcon);
             oo.flush();
                   
          }catch(Exception e2){
               imgIcon = new ImageIcon();
           }
      }
      imgIcon.setDescription(img);
      return imgIcon;
    }
    
    // this method must be used to keep the order of the tags correct
    protected void setTaggedNode(Node node, int pos) {
        if (slots[pos] == null) {
            int count;
            for (count = pos; count < slots.length; count++) {
                if (slots[count] != null) {
                    insertBefore(node, slots[count]);
                    break;
                }
            }
            if (count == slots.length) {
                //
                // find the nearest earlier slot that is filled
                // and insert right after it
                //
                count = pos-1;
                while (count >= 0){
                    if (slots[count] == null) {
                        count--;
                        continue;
                    }
                    // The child that follows the earlier slot's node; null means that node is
                    // last, so the new node is appended.
                    Node next = item(1+getIndexOf(slots[count]));
                    if (next != null) insertBefore(node,next);
                    else appendChild(node);
                    break;
                }
                //
                // or use the simple mechanism...
                //
                if (count == -1) insertBefore(node, getFirstChild());
            }
        } else {
	    replaceChild(node, slots[pos]);
        }
        slots[pos] = node;
    }
    /**
     * The tag is placed first and its text added afterwards, using the owner document to create
     * the text node.
     */
    protected void setTaggedNode(String name, String value, int pos) {
        TaggedTextNode ttn = new TaggedTextNode(name);
        setTaggedNode(ttn, pos);
        ttn.appendChild(getOwnerDocument().createTextNode(value));
    }


    /**
     * Only VBaseNode children count, so tagged text children and other elements are invisible to
     * the tree-model methods.
     */
    protected int getFilteredLength(){
      int i = 0;
      int len = 0;
      while (i < super.getLength()){
        if (item(i) instanceof VBaseNode) len++;
        i++;
      }
      return len;
    }

    /**
     * index walks the raw child list while filtered_index counts the nodes already returned.
     * hasMoreElements recomputes the filtered length on each call, so children added or removed
     * mid-walk shift the results.
     */
    public Enumeration children(){
        return new Enumeration (){
            int index = 0;
            int filtered_index = 0;
            public boolean hasMoreElements(){return (filtered_index < getFilteredLength());}
            public Object nextElement() {
                synchronized (VBaseNode.this) {
                  while (hasMoreElements()){
                    if (!(item(index++) instanceof VBaseNode)) continue;
                    filtered_index++;
                    return item(index-1);
                  }
                  throw new NoSuchElementException("VConfigurationNode Enumeration");
                }
            }
        };
    }

    public boolean getAllowsChildren(){return true;}
    /**
     * Positions count only VBaseNode children. With children [Name, Folder A, Description, Tool
     * B], index 1 returns Tool B.
     */
    public VConfigurationNode getChildAt(int i){
        if (i < 0)
            throw new ArrayIndexOutOfBoundsException(i+" < 0");
        else if (i >= getFilteredLength())
            throw new ArrayIndexOutOfBoundsException(i+" >= "+getFilteredLength());
        int index = 0;
        int filter = 0;
        while (index < getLength()){
          if (item(index) instanceof VBaseNode){
             if (filter == i) return ((VBaseNode) item(index));
             filter++;
          }
          index++;
        }
        throw new NoSuchElementException("Unknown Error");
    }
    /**
     * The inverse of getChildAt, using equals over the filtered children; it returns -1 for null
     * or for a node that is not found.
     */
    public int getIndex(VConfigurationNode node){
      if (node == null) return -1;
        int index = 0;
        int filter = 0;
        while (index < getLength()){
          if (item(index) instanceof VBaseNode){
             if (node.equals(item(index))) return filter;
            filter++;
          }
          index++;
        }
        return -1;
    }

    public int getChildCount(){ return getFilteredLength(); }
    public VConfigurationNode getParent(){ return (getParentNode() instanceof VBaseNode) ? (VBaseNode) getParentNode() : null; }

    /**
     * This checks raw child nodes, so a node whose only children are tags such as Name is not a
     * leaf even though getChildCount returns 0.
     */
    public boolean isLeaf(){ return (!hasChildNodes()); }
    public void insert(VConfigurationNode child, int index) {
        // An index at or past the filtered count appends the child at the end.
        if (index < getFilteredLength()) insertBefore((Node) child, (Node) getChildAt(index));
        else add(child);
    }
    public void add(VConfigurationNode child){ appendChild((Node) child); }
    public void remove(int idx){removeChild((Node) getChildAt(idx));}
    public void remove(VConfigurationNode child){removeChild((Node) child);}
    public void removeFromParent(){getParentNode().removeChild(this);}
    /**
     * The node is detached from its current parent first and then appended as the new parent's
     * last child.
     */
    public void setParent(VConfigurationNode parent){
        removeFromParent();
        ((Node) parent).appendChild(this);
    }
    public void setUserObject(Object object) {}

    //
    // debug code
    //
    protected String indent(int level){
      // Each level adds "|  ", so level 2 gives "|  |  ".
      String space = "";
      int b = 0;
      while (b < level) {
        space += "|  ";
        b++;
      }
      return space;
    }
    protected void printNode(int level){
      System.out.println(indent(level)+getNodeName()+": "+getName()+" (scope = "+getScope()+")" +" len = "+getLength()+", "+getFilteredLength());
    }

    /**
     * Recurses depth-first over the filtered children only, and frames each subtree with "+vvvvvv"
     * and "+^^^^^^" lines.
     */
    protected void printTree(int level){
      System.out.println(indent(level));
      System.out.println(indent(level)+"+vvvvvv");
      printNode(level);
      Enumeration enm = children();
      while (enm != null && enm.hasMoreElements()){
        ((VBaseNode)enm.nextElement()).printTree(level+1);
      }
      System.out.println(indent(level)+"+^^^^^^");
    }


}
