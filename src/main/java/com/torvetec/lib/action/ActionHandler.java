/*
 * Hooks for building forms by name and elements from XML, and for reacting to a form's phases, its
 * changes and commands sent by its elements.
 */
package com.torvetec.lib.action;

import android.content.res.XmlResourceParser;

import com.torvetec.lib.form.Element;
import com.torvetec.lib.form.Form;

public interface ActionHandler {

	Form createForm(String name, String layoutName);

	void onFormChanged(Form form);

	Element createFromXml(XmlResourceParser xmlParser);

	void handlePhase(Form form, byte phase);
	
	void handleCommand(Form form, Element comp, String cmd);

}
