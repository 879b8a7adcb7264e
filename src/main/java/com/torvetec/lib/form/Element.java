/*
 * Base of all form widgets. It holds position, size, image ids, state flags, caption and a parent
 * link. readAttributes maps XML attributes onto these fields and finishes with layout(), which
 * resolves the final position against the parent or the screen. load and inflate walk a compiled
 * XML resource and pass MForm start tags to parseXml. setPressed, setImageId and the light
 * attribute call the refreshImage, onImageChanged and onLightChanged hooks that subclasses
 * override.
 */
package com.torvetec.lib.form;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.graphics.Image;
import com.torvetec.lib.util.ImageManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 画版(例如窗体)的元素（例如按钮）
 * 元素是用XML定义的，其引擎可以解析
 */
public abstract class Element {

	/**
	 * Defaults to an empty string, so findForm can call equals on it without a null check.
	 */
	public String name = "";

	/**
	 * -1 marks an element without an id.
	 */
	public int id = -1;

	/**
	 * 控件的位置位置
	 */
	public float posX = -1, posY = -1;

	/**
	 * 控件的背景颜色
	 */
	public int color = 0;

	/**
	 * 0 means no width was given; Button2 and Form then take the width from their image bounds.
	 */
	public int width = 0;

	public int height = 0;

	public int style = 0;

	/**
	 * 一般控件使用的图像ID和激活时的图像ID
	 */
	public int activeImageId = -1, imageId = -1;

	/**
	 * 拖动类型
	 */
	public int dragType = -1;

	/**
	 * Set only once the picture has loaded, so a non-null picPath implies a loaded picture.
	 */
	public String picPath = null;

	/**
	 * 控件的水平居中方式
	 */
	public String alignX = "0";
	/**
	 * 控件的垂直居中方式
	 */
	public String alignY = "0";
	/**
	 * 初始化完成的脚本
	 */
	public String initScript = null;

	/**
	 * 控件背影图片
	 */
	public Image picture = null;

	/**
	 * 是否可以选择
	 */
	protected boolean selectable = true, draggable = false,
			pressed = false, enabled = true, valid = true, lit = false;
			// draggable:是否可以拖动 valid(有效的) enabled(可开动的)

	public boolean dirty = false;

	/** 绑定事件触发函数 */
	public String onClick = null;
	/**
	 * Null only for a root form. Layout and percent sizes then use the screen, and getForm stops
	 * here.
	 */
	protected Element parent = null;
	public TextLayout caption = null;

	/**
	 * 从界面配置文件中创建融合元素
	 * 
	 * @param e
	 *            解析到的元素
	 * @param xmlFile
	 *            xml资源文件
	 * @return load后的处理类
	 */
	public static Element inflate(Element e, String xmlFile) {
		// Fills a given element from the resource instead of creating a new Form. Any exception is
		// printed and null is returned.
		try {
			Resources res = TorvetecActivity.instance.getResources();
			XmlResourceParser xml = res.getXml(res.getIdentifier(xmlFile, "xml",
					TorvetecActivity.instance.getPackageName()));
			int eventType = xml.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 根标签，是一个表单元素
					String tagName = xml.getName();
					if ("MForm".equals(tagName)) {
						// Form.parseXml consumes events up to its own closing tag, so nested MForm
						// tags do not reach this loop.
						e.parseXml(xml);

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xml.next();
			}
			xml.close();
			return e;
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

	}

	/** 一般的控件从它开始的标签一直到结束标签，都不允许有其它标签。这里将剩下的内容一概忽略 * */
	/**
	 * 跳到指定 点
	 * 
	 * @param parser
	 *            标签
	 * @param tagName
	 *            标签名称
	 * @exception IOException
	 *                XmlPullParserException
	 */
	protected static void skipToEndTag(XmlResourceParser parser, String tagName)
			throws IOException, XmlPullParserException {
		// Stops at the first end tag with this name whatever its depth, leaving the parser on that
		// end tag.
		while (!(tagName.equals(parser.getName())&& (parser.getEventType() == XmlPullParser.END_TAG))) {
			parser.next();
		}
	}

	/**
	 * 从xml资源加载表单
	 * 
	 * @param xmlFile
	 *            xml资源文件
	 * @return 表单
	 */
	public static Element load(String xmlFile) {
		// On an exception the trace is printed and whatever form was built so far, possibly null,
		// is returned.
		Form form = null;

		try {
			Resources res = TorvetecActivity.instance.getResources();
			XmlResourceParser xml = res.getXml(res.getIdentifier(xmlFile, "xml",
					TorvetecActivity.instance.getPackageName()));
			int eventType = xml.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 根标签，是一个表单元素
					String tagName = xml.getName();
					if ("MForm".equals(tagName)) {
						form = new Form(null);
						form.parseXml(xml);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xml.next();
			}
			xml.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return form;
	}

	/** 按下状态改变时刷新图像 * */
	public void refreshImage() {

	}

	/**
	 * 设置 动画id
	 * 
	 * @param $imageId
	 *            动画id
	 */
	public final void setImageId(int $imageId) {
		imageId = $imageId;
		// Button2 uses this hook to swap its sprite's action, and Player uses it to leave counted
		// playback.
		onImageChanged();
	}

	/**
	 * Xml解析
	 * 
	 * @param xml
	 *            xml标签
	 * @exception IOException
	 *                XmlPullParserException
	 * 
	 */
	public abstract void parseXml(XmlResourceParser xml) throws IOException, XmlPullParserException;

	/**
	 * canvas 绘图
	 * 
	 * @param canvas
	 *            画布
	 */
	public abstract void draw(Canvas canvas);

	/**
	 * 绑定事件触发函数
	 * 
	 * @param form
	 *            存储的容器
	 */
	public final void fireClick(Form form) {
		// Does nothing when no handler name was set; otherwise the command name, this element and
		// the form go to the action handler.
		if (onClick != null) {
			TorvetecActivity.actionHandler.handleCommand(form, this, onClick);
		}
	}

	/**
	 * 设置 Caption
	 * 
	 * @param captionText
	 *            caption 值
	 */
	public final void setCaption(String captionText) {
		// Each call replaces the layout and places it in the current box. When called from
		// readAttributes, layout() places it again once position and size are final.
		caption = new TextLayout(captionText, new Paint());
		caption.place(posX, posY, width, height);
	}

	public final void setValid(boolean b) {
		valid = b;
	}

	/**
	 * 图像改变
	 */
	protected void onImageChanged() {
	}

	/**
	 * 读取xml的属性
	 * 
	 * @param xml
	 *            xml 标签
	 * 
	 */
	public final void readAttributes(XmlResourceParser xml) {
		int c = xml.getAttributeCount();
		for (int i = 0; i < c; i++) {
			// Each attribute has its own try, so a bad number is logged and skips only that
			// attribute.
			try {
				String attrName = xml.getAttributeName(i);
				String value = xml.getAttributeValue(i);
				// Empty or "null" values are skipped, so the field keeps its default.
				if (value.equals("") || value.equals("null"))
					continue;
				if (attrName.equals("id")) {
					id = Integer.parseInt(value);
				} else if (attrName.equals("name")) {
					name = value;
				} else if (attrName.equals("x")) {
					// Design units are scaled and truncated: x 100 with scaleX 1.5 gives 150.
					posX = (int) (Integer.parseInt(value) * TorvetecActivity.instance.scaleX);
				} else if (attrName.equals("y")) {
					posY = (int) (Integer.parseInt(value) * TorvetecActivity.instance.scaleY);
				} else if (attrName.equals("color")) {
					// Parsed as a long and cast, so an ARGB value above Integer.MAX_VALUE keeps
					// its bits. For example, 4278190080 becomes 0xFF000000.
					color = (int) Long.parseLong(value);
				} else if (attrName.equals("w")) {

					String suffix = value.substring(value.length() - 1);

					// A trailing "%" takes a share of the parent's width, which is already scaled,
					// so no scaleX is applied: "50%" of a parent 400 wide gives 200.
					if (suffix.equals("%")) {
						int percent = Integer.parseInt(value.substring(0, value.length() - 1));
						if (parent != null) {
							width = parent.width * percent / 100;
						} else {
							width = TorvetecConfig.CONF_SCREEN_WIDTH * percent / 100;
						}
					} else {
						width = (int) (Integer.parseInt(value) * TorvetecActivity.instance.scaleX);
					}
				} else if (attrName.equals("h")) {
					String suffix = value.substring(value.length() - 1);

					if (suffix.equals("%")) {
						int percent = Integer.parseInt(value.substring(0, value.length() - 1));
						if (parent != null)
							height = parent.height * percent / 100;
						else
							height = TorvetecConfig.CONF_SCREEN_HEIGHT * percent / 100;
					} else {
						height = (int) (Integer.parseInt(value) * TorvetecActivity.instance.scaleY);
					}
				} else if (attrName.equals("style")) {
					style = Integer.parseInt(value);
				} else if (attrName.equals("text")) {
					setCaption(value);
				} else if (attrName.equals("drag") && value.equals("1")) {
					// These flags only move away from their defaults on one specific value; any
					// other value leaves them unchanged.
					draggable = true;
				} else if (attrName.equals("enable") && value.equals("0")) {
					enabled = false;
				} else if (attrName.equals("valid") && value.equals("0")) {
					valid = false;
				} else if (attrName.equals("select") && value.equals("0")) {
					selectable = false;
				} else if (attrName.equals("activeImg")) {
					activeImageId = Integer.parseInt(value);
				} else if (attrName.equals("img")) {
					imageId = Integer.parseInt(value);
				} else if (attrName.equals("dragType")) {
					dragType = Integer.parseInt(value);
				} else if (attrName.equals("pic")) {
					try {
						// On IOException, both picture and picPath keep their previous values.
						picture = ImageManager.loadImage(value);
						picPath = value;
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (attrName.equals("align_x")) {
					alignX = value;
				} else if (attrName.equals("align_y")) {
					alignY = value;
				} else if (attrName.equals("light") && value.equals("islight")) {
					lit = true;
					// Light is switched on and its hook runs immediately while attributes are
					// still being read.
					onLightChanged();
				} else if (attrName.equals("init")) {
					initScript = value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs after all attributes, so alignment uses the final width and height.
		layout();
	}

	/**
	 * 绘制背景图片
	 * 
	 * @param canvas
	 *            Canvas 画布
	 */
	public final void drawPicture(Canvas canvas) {
		if (picture != null) {
			// The clip is saved and restored so it does not limit later drawing; it covers the
			// bitmap's own size at posX, posY.
			canvas.save();
			canvas.clipRect(posX, posY, posX + picture.getBitmap().getWidth(),
					posY + picture.getBitmap().getHeight());
			canvas.drawBitmap(picture.getBitmap(), posX, posY, null);
			canvas.restore();
		}

	}

	/**
	 * 设置 Pressed
	 * 
	 * @param b
	 *            pressed 值
	 */
	public final void setPressed(boolean b) {
		pressed = b;
		// refreshImage lets the subclass show the pressed image.
		refreshImage();
	}

	/**
	 * 图片状态改变
	 * 
	 */
	public void onLightChanged() {

	}

	public final Form getForm() {
		Element form = this;
		while (form.parent != null) {
			form = form.parent;
		}
		// The cast assumes the root of every tree is a Form.
		return (Form) form;
	}

	public final boolean isValid() {
		return valid;
	}

	/**
	 * 是否可以选择的
	 * 
	 * @return boolean true
	 */
	public boolean isSelectable() {

		return selectable;
	}

	/**
	 * 是否可以使用
	 * 
	 * @return boolean true
	 */
	public final boolean isEnabled() {

		return enabled;
	}

	/**
	 * 排版 自动填充位置 【居中，排版，父类位置】
	 * 
	 * 
	 */

	public final void layout() {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		// The reference box is the parent's position and size, or the screen from the origin.
		if (parent != null) {
			x = (int) parent.posX;
			y = (int) parent.posY;
			w = parent.width;
			h = parent.height;
		} else {
			w = TorvetecConfig.CONF_SCREEN_WIDTH;
			h = TorvetecConfig.CONF_SCREEN_HEIGHT;
		}

		// 计算pos值
		if (alignX != null) {
			if (alignX.equals("center")) { // 中对齐情况
				// Centre example: parent x 0, parent width 400 and width 100 give posX 150.
				posX = x + ((w - width) / 2);
			} else if (alignX.equals("left")) { // 左对齐
				posX = x;
			} else if (alignX.equals("right")) { // 右对齐
				posX = x + (w - width);
			} else {
				posX += x;
			}
		} else if (posX == -1) {
			posX = x; // 没有给出x时靠左
		}

		if (alignY != null) {
			if (alignY.equals("top")) {
				posY = y;
			} else if (alignY.equals("mid")) {
				// Middle example: parent y 20, parent height 300 and height 100 give posY 120.
				posY = y + (h - height) / 2;
			} else if (alignY.equals("bottom")) {
				posY = y + h - height;
			} else {
				posY += y;
			}
		} else if (posY == -1) {
			posY = y + (h - height) / 2;
			// 没y给垂直居中吧
		}

		// 排版 caption
		if (caption != null) {
			// The caption follows the element's final box.
			caption.place(posX, posY, width, height);
		}

	}
}
