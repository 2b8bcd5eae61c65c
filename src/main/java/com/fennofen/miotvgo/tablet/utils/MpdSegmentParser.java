package com.fennofen.miotvgo.tablet.utils;

import com.fennofen.miotvgo.tablet.object.MediaVO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a downloaded DASH manifest (MPD) into the segment lists the downloader fetches: one
 * MediaVO per adaptation set, named by its content type ("video", "audio", ...), holding the
 * representation bandwidths as ids and the relative segment paths (initialization first) as urls.
 * The paths keep "$Bandwidth$" for the downloader to fill in; $Number$, $Time$ and
 * $RepresentationID$ are expanded here.
 */
public class MpdSegmentParser {

    /** Returns null when the file is missing or is not a manifest with segment templates. */
    public static List<MediaVO> parse(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Element mpd = doc.getDocumentElement();
            double totalSeconds = parseDuration(mpd.getAttribute("mediaPresentationDuration"));
            List<MediaVO> list = new ArrayList<MediaVO>();
            NodeList sets = doc.getElementsByTagName("AdaptationSet");
            for (int i = 0; i < sets.getLength(); i++) {
                Element set = (Element) sets.item(i);
                List<Element> representations = children(set, "Representation");
                if (representations.isEmpty()) {
                    continue;
                }
                Element template = first(set, "SegmentTemplate");
                if (template == null) {
                    template = first(representations.get(0), "SegmentTemplate");
                }
                if (template == null) {
                    return null;
                }
                List<Long> bandwidths = new ArrayList<Long>();
                for (Element representation : representations) {
                    bandwidths.add(Long.parseLong(representation.getAttribute("bandwidth")));
                }
                String repId = representations.get(0).getAttribute("id");

                MediaVO media = new MediaVO();
                media.setMediaId(contentType(set, representations.get(0)));
                media.setIds(bandwidths);
                media.setUrls(segmentUrls(template, repId, totalSeconds));
                list.add(media);
            }
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<String> segmentUrls(Element template, String repId, double totalSeconds) {
        List<String> urls = new ArrayList<String>();
        String init = template.getAttribute("initialization");
        if (init.length() > 0) {
            urls.add(expand(init, repId, 0, 0));
        }
        String mediaUrl = template.getAttribute("media");
        long number = attr(template, "startNumber", 1);
        Element timeline = first(template, "SegmentTimeline");
        if (timeline != null) {
            long time = 0;
            for (Element s : children(timeline, "S")) {
                if (s.hasAttribute("t")) {
                    time = Long.parseLong(s.getAttribute("t"));
                }
                long duration = Long.parseLong(s.getAttribute("d"));
                long repeat = attr(s, "r", 0);
                for (long r = 0; r <= repeat; r++) {
                    urls.add(expand(mediaUrl, repId, number++, time));
                    time += duration;
                }
            }
        } else {
            // Fixed-length segments: as many as fit in the presentation, the last one partial.
            long timescale = attr(template, "timescale", 1);
            long duration = attr(template, "duration", 0);
            long count = duration > 0 ? (long) Math.ceil(totalSeconds * timescale / duration) : 0;
            for (long k = 0; k < count; k++) {
                urls.add(expand(mediaUrl, repId, number + k, k * duration));
            }
        }
        return urls;
    }

    private static String expand(String url, String repId, long number, long time) {
        return url.replace("$RepresentationID$", repId)
                .replace("$Number$", String.valueOf(number))
                .replace("$Time$", String.valueOf(time));
    }

    private static String contentType(Element set, Element representation) {
        if (set.getAttribute("contentType").length() > 0) {
            return set.getAttribute("contentType");
        }
        String mime = set.getAttribute("mimeType");
        if (mime.length() == 0) {
            mime = representation.getAttribute("mimeType");
        }
        return mime.indexOf('/') > 0 ? mime.substring(0, mime.indexOf('/')) : mime;
    }

    // ISO 8601 durations as manifests write them, e.g. "PT1H2M3.5S" is 3723.5 seconds.
    private static double parseDuration(String value) {
        double seconds = 0;
        double part = 0;
        String number = "";
        boolean inTime = false;
        for (char c : value.toCharArray()) {
            if (Character.isDigit(c) || c == '.') {
                number += c;
                continue;
            }
            part = number.length() > 0 ? Double.parseDouble(number) : 0;
            number = "";
            if (c == 'T') {
                inTime = true;
            } else if (c == 'D') {
                seconds += part * 86400;
            } else if (c == 'H') {
                seconds += part * 3600;
            } else if (c == 'M' && inTime) {
                seconds += part * 60;
            } else if (c == 'S') {
                seconds += part;
            }
        }
        return seconds;
    }

    private static long attr(Element element, String name, long fallback) {
        return element.hasAttribute(name) ? Long.parseLong(element.getAttribute(name)) : fallback;
    }

    private static Element first(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                found.add((Element) n);
            }
        }
        return found;
    }
}
