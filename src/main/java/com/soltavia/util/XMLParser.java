package com.soltavia.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads values out of DOM elements.
 */
public class XMLParser {

    /**
     * The text of the item's first element with that tag, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches all descendants, not only direct children, so a nested
        // element with this tag can match.
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent();
    }
}
