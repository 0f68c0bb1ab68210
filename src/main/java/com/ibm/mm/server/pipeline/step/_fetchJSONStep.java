package com.ibm.mm.server.pipeline.step;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.OrderedJSONObject;
import com.ibm.mm.server.pipeline.message.PipelineMessage;
import com.ibm.mm.server.pipeline.step.utils.OrderedJSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Content;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * The _fetchJSONStep can convert JSON string to Document<br>
 * Refer to {@link IStep} for more details.
 *
 * Example:<br>
 * <pre>
 * &lt;step type="fetchJSON" name="convert to document"&gt;
 *     &lt;parameter name="jsondata"&gt;JSON String&lt;/parameter&gt;
 * &lt;/step&gt;
 * </pre>
 *
 * @see IStep
 *
 */
public class _fetchJSONStep implements IStep
{
    private final static String CLASS_NAME = _fetchJSONStep.class.getCanonicalName();
    private final static Logger logger = Logger.getLogger(CLASS_NAME);

    /**
     * Execute this step<br>
     *
     * @param parameters The format like:
     *                   Key:   parameter name
     *                   Value: parameter value
     * @param nodes Not used here
     * @param namespaceContext Not used here
     * @return The result for conversion
     */
    @SuppressWarnings("unchecked")
    public Node execute(
            final Map<String, String> parameters,
            final Map<String, Node> nodes, 
            final FlowNamespaceContext namespaceContext){
        
        // The return value
        Document ret = null;
        
        String jsonData = parameters.get(Constants.JSONDATA);
        
        String title= "internal feed";
        
        if ((jsonData == null) || (jsonData.equals(""))){
            throw new IllegalArgumentException(
                    PipelineMessage.getString("NO_JSONDATA"));
        }
        
        //generate a feed based on the data
        Abdera abdera = new Abdera();
        Feed feed = abdera.newFeed();
        feed.addAuthor("IBM Chinese Flow Engine");
        feed.setTitle(title);
        feed.newId();
        feed.setUpdated(new Date());
        
        ByteArrayInputStream input = null;
        ByteArrayOutputStream output = null;
        
        try {
            JSONArray records = OrderedJSONArray.parse(jsonData);
            
            for (int i=0; i<records.size(); i++){
                
                // Create a new Entry
                Entry entry = abdera.newEntry();
                entry.setTitle("item_" + (i+1));
                entry.newId();

                //Create the XML representation for the data row.  Call the content as 
                //a "row" even though the content value is an XML node.  Important that we 
                //keep the values in the same order as the order of the elements of the JSON
                //row
                StringBuffer content = new StringBuffer();
                content.append("<row xmlns=\"http://www.ibm.com/xmlns/atom/content/datarow/1.0\">");
                final String ELEMENT_FORMAT = "<%s>%s</%s>";
                
                //create the XML for the row
                OrderedJSONObject row = (OrderedJSONObject) records.get(i);
                
                //Ensure the column names are in the same order as they appeared in the row of
                //JSON data
                Iterator columns = row.getOrder();

                Object columnName = null;
                Object columnValue = null;

                //Iterate over each column

                while (columns.hasNext()){
                    columnName = columns.next();
                    columnValue = row.get(columnName);
                    
                    if (columnName instanceof String){
                        //Replace spaces, and any other character that cannot stand in an
                        //element name, with underscores
                        String simpleName = ((String) columnName).replaceAll("[^\\p{L}\\p{Nd}\\p{M}_:.-]", "_");
                        columnName = simpleName;
                        
                        //Drop any namespace prefix from the column name
                        final String PREFIX_SEPARATOR = ":";
                        
                        int index = simpleName.lastIndexOf(PREFIX_SEPARATOR);
                        if (index != -1){
                            columnName = simpleName.substring(index+1);
                        }
                    }

                    //Create the XML output.  Only string values are written.
                    if (columnValue instanceof String){
                        content.append(String.format(ELEMENT_FORMAT, 
                                columnName, 
                                StringEscapeUtils.escapeXml((String)columnValue),
                                columnName));
                        
                    }
                }
                content.append("</row>");

                entry.setContent(content.toString(), Content.Type.XML);
                feed.addEntry(entry);
                
            }

            //Generate the Document to be returned
            output = new ByteArrayOutputStream();
            feed.writeTo(output);

            byte [] feedBytes = output.toByteArray();
            
            DocumentBuilder documentBuilder = DOMUtils.instance.getDocumentBuilder();
            input = new ByteArrayInputStream(feedBytes);
            try {
                ret = documentBuilder.parse(input);
                
            }catch (SAXException s){
                logger.logp(Level.WARNING, CLASS_NAME, "execute", 
                        PipelineMessage.getString("INVALID_FEED_FORMAT", 
                                jsonData));  
                throw new IllegalArgumentException(
                        PipelineMessage.getString("INVALID_FEED_FORMAT", jsonData), s);
            }
        
        } catch (IOException e){
            //Unable to parse JSON data
            logger.logp(Level.WARNING, CLASS_NAME, "execute",
                    PipelineMessage.getString("PARSE_JSON_ERROR", 
                            jsonData));
            throw new IllegalArgumentException(
                    PipelineMessage.getString("PARSE_JSON_ERROR", jsonData), e);
            
        } finally {
            try{
                // close the Stream
                if (input!=null)
                    input.close();
                if (output!=null)
                    output.close();
            }catch(IOException e){
                logger.logp(Level.WARNING, CLASS_NAME, "execute",
                        PipelineMessage.getString("IO_EXCEPTION",
                                e.getMessage()));
            }
        }
        
        return ret;
    }
}
