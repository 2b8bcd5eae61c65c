package com.fennofen.miotvgo.tablet.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Downloads keep one quality: this rewrites a downloaded DASH manifest so that each adaptation
 * set holds only its first representation (bandwidth), the one whose segments get fetched.
 */
public class MpdBandwidthFilter {

    /** Rewrites the manifest file in place; a file that does not parse is left as it is. */
    public static void keepSingleBandwidth(String path) {
        try {
            File file = new File(path);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList sets = doc.getElementsByTagName("AdaptationSet");
            for (int i = 0; i < sets.getLength(); i++) {
                List<Element> representations = MpdSegmentParser.children((Element) sets.item(i), "Representation");
                for (int r = 1; r < representations.size(); r++) {
                    sets.item(i).removeChild(representations.get(r));
                }
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
