package com.jalnorex.common.ipc;

/**
 * A data server query: a QUERY element whose Type attribute names the kind of query. The
 * request itself goes in as sub-elements; toString gives the text to send.
 */
public class Query extends XmlElement {

    public Query(String type) {
        super("QUERY");
        addAttribute("Type", type);
    }
}
