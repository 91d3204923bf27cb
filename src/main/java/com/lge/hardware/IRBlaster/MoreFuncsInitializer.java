/*
 * Reads an optional licence token from an XML stream and hands it out through getMoreFuncsToken,
 * while the no-argument constructor leaves it null. Parsing happens once, in the constructor, so
 * the token never changes for the object's life.
 */
package com.lge.hardware.IRBlaster;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the token that activates QuickSet's licensed setup functions (learning, createDevice).
 */
public class MoreFuncsInitializer {

    /**
     * Helper variable for logging.
     */
    private static final String TAG = "MoreFuncsInitializer";

    /**
     * The token, or null when none was given.
     */
    private String mMoreFuncsToken = null;

    /**
     * Creates an initializer without a token: the setup functions stay unavailable.
     */
    public MoreFuncsInitializer() {
    }

    /**
     * Creates an initializer with the token read from the text of the XML's token element.
     *
     * @param xmlFile the configuration stream
     */
    public MoreFuncsInitializer(InputStream xmlFile) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlFile, null);
            // Scans events until the first start tag named token, at any depth. Its text becomes
            // the token and the scan stops, so later token elements are ignored. A document
            // without one leaves the token null.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "token".equals(parser.getName())) {
                    mMoreFuncsToken = parser.nextText();
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Any parse or read failure ends with a null token, as if none was given. The tests
            // use an unclosed <token> as an example.
            mMoreFuncsToken = null;
            Log.e(TAG, "Configuration could not be read: " + e.getMessage());
        }
    }

    /**
     * Returns the token.
     *
     * @return the token, or null
     */
    public String getMoreFuncsToken() {
        return mMoreFuncsToken;
    }
}
