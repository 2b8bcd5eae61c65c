/*
 * Extracts the href targets of HTML anchor tags from a string. parseLinks finds each <a
 * ...>text</a> with one regex, then searches that tag's attribute text with a second regex and
 * wraps each href value, with quotes stripped, in an HtmlLink. The matchers live in fields, so one
 * parser should not serve concurrent calls.
 */
package com.fennofen.miotvgo.tablet.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析html链接
 */
public class HtmlLinkParser {

    public class HtmlLink {
        String url;

        //得到不带引号的url
        private String stripQuotes(String str) {
            str = str.replaceAll("'", "");
            str = str.replaceAll("\"", "");
            return str;
        }

        public void setUrl(String href) {
            url = stripQuotes(href);
        }

        public void setText(String text) {
        }

        @Override
        public String toString() {
            return this.url;
        }
    }

    private Matcher anchorMatcher;
    private Matcher hrefMatcher;

    //正则表达式
    private Pattern anchorPattern = Pattern.compile("(?i)<a([^>]+)>(.+?)</a>");
    /**
     * Group 1 is the whole value, whether double-quoted, single-quoted or bare up to whitespace or
     * '>'. For href='x.html' it captures 'x.html', which setUrl strips to x.html.
     */
    private Pattern hrefPattern = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");

    public HtmlLinkParser() {

    }

    public ArrayList<HtmlLink> parseLinks(String string) {
        ArrayList<HtmlLink> htmlLinks = new ArrayList<HtmlLink>();
        anchorMatcher = anchorPattern.matcher(string);
        while (anchorMatcher.find()) {
            String href = anchorMatcher.group(1);
            String text = anchorMatcher.group(2);
            hrefMatcher = hrefPattern.matcher(href);
            // Each href match in one tag's attributes adds a separate link.
            while (hrefMatcher.find()) {
                String extractedHref = hrefMatcher.group(1);
                //将url加入htmllinks中
                HtmlLink link = new HtmlLink();
                link.setUrl(extractedHref);
                link.setText(text);
                htmlLinks.add(link);
            }
        }

        return htmlLinks;
    }
}
