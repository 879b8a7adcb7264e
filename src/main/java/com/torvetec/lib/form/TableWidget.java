/*
 * Parses a table and lays out its rows as soon as parsing ends, so its position and size must come
 * from its attributes. Each row's height is a percentage of the table height, a fixed value, or an
 * equal share of what is left. Rows are stacked top down and each then lays out its cells. Drawing
 * fills the box of the element named by focusId, then paints the rows over it.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class TableWidget extends Container
{
  /**
   * -1 means no highlight; draw looks the id up only when it is 0 or more.
   */
  public int focusId = -1;
  /**
   * An RGB value without alpha; the attribute is parsed as decimal, so red is written "16711680".
   */
  public int focusColor = 0xFF0000;

  TableWidget(Element parent)
  {
    this.parent = parent;
  }

  @Override
  public final void parseXml(XmlResourceParser parser)
    throws IOException, XmlPullParserException
  {
    int depth = parser.getDepth();
    readAttributes(parser);
    String str = parser.getAttributeValue(null, "focusId");
    if (str != null)
      this.focusId = Integer.parseInt(str);
    str = parser.getAttributeValue(null, "focusColor");
    if (str != null)
      this.focusColor = Integer.parseInt(str);
    do
    {
      parser.next();
      String name = parser.getName();
      if (parser.getEventType() == XmlResourceParser.START_TAG)
      {
        parseChild(parser);
        parser.require(XmlResourceParser.END_TAG, null, name);
      }
    }
    while ((parser.getEventType() != XmlResourceParser.END_TAG) || (!parser.getName().equals("MTable")) || (depth != parser.getDepth()));
    // Every child must be a RowWidget for the casts below.
    int count = getChildCount();
    if (count > 0)
    {
      // Rows with a percentage or fixed height first, the rest share what is left
      int[] heights = new int[count];
      int fixedCount = 0;
      int fixedSum = 0;
      for (int n = 0; n < count; n++)
      {
        RowWidget row = (RowWidget)getChild(n);
        if (row.heightType == 1)
        {
          heights[n] = (row.heightValue * this.height / 100);
          fixedSum += heights[n];
          fixedCount++;
        }
        else if (row.heightType == 2)
        {
          heights[n] = row.heightValue;
          fixedSum += heights[n];
          fixedCount++;
        }
      }
      if (count - fixedCount > 0)
      {
        // Computed even when sized rows exceed the table height. For a table 300 high with one 40%
        // row (120) and two unsized rows, each unsized row gets (300 - 120) / 2 = 90.
        int share = (this.height - fixedSum) / (count - fixedCount);
        for (int n = 0; n < count; n++)
        {
          if (heights[n] == 0)
            heights[n] = share;
        }
      }
      // With the example above, rows start at posY, posY + 120 and posY + 210.
      int rowY = (int)this.posY;
      for (int i = 0; i < heights.length; i++)
      {
        RowWidget row = (RowWidget)getChild(i);
        row.posX = this.posX;
        row.posY = rowY;
        row.width = this.width;
        row.height = heights[i];
        rowY = (int)(row.posY + row.height);
        // Runs after the row's position and size are set, because layoutCells reads them.
        row.layoutCells();
      }
    }
  }

  @Override
  public final void draw(Canvas canvas)
  {
    if (isValid())
    {
      if (this.focusId >= 0)
      {
        Element focused = findById(this.focusId);
        if (focused != null)
        {
          // The rectangle is drawn before the rows, so the focused element and its neighbours
          // paint over it.
          Paint paint = new Paint();
          // ORing in full alpha makes the 24-bit colour opaque.
          paint.setColor(0xFF000000 | this.focusColor);
          canvas.drawRect(focused.posX, focused.posY, focused.posX + focused.width, focused.posY + focused.height, paint);
        }
      }
      for (int i = 0; i < getChildCount(); i++)
        getChild(i).draw(canvas);
    }
  }
}
