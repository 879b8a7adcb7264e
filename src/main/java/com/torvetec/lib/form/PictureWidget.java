/*
 * Reads a picture element: the common attributes, then optional scaleW and scaleH values given
 * either as numbers or with a trailing percent sign. It then skips to the MPicture end tag.
 * Drawing delegates to drawPicture.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PictureWidget extends Element
{
  int scaleWidth = 0;
  int scaleHeight = 0;
  /**
   * Both dimensions share this flag, so scaleH decides it when both are given; scaleW="50%" with
   * scaleH="120" leaves it false.
   */
  boolean percentScale = false;

  public PictureWidget(Element parent)
  {
    this.parent = parent;
  }

  @Override
  public final void parseXml(XmlResourceParser parser)
    throws IOException, XmlPullParserException
  {
    readAttributes(parser);
    String str = parser.getAttributeValue(null, "scaleW");
    if (str != null)
    {
      // Only a trailing '%' counts here, unlike cell and row sizes, which look for '%' anywhere.
      // An empty attribute makes substring throw.
      if (str.substring(-1 + str.length()).equals("%"))
      {
        this.scaleWidth = Integer.parseInt(str.substring(0, -1 + str.length()));
        this.percentScale = true;
      }
      else
      {
        this.scaleWidth = Integer.parseInt(str);
        this.percentScale = false;
      }
    }
    str = parser.getAttributeValue(null, "scaleH");
    if (str != null)
    {
      if (str.substring(-1 + str.length()).equals("%"))
      {
        this.scaleHeight = Integer.parseInt(str.substring(0, -1 + str.length()));
        this.percentScale = true;
      }
      else
      {
        this.scaleHeight = Integer.parseInt(str);
        this.percentScale = false;
      }
    }
    skipToEndTag(parser, "MPicture");
  }

  @Override
  public final void draw(Canvas canvas)
  {
    drawPicture(canvas);
  }
}
