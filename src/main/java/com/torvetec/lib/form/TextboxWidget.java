/*
 * A text box element. It reads the common attributes and takes any missing width or height from
 * its image's bounds in PageStack.uiLayer. It then skips to the MTextbox end tag and makes sure a
 * caption exists. Drawing paints the picture and the centred image, and copies the typed buffer
 * into the caption when they differ.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.inputmethod.InputMethodManager;

import com.torvetec.lib.ui.PageStack;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class TextboxWidget extends Element
{
  InputMethodManager inputManager = null;
  /**
   * Holds the typed text; it is mirrored into the caption during draw.
   */
  private StringBuffer buffer = null;

  public TextboxWidget(Element parent)
  {
    this.parent = parent;
    this.buffer = new StringBuffer();
  }

  @Override
  public final void parseXml(XmlResourceParser parser)
    throws IOException, XmlPullParserException
  {
    readAttributes(parser);
    // A zero width or height is filled from the image bounds; this relies on uiLayer being ready
    // at parse time.
    if ((this.width == 0) && (this.imageId >= 0))
      this.width = ((short)PageStack.uiLayer.getBounds(this.imageId).width());
    if ((this.height == 0) && (this.imageId >= 0))
      this.height = ((short)PageStack.uiLayer.getBounds(this.imageId).height());
    skipToEndTag(parser, "MTextbox");
    if (this.caption == null)
    {
      // Without a caption attribute, the box gets an empty layout on a new Paint, which
      // TextLayout's constructor sets to white.
      this.caption = new TextLayout(null, new Paint());
    }
  }

  @Override
  public final void draw(Canvas canvas)
  {
    if (isValid())
    {
      if (this.picPath != null)
        drawPicture(canvas);
      if (this.imageId >= 0)
        PageStack.uiLayer.draw(canvas, this.imageId, 0, this.posX + this.width / 2, this.posY + this.height / 2, false, null);
      // setText reparses the markup, so it is called only when the buffer has changed, not on
      // every frame.
      if ((this.caption != null) && (!this.caption.toString().equals(this.buffer.toString())))
        this.caption.setText(this.buffer.toString());
    }
  }
}
