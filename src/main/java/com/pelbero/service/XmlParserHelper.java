/*
 * Reads a quote feed event by event and builds one Quote per Quote element. The text of each
 * element is held until the next end tag, which stores it in the current quote when that tag is
 * column_1, column_2 or column_3. Any parser error ends the walk and returns the quotes completed
 * so far.
 */
package com.pelbero.service;

import com.pelbero.common.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserHelper {

    XmlPullParser xpp = null;
    XmlPullParserFactory factory = null;
    /**
     * Replaced at each Quote start tag and added to the list at its end tag.
     */
    Quote quote = new Quote();
    private ArrayList<Quote> quotesList;

    private enum CommonTag {

        Quote
    }

    public XmlParserHelper(InputStream in) {
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(in, "UTF-8");
            quotesList = new ArrayList<Quote>();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public List<Quote> parse() {
        int eventType;
        String content = null;
        try {
            // If the parser was never created, this throws and the list is returned as it stands.
            eventType = xpp.getEventType();
            xpp.getName();
        } catch (Exception ex) {
            return this.quotesList;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                eventType = xpp.getEventType();
                String tagname = xpp.getName();
                if (eventType == XmlPullParser.START_TAG && tagname.equalsIgnoreCase(CommonTag.Quote.name())) {
                    quote = new Quote(); //create quote object if <Quote> tag is started
                }

                if (eventType == XmlPullParser.END_TAG && tagname.equalsIgnoreCase(CommonTag.Quote.name())) {

                    quotesList.add(quote);
                }

                if (eventType == XmlPullParser.END_TAG) {
                    
                    if (tagname.equalsIgnoreCase("column_1")) {
                        // Example: for <column_1>7</column_1>, the TEXT event stores "7", then
                        // this end tag converts it to id 7.
                        quote.setId(Utils.ConvertToInt(content));
                    } else if (tagname.equalsIgnoreCase("column_2")) {
                        quote.setQuote(content);
                    } else if (tagname.equalsIgnoreCase("column_3")) {
                        quote.setAuthor(content);
                    }
                     // Cleared after every end tag so an element with no text does not reuse the
                     // previous column's text.
                     content = null;
                }
                
                
                
                if (eventType == XmlPullParser.TEXT) {
                    content = xpp.getText();
                }
               
                xpp.next();

            } catch (Exception e) {
                // the parser cannot move on after an error
                break;
            }
        }
        return quotesList;
    }

}
