/*
 * Parses a table cell from XML: an optional id and width, then its text and nested elements, until
 * the matching MTd end tag. RowWidget.layoutCells later reads the width fields to size the cell.
 * Drawing paints each child in order.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class CellWidget extends Container
{
  /**
   * Holds the percentage or the fixed width; it stays 0 when the attribute is missing, fails to
   * parse, or is 100 or more.
   */
  int widthValue = 0;
  byte widthType = 0;

  public CellWidget(Element parent)
  {
    this.parent = parent;
  }

  @Override
  public final void parseXml(XmlResourceParser parser)
    throws IOException, XmlPullParserException
  {
    int depth = parser.getDepth();
    String str = parser.getAttributeValue(null, "id");
    if (str != null)
      this.id = Integer.parseInt(str);
    str = parser.getAttributeValue(null, "w");
    if (str != null)
    {
      str = str.trim();
      if (str.length() != 0)
      {
        try
        {
          // 1 = percentage of the row width, 2 = fixed width
          if (str.indexOf('%') >= 0)
          {
            // Drops the last character, so "30%" becomes "30"; "3%0" becomes "3%", which fails to
            // parse and lands in the catch.
            str = str.substring(0, -1 + str.length());
            this.widthType = 1;
          }
          else
            this.widthType = 2;
          int value = Integer.parseInt(str);
          // Values of 100 or more leave widthValue at 0. Layout then gives the cell the shared width.
          if (value < 100)
            this.widthValue = ((short)value);
        }
        catch (Exception e)
        {
          // Input such as "abc" or a lone "%" ends here, so the cell falls back to the shared
          // width.
          this.widthType = 0;
        }
      }
    }
    // Each event is passed to parseText before any child is parsed. parseChild must stop on the
    // child's own end tag, which require then checks. Only an MTd end tag at the starting depth
    // ends the loop, so nested cells do not.
    do
    {
      parser.next();
      String name = parser.getName();
      parseText(parser);
      if (parser.getEventType() == XmlResourceParser.START_TAG)
      {
        parseChild(parser);
        parser.require(XmlResourceParser.END_TAG, null, name);
      }
    }
    while ((parser.getEventType() != XmlResourceParser.END_TAG) || (!parser.getName().equals("MTd")) || (depth != parser.getDepth()));
  }

  @Override
  public final void draw(Canvas canvas)
  {
    for (int i = 0; i < getChildCount(); i++)
      getChild(i).draw(canvas);
  }
}
