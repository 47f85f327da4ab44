/*
 * Looks up a query in the Wikipedia OpenSearch API for one language and turns the XML reply into
 * SortableItems. fetch builds the URL, downloads the whole body and parses it with this object as
 * SAX handler. XmlPathHandler reports each element by its dotted path, so onStart opens an item
 * and reads its image, and onText fills the item's code and label and appends it when the item
 * closes. Call fetch before getItems, which returns the vector itself rather than a copy.
 */
package kik.messenger.guide.search;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kik.messenger.guide.language.LanguageCodes;
import kik.messenger.guide.model.SortableItem;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class OpenSearchFetcher extends XmlPathHandler
{
    private int language;
    private String query;
    private int limit;
    
    /**
     * Cleared only after a non-empty 200 response, so a failed fetch leaves the earlier results in
     * place.
     */
    private Vector<SortableItem> items = new Vector<SortableItem> ();
    /**
     * Item under construction between the start and end of a Section.Item element.
     */
    private SortableItem currentItem = null;
    
    public OpenSearchFetcher(String query, int language)
    {
        this.query = query;
        this.language = language;
        limit = 10;
    }
    
    public final Vector<SortableItem> getItems() {
        return items;
    }
    
    @Override
    public final void onStart(String path, Attributes attr)
    {
        try {
            // Paths are matched by suffix, so any Item whose parent is named Section qualifies,
            // whatever lies above it.
            if(path.endsWith("Section.Item")) {
                currentItem = new SortableItem();
                currentItem.count = language;
            }
            else 
            if(path.endsWith("Item.Image")) {
                // A missing or non-numeric width or height throws, and that is caught and logged
                // below. A zero height leaves weight unset; width 300 and height 150 give 2.0. An
                // Image with no open Item throws on the null currentItem and is only logged.
                currentItem.imageUrl = attr.getValue("source");
                int w = Integer.parseInt(attr.getValue("width"));
                int h = Integer.parseInt(attr.getValue("height"));
                if(h != 0) {
                    currentItem.weight = (float)w/h; 
                }
            }
        } catch(Exception e) {
            String errorMsg = "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling " +
            "&lt;" + path + "&gt;";
            if(currentItem != null) {
                errorMsg += ". mCurrentItem = " + currentItem.code;
            }
            Log.e("fanapp", errorMsg);
        }
    }
    
    @Override
    public final void onText(String path, String text)
    {
        try {
            // Called at each end tag with trimmed text; a Text or Description outside an item
            // throws on the null currentItem and goes to the catch.
            if(path.endsWith("Item.Text")) {
                currentItem.code = text;
            } 
            else if(path.endsWith("Item.Description")) {
                currentItem.label = text;
            }
            else if(path.endsWith("Section.Item")) {
                items.add(currentItem);
                currentItem = null;
            }
        } catch (Exception e) {
            // Only show exception if some text has been found
            if(text != null && text.length() > 0) {
                Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling &lt;" + path + 
                        "&gt; of item " + currentItem.code + ". Got: " + text);
            }
        }

    }

    /**
     * Fetches the items from the server.
     * @return 0 on success, 1 on error
     * @throws IOException 
     */
    public final int fetch() throws IOException
    {
        // With the query new york the search parameter becomes new+york, since URLEncoder encodes
        // spaces as plus signs; limit adds 10 and format asks for XML.
        String requestUrl = "https://"+LanguageCodes.getCode(language)+".wikipedia.org/w/api.php?action=opensearch";
        requestUrl += "&search="+URLEncoder.encode(query, "utf-8");
        requestUrl += "&limit="+limit;
        requestUrl += "&format=xml";

        URL url = new URL(requestUrl);
        HttpURLConnection urlconn = (HttpURLConnection)url.openConnection();
        // Setup request parameters. Defaults to Get Request.
        urlconn.setInstanceFollowRedirects(true);
        // set request method
        urlconn.setRequestMethod("GET");
        urlconn.connect();
        int rc = urlconn.getResponseCode();
            
        if(rc == HttpURLConnection.HTTP_OK)
        {   // success
            // Initial capacity is limit*1200, 12000 bytes for the default limit of 10; the buffer
            // grows past it if needed.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(limit*1200);
                
            DataInputStream dis = 
                new DataInputStream(urlconn.getInputStream());
            // Reads one byte at a time until read returns -1 at end of stream.
            int temp = dis.read();
            while (temp != -1) {
                buffer.write(temp);
                temp = dis.read();
            }
            dis.close();
            
            // The body is decoded as UTF-8 whatever charset the response declares.
            String xmlResult = new String(buffer.toByteArray(), "utf-8");
                            
            if(xmlResult.length() == 0) {
                Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: Got 0-length xmlResult when connecting to "
                        + requestUrl);
                return 1;
            }
            
            items.clear();

            // Find the XML row, ignore all rows preceding it
            int xmlStart = xmlResult.indexOf("<?xml");
            // A result of 0 keeps the string as is, and -1, meaning no declaration was found,
            // parses the whole text.
            if(xmlStart > 0) { 
                xmlResult = xmlResult.substring(xmlStart);
            }
            try {
                SAXParserFactory sf = SAXParserFactory.newInstance();
                SAXParser sp = sf.newSAXParser();
            
                XMLReader xr = sp.getXMLReader();
                // Do not resolve external entities from the downloaded document
                try {
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // parser does not support these features
                }
                xr.setContentHandler(this);
                // Parsing drives startElement and endElement, which call back into onStart and
                // onText to fill items.
                xr.parse(new InputSource(new StringReader(xmlResult)));

            } catch (Throwable t) {
                
                // A parse failure is only logged with the first and last 10 characters; items
                // added before it are kept and fetch still returns 0.
                Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler.Parse(): "+t.toString()+
                        ". xmlstart="+xmlResult.substring(0, Math.min(10, xmlResult.length()))+". xmlend="+xmlResult.substring(Math.max(0, xmlResult.length()-10)));
            }
            
            return 0;
        }
        else {
            Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: Got rc="+rc+
                    " when connecting to "+requestUrl);
            // Returns 1 for any status other than 200, after logging the code and URL.
            urlconn.disconnect();
            return 1;
        }
    }

}
