package com.talralin.apps.free.motorcycleracingapp.utils;

import com.talralin.apps.free.motorcycleracingapp.model.News;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds News items from an RSS string with a pull parser, reading only title, link, description
 * and pubDate.
 */
public class RSSNewsFeedHandler {

  /**
   * Parses response string into List of News items.
   * 
   * @param xml Response String to be parsed
   * @return List of News item.
   * @throws IOException
   * @throws XmlPullParserException
   */
  public static List<News> getNewsFeedItems(String xml) throws IOException, XmlPullParserException {
    List<News> newsList = new ArrayList<News>();
    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    // With namespaces off, getName returns the whole name, so a prefixed element such as x:title
    // is not matched as "title".
    factory.setNamespaceAware(false);
    XmlPullParser xpp = factory.newPullParser();
    xpp.setInput(new StringReader(xml));
    int eventType = xpp.getEventType();
    String tag = null;
    News news = null;
    do {
      // Null for non-tag events. It is only compared inside the tag branches.
      tag = xpp.getName();
      if (eventType == XmlPullParser.START_DOCUMENT) {
        // News List is starting.
      } else if (eventType == XmlPullParser.START_TAG) {
        // A title, link or description that appears before the first item is read but dropped,
        // because news is still null.
        if (tag.equals("item")) {// News item is starting
          news = new News();
        } else if (tag.equals("title")) { // Found title
          // nextText moves the parser to this element's end tag, so the next() at the loop's end
          // steps past it.
          String title = xpp.nextText();
          if (news != null) {
            news.setTitle(title);
          }
        } else if (tag.equals("link")) {// Found link
          String link = xpp.nextText();
          if (news != null) {
            news.setLink(link);
          }
        } else if (tag.equals("description")) {// Found description
          String description = xpp.nextText();
          if (news != null) {
            news.setDescription(description);
          }
        } else if (tag.equals("pubDate")) { // Found published date
          String pubDate = xpp.nextText();
          if (news != null) {
            news.setPubDate(pubDate);
          }
        }
      } else if (eventType == XmlPullParser.END_TAG) {
        // Items are added only when their end tag is reached. The channel's end tag stops parsing,
        // so nothing after it is read.
        if (tag.equals("item")) {
          // Reached end of News item. Hence add it to the list
          newsList.add(news);
        } else if (tag.equals("channel")) {
          // Reached end of news list. Hence break from parsing loop
          break;
        }
      }
      eventType = xpp.next();
    } while (eventType != XmlPullParser.END_DOCUMENT);
    return newsList;
  }
}
