/*
 * Parses a table row: its id and height, then its cells, until the matching MTr end tag at the
 * starting depth. layoutCells runs after TableWidget has set this row's position, width and
 * height. It splits the width among the cells, places them left to right, and sizes and lays out
 * each cell's non-container children. Drawing paints the cells in order.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class RowWidget extends Container
{
  /**
   * After parsing, holds the trimmed attribute text, with the last character removed when it
   * contains '%'.
   */
  String heightText;
  int heightValue = 0;
  byte heightType = 0;

  public RowWidget(Element parent)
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
    this.heightText = parser.getAttributeValue(null, "h");
    if (this.heightText != null)
    {
      this.heightText = this.heightText.trim();
      if (this.heightText.length() != 0)
      {
        try
        {
          // 1 = percentage of the table height, 2 = fixed height
          if (this.heightText.indexOf('%') >= 0)
          {
            this.heightText = this.heightText.substring(0, -1 + this.heightText.length());
            this.heightType = 1;
          }
          else
            this.heightType = 2;
          int value = Integer.parseInt(this.heightText);
          // Values of 100 or more leave heightValue at 0, so the table gives the row the shared
          // height.
          if (value < 100)
            this.heightValue = ((short)value);
        }
        catch (Exception e)
        {
          // A height that fails to parse resets the type, so the row takes the shared height.
          this.heightType = 0;
        }
      }
    }
    // Unlike CellWidget, this loop does not call parseText, so text directly inside a row is not
    // collected.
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
    while ((parser.getEventType() != XmlResourceParser.END_TAG) || (!parser.getName().equals("MTr")) || (depth != parser.getDepth()));
  }

  @Override
  public final void draw(Canvas canvas)
  {
    for (int i = 0; i < getChildCount(); i++)
      getChild(i).draw(canvas);
  }

  public final void layoutCells()
  {
    // The parent's width, and this row's position and height, must already be set; TableWidget
    // does this before calling.
    this.width = this.parent.width;
    int count = getChildCount();
    if (count > 0)
    {
      // Cells with a percentage or fixed width first, the rest share what is left
      int[] widths = new int[count];
      int fixedCount = 0;
      int fixedSum = 0;
      for (int i = 0; i < count; i++)
      {
        // Every child must be a CellWidget; any other type makes this cast throw.
        CellWidget cell = (CellWidget)getChild(i);
        if (cell.widthType == 1)
        {
          // Example: widthValue 30 in a row 480 wide gives 144.
          widths[i] = (cell.widthValue * this.width / 100);
          fixedSum += widths[i];
          fixedCount++;
        }
        else if (cell.widthType == 2)
        {
          widths[i] = cell.widthValue;
          fixedSum += widths[i];
          fixedCount++;
        }
      }
      // Unsized cells get a share only when some exist and width is left. For a row 480 wide with
      // one 30% cell (144) and two unsized cells, each unsized cell gets (480 - 144) / 2 = 168.
      if ((count - fixedCount > 0) && (this.width - fixedSum > 0))
      {
        int share = (this.width - fixedSum) / (count - fixedCount);
        for (int i = 0; i < count; i++)
        {
          // Any slot still 0 gets the share. This includes a sized cell whose width came out 0.
          if (widths[i] == 0)
            widths[i] = share;
        }
      }
      int x = (int)this.posX;
      for (int i = 0; i < count; i++)
      {
        CellWidget cell = (CellWidget)getChild(i);
        // Each cell starts where the previous one ended and takes the full row height.
        cell.posX = ((short)x);
        cell.posY = this.posY;
        cell.width = ((short)widths[i]);
        cell.height = this.height;
        x += cell.width;
        for (int n = 0; n < cell.getChildCount(); n++)
        {
          // Only non-container children are sized here. One without a positive width or height
          // takes the cell's before its own layout runs.
          if (!(cell.getChild(n) instanceof Container))
          {
            if (cell.getChild(n).width <= 0)
              cell.getChild(n).width = cell.width;
            if (cell.getChild(n).height <= 0)
              cell.getChild(n).height = cell.height;
            cell.getChild(n).layout();
          }
        }
      }
    }
  }
}
