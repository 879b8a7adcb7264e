/*
 * Turns text with brace markup into styled display text and draws it. parseText runs from the
 * constructor and from setText. It applies each tag to the shared Paint, the alignment flags, the
 * indent or an inline image, and strips the tags from the text. place splits the text into lines
 * or positions the image; draw then renders the lines or the image. Text without an image must be
 * placed before it is drawn, because place builds the lines.
 */
package com.torvetec.lib.form;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvetec.lib.graphics.FontInfo;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;

public final class TextLayout
{
  /**
   * Tags are matched by prefix on the text from '{' up to, but not including, '}'.
   */
  private static final char[] sizeTag = "{f:".toCharArray();
  private static final char[] colorTag = "{c:".toCharArray();
  private static final char[] positionTag = "{p:".toCharArray();
  private static final char[] imageTag = "{i:".toCharArray();
  private static final char[] typeTag = "{t:".toCharArray();
  private static final char[] boldTag = "{b:".toCharArray();
  private static final char[] underlineTag = "{l".toCharArray();
  private static final char[] alignXTag = "{ax:".toCharArray();
  private static final char[] alignYTag = "{ay:".toCharArray();
  private static final char[] newlineTag = "{/n".toCharArray();
  private static final char[] endSizeTag = "{/f}".toCharArray();
  private static final char[] endColorTag = "{/c}".toCharArray();
  private static final char[] endTypeTag = "{/t}".toCharArray();
  private static final char[] endUnderlineTag = "{/l}".toCharArray();
  private static final char[] endBoldTag = "{/b}".toCharArray();
  /**
   * Indexed by the digit in {ax:n}: 0 is left (no offset in place), 1 is centre, 2 is right. In
   * {ay:n}, 0 adds the text height, 1 centres and 2 adds the area height. Any other digit throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final byte[] alignHorizontalBits = { 4, 2, 8 };
  private static final byte[] alignVerticalBits = { 16, 32, 1 };
  Paint paint;
  public String text;
  private String displayText;
  private String[] lines;
  /**
   * After place, these hold the baseline start of the first line, or the area's top-left when
   * there is an image.
   */
  private short originX;
  private short originY;
  private float lineHeight;
  private int flags;
  private short centerX;
  public short width;
  public InlineImage inlineImage = null;

  /**
   * Set by {t:n} with n not 0. It is never cleared, so the four-space indent persists across
   * setText.
   */
  private boolean indent = false;

  public TextLayout(String text, Paint paint)
  {
    this.text = text;
    this.paint = paint;
    // Starts the colour at white; a {c:} tag can override it.
    paint.setColor(Color.WHITE);
    parseText();
  }

  private void parseText()
  {
    String str = this.text;
    // centred horizontally (0x2) and vertically (0x20)
    this.flags = 0x22;
    if (str != null)
    {
      // Each pass applies the first tag and removes every copy of its end tag. The tag itself is
      // cut out, and the text around it is kept.
      while ((str != "") && (str.indexOf('{') != -1) && (str.indexOf('}', str.indexOf('{')) != -1))
      {
        int i = str.indexOf('{');
        int j = str.indexOf('}', i);
        char[] endTag = parseTag(str.substring(i, j));
        if (endTag != null)
          str = str.replace(String.valueOf(endTag), "");
        str = str.substring(0, i) + str.substring(j + 1);
      }
    }
    else
      str = "";
    if (this.indent)
      str = "    " + str;
    this.displayText = (str == null) ? "" : str;
    // The image frame's width is used only for centred, non-empty text; 20 is the fallback if the
    // lookup fails.
    if ((this.displayText.length() > 0) && (this.inlineImage != null) && ((this.flags & 0x2) != 0))
    {
      try
      {
        this.width = ((short)this.inlineImage.getFontInfo().getImage(this.inlineImage.getFrameIndex()).getWidth());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.width = 20;
      }
    }
  }

  /**
   * Only the input is lowercased, so prefixes must be lowercase; "{F:12" still matches sizeTag.
   */
  private static boolean matchesPrefix(char[] prefix, char[] chars)
  {
    if (prefix.length <= chars.length)
    {
      for (int j = 0; j < prefix.length; j++)
      {
        if (Character.toLowerCase(chars[j]) != prefix[j])
          return false;
      }
      return true;
    }
    return false;
  }

  // Applies a markup tag and returns the closing tag to strip, or null
  private char[] parseTag(String tag)
  {
    char[] chars = tag.toCharArray();
    char[] endTag;
    if (matchesPrefix(sizeTag, chars))
    {
      // This parse is not caught, so "{f:x}" throws out of the constructor or setText.
      int size = Integer.parseInt(tag.substring(sizeTag.length));
      this.paint.setTextSize(size);
      endTag = endSizeTag;
    }
    else if (matchesPrefix(colorTag, chars))
    {
      try
      {
        // "{c:ff0000}" becomes "#ff0000"; a colour that fails to parse keeps the previous one.
        this.paint.setColor(Color.parseColor("#" + tag.substring(colorTag.length)));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      endTag = endColorTag;
    }
    else if (matchesPrefix(typeTag, chars))
    {
      this.indent = Integer.parseInt(tag.substring(typeTag.length)) != 0;
      endTag = endTypeTag;
    }
    else if (matchesPrefix(underlineTag, chars))
    {
      this.paint.setUnderlineText(true);
      endTag = endUnderlineTag;
    }
    else
    {
      if (matchesPrefix(imageTag, chars))
      {
        // For "{i:icons:3}", the name is "icons" (before the first colon) and the frame is 3
        // (after the last). A spec without a colon, a bad frame or an unknown name is ignored.
        String spec = tag.substring(imageTag.length);
        if (spec.indexOf(":") == -1)
          return null;
        String name = spec.substring(0, spec.indexOf(":"));
        String frameText = spec.substring(spec.lastIndexOf(":") + 1);
        int frame;
        try
        {
          frame = Integer.parseInt(frameText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
          frame = -1;
        }
        if (frame < 0)
          return null;
        FontInfo fontInfo = FontRegistry.get(name);
        if ((fontInfo == null) || (frame >= fontInfo.frameCount))
          return null;
        // The image starts at the last origin that place set, or 0,0 before any place.
        this.inlineImage = new InlineImage(fontInfo, frame, this.originX, this.originY);
        this.inlineImage.setVisible(true);
      }
      else if (matchesPrefix(alignXTag, chars))
      {
        int bits = alignHorizontalBits[Integer.parseInt(tag.substring(alignXTag.length))];
        // Clears only the centre bit 0x2 before the new horizontal bit is set.
        this.flags &= ~0x2;
        this.flags |= bits;
      }
      else if (matchesPrefix(alignYTag, chars))
      {
        int bits = alignVerticalBits[Integer.parseInt(tag.substring(alignYTag.length))];
        // Clears only the vertical-centre bit 0x20 before the new vertical bit is set.
        this.flags &= ~0x20;
        this.flags |= bits;
      }
      else
        matchesPrefix(newlineTag, chars);
      endTag = null;
    }
    return endTag;
  }

  public final void place(float x, float y, int areaWidth, int areaHeight)
  {
    // A non-positive area leaves everything unchanged, including lines.
    if ((areaWidth > 0) && (areaHeight > 0))
    {
      if (this.inlineImage == null)
      {
        int lineCount;
        int charsPerLine;
        if (this.displayText.length() <= 0)
        {
          lineCount = 1;
          charsPerLine = 0;
        }
        else
        {
          // Finds how many characters fit in the width minus 10. Each line takes that many, so a
          // break can fall mid-word. 25 characters with 10 fitting give lines of 10, 10 and 5.
          charsPerLine = this.paint.breakText(this.displayText, false, areaWidth - 10, null);
          lineCount = (int)Math.ceil((float)this.displayText.length() / charsPerLine);
        }
        this.lines = new String[lineCount];
        for (int k = 0; k < this.lines.length; k = (byte)(k + 1))
        {
          int start = charsPerLine * k;
          int end = start + charsPerLine;
          if (end >= this.displayText.length())
            end = this.displayText.length();
          this.lines[k] = this.displayText.substring(start, end);
        }
        if ((this.flags & 0x2) != 0)
          x += (areaWidth - (int)this.paint.measureText(this.lines[0]) >> 1);
        else if ((this.flags & 0x8) != 0)
          x += (areaWidth - (int)this.paint.measureText(this.lines[0]));
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        this.lineHeight = (fontMetrics.descent - fontMetrics.ascent);
        float textHeight = this.lineHeight * this.lines.length;
        if ((this.flags & 0x10) != 0)
          y += textHeight;
        else if ((this.flags & 0x20) != 0)
          y += textHeight / 2.0F + (areaHeight >> 1);
        else if ((this.flags & 0x1) != 0)
          y += areaHeight;
        this.originX = ((short)x);
        // Moves up by one line height per extra line; draw then steps down by lineHeight.
        this.originY = ((short)(y - this.lineHeight * (this.lines.length - 1)));
        return;
      }
      this.originX = ((short)x);
      this.originY = ((short)y);
      this.centerX = ((short)((areaWidth >> 1) + x));
      // The image is centred in the area.
      this.inlineImage.setPosition((areaWidth >> 1) + x, (areaHeight >> 1) + y);
    }
  }

  public final void draw(Canvas canvas)
  {
    if (this.inlineImage != null)
    {
      if (this.displayText.length() > 0)
        this.inlineImage.draw(canvas, this.displayText);
      else
        this.inlineImage.draw(canvas);
    }
    else
    {
      // Needs lines from an earlier place, or this throws NullPointerException.
      for (int i = 0; i < this.lines.length; i = (byte)(i + 1))
        canvas.drawText(this.lines[i], this.originX, this.originY + i * this.lineHeight, this.paint);
    }
  }

  public final void setText(String text)
  {
    this.text = text;
    // The Paint is not reset, so size, colour and underline from earlier tags carry over unless
    // new tags change them.
    parseText();
  }

  @Override
  public final String toString()
  {
    return this.displayText;
  }
}
