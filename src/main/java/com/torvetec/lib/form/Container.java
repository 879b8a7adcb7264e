/*
 * Holds child elements in an array that starts with 8 slots and doubles when full. parseChild maps
 * known tags to concrete widgets and hands other tags to the action handler, while parseText turns
 * non-blank text nodes into Labels. findById and findByName search depth-first through nested
 * containers, and findByName also searches a Form's sub-forms. collectTargets gathers the valid,
 * enabled and selectable leaf elements that Form.onTouch hit-tests.
 */
package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;

import com.torvetec.lib.TorvetecActivity;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 容器，相当于Element的容器，仅仅是组织Element而已
 */
public abstract class Container extends Element {

	/**
	 * Number of used slots in children; slots from count onward are null.
	 */
	private int count = 0;
	/**
	 * Set and cleared by Form.onTouch while a touch is held on an element.
	 */
	public Element pressedChild = null;
	protected Element[] children = new Element[8];

	/**
	 * 搜索目标
	 * 
	 * @param con
	 *            容器
	 * @param store
	 *            目标储存
	 */
	public static Vector collectTargets(Container con, Vector store) {
		// The same vector is passed down the recursion, so nested containers append to one shared
		// result.
		if (store == null)
			store = new Vector(); // 在此存储选择结果

		// 由后向前收集。已保证如果有按扭重合，最上面的按扭会被选中
		for (int i = con.count - 1; i >= 0; i--) {
			Element e = con.getChild(i);
			if (!e.isValid() || !e.isEnabled())
				continue;

			// A container is never added itself, and an invalid or disabled container is skipped
			// before this check, which hides its whole subtree from touch.
			if (e instanceof Container) {
				collectTargets((Container) e, store);
			} else if (e.isSelectable()) {
				store.addElement(e);
			}
		}
		return store;
	}

	/**
	 * 添加控件
	 * 
	 * @param child
	 *            添加的控件
	 */
	public final void addChild(Element child) {
		int capacity = children.length;
		// Growth example: adding a ninth child to the 8-slot array copies it into 16 slots.
		if (capacity <= count) {
			// 容量不足，复制到新数组
			Element[] dest = new Element[capacity << 1];
			System.arraycopy(children, 0, dest, 0, count);
			children = dest;
		}
		children[count++] = child;
	}

	/**
	 * 获取指定控件
	 * 
	 * @param index
	 *            数组下标
	 * @return Element;
	 */
	public final Element getChild(int index) {
		// An index out of range gives null instead of an exception.
		if (index < 0 || index >= count)
			return null;

		return children[index];
	}

	/**
	 * 获取指定控件
	 * 
	 * @param $id
	 *            控件id
	 * @return Element;
	 */
	public final Element findById(int $id) {
		for (int i = 0; i < count; i++) {
			Element temp = getChild(i);
			// An element's own id is checked before descending into it, so the first match in
			// child order wins. Ids default to -1, so searching for -1 finds the first element
			// that has no id.
			if (temp.id == $id) {
				return temp;
			} else if (temp instanceof Container) {
				temp = ((Container) temp).findById($id);
				if (temp != null) {
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * 获取指定控件
	 * 
	 * @param $name
	 *            控件名称
	 * @return Element;
	 */
	public final Element findByName(String $name) {
		Element temp = null;
		int i;
		for (i = 0; i < count; i++) {
			temp = getChild(i);

			if (temp.name != null && temp.name.equals($name)) {
				break;
			} else if (temp instanceof Container) {
				temp = ((Container) temp).findByName($name);
				if (temp != null) {
					break;
				}
			}
		}
		// If the loop ends without a break, temp still holds the last child looked at (or a null
		// from a failed nested search), so it is reset here.
		if (i >= count)
			temp = null;

		// 查找所属的子表单（别的表单和浮动层也属于子表单
		if (this instanceof Form) {
			// Sub-forms are searched after the children, and a sub-form match is returned even if
			// a direct child already matched.
			int subFormCount = ((Form) this).subForms.size();
			for (int j = 0; j < subFormCount; j++) {
				Form subForm = (Form) ((Form) this).subForms.elementAt(j);
				Element found = subForm.findByName($name);
				if (found != null)
					return found;
			}
		}
		return temp;
	}

	/**
	 * 添加控件
	 * 
	 * @param xml
	 *            控件标签
	 * @exception IOException
	 *                XmlPullParserException
	 */
	public final void parseChild(XmlResourceParser xml) throws IOException, XmlPullParserException {
		String tag = xml.getName();

		Element child = null;
		if (tag.equals("MButton")) {
			child = new Button2(this);
		} else if (tag.equals("MLabel") ) {
			child = new Label(this);
		}else if (tag.equals("MTextbox") ){ 
			child=new TextboxWidget(this);
		}else if (tag.equals("MTd")) {
			child = new CellWidget(this);
		} else if (tag.equals("MTr")) {
			child = new RowWidget(this);
		} else if (tag.equals("MPlayer")) {
			child = new Player(this);
		} else if (tag.equals("MPicture")) {
			child = new PictureWidget(this);
		} else {
			// 让engine新建一个子控件
			child = TorvetecActivity.actionHandler.createFromXml(xml);
		}

		if (child != null) {
			// The child parses before it is added, so its percent sizes and alignment use this
			// container's already-set position and size.
			child.parseXml(xml);
			addChild(child);
		}
	}

	/**
	 * 解析文本节点，非空文本作为Label加入
	 * 
	 * @param xml
	 *            XmlResourceParser
	 * 
	 */
	public final void parseText(XmlResourceParser xml) {
		String text = xml.getText();

		// 剪除格式字符
		if (text != null) {
			// Line breaks become spaces and the text is trimmed, so "\n  OK\n" gives "OK" and
			// whitespace-only nodes add nothing.
			text = text.replace('\n', ' ').replace('\r', ' ').trim();
			if (text.length() > 0) {
				// 单独的文本直接变成Label
				Label lab = new Label(this);
				lab.setCaption(text);
				addChild(lab);

			}
		}
	}

	/**
	 * 获取控件数量
	 * 
	 * @return int;
	 */
	public final int getChildCount() {
		return count;
	}
}
