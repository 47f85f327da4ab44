/*
 * Turns SAX events into dotted element paths such as Section.Item.Image: startElement pushes the
 * name and calls onStart with the path and attributes, and endElement calls onText with the
 * trimmed collected text, then pops.
 */
package kik.messenger.guide.search;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlPathHandler extends DefaultHandler
{
    /** Current location of the parse. */
    protected int depth = -1;
    /**
     * Holds at most 16 levels; deeper nesting indexes past the array and throws.
     */
    protected String[] path = new String[16];
    private StringBuffer textBuffer = new StringBuffer();

    // Event handlers
    public void onStart(String path, Attributes attributes) {}
    public void onText(String path, String text) {}

    // Event dispatcher
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // Text is gathered until the next end tag, so text before a child element is delivered
        // with that child.
        textBuffer.append(ch, start, length);
    }
   
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    {   
        String pathString = "";
        for(int i=0; i<=depth; i++) {
            pathString += (i==0?"":".")+path[i];
        }
        
        String text = textBuffer.toString();
        textBuffer.delete(0, textBuffer.length());
        
        onText(pathString, text.trim());
        
        depth--;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        String name = (qName.length() > 0) ? qName : localName;
        depth++;
        path[depth] = name;
        
        String pathString = "";
        for(int i=0; i<=depth; i++) {
            pathString += (i==0?"":".")+path[i];
        }
        
        onStart(pathString, atts);
    }
    
   
}
