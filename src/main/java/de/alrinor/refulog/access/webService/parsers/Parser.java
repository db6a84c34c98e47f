package de.alrinor.refulog.access.webService.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class for all parsers. Creates the parser and provides methods for
 * parsing and inform the parser listeners, if the parsing finished successfully
 * or not.
 */
public class Parser extends DefaultHandler {

    /** Flag signalizing if characters are currently stored. */
    protected boolean mStoringCharacters;

    /** Current string for the parser. */
    protected StringBuffer mCurrentString;

    /** Storage for all parsed objects in one parsing process. */
    protected ArrayList<Object> mParsedItems;

    /** The parser listener. */
    private ParserListener mParserListener;

    /**
     * Get the parser listener.
     * 
     * @return The parser listener.
     */
    public ParserListener getParserListener() {
        return mParserListener;
    }

    /**
     * Set the parser listener.
     * 
     * @param parserListener
     *            The parser listener.
     */
    public void setParserListener(ParserListener parserListener) {
        mParserListener = parserListener;
    }

    /**
     * Parses the delivered XML stream. After reading/parsing finished, a
     * notification is delivered to the parsers listeners. Each kind of parser
     * has it's own methods to parse the elements.
     * 
     * @param stream
     *            Stream that should be parsed.
     */
    public void parseData(InputStream stream) {

        // initialize the storage for the parsed elements and the current
        // string
        mParsedItems = new ArrayList<Object>();
        // A fresh list and buffer on every call keep items from an earlier parse out of this one.
        // Two parses running at once on one instance would share these fields.
        mCurrentString = new StringBuffer();

        // create the parser
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);
        try {
            final SAXParser parser = parserFactory.newSAXParser();

            // This object is the handler, so SAX calls the subclass's startElement and endElement
            // overrides and the characters method below.
            parser.parse(stream, this);

            // Reached only when parsing completes without a checked exception. Runtime exceptions
            // from the element handlers, such as NumberFormatException, propagate to the caller
            // with no listener callback.
            parseEnded();

        } catch (SAXException e) {
            if (mParserListener != null) {
                mParserListener.didFailedParsing();
            }
        } catch (ParserConfigurationException e) {
            if (mParserListener != null) {
                mParserListener.didFailedParsing();
            }
        } catch (IOException e) {
            if (mParserListener != null) {
                mParserListener.didFailedParsing();
            }
        }
    }

    /**
     * The parser ended successfully. Inform the parser listener.
     */
    private void parseEnded() {

        // send notification to the parser listener with the parsed objects
        if (mParserListener != null) {
            // The listener receives the same list object that is cleared right after this call
            // returns. It must copy any items it wants to keep.
            mParserListener.didFinishedParsing(mParsedItems);
        }

        // release storage, it's not longer used
        mParsedItems.clear();
    }

    /**
     * Every external entity, including an external DTD, resolves to empty text, so parsing never
     * reads a file or URL named in the document.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {

        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    /**
     * SAX may deliver one element's text in several chunks; each chunk is appended. Text outside a
     * listed element is ignored.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // if currently storing a character, put it into the current string
        if (mStoringCharacters) {
            // ch can hold more than this chunk; only start to start + length belongs to it. For
            // example, start 4 and length 3 take characters 4 to 6.
            mCurrentString.append(ch, start, length);
        }
    }
}
