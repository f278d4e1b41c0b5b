/*
 * Parses the update file at path with DOM into an UpdateInfoBean. Every version element in the
 * document becomes an UpdateVersionBean, in document order. Only the first pushlist element
 * becomes the PushInfoList, together with its push elements. An absent attribute reads as an empty
 * string.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the update file:
 * &lt;update&gt;&lt;version name must path detail&gt;description&lt;/version&gt;...
 * &lt;pushlist lid title&gt;&lt;push type title url detail&gt;description&lt;/push&gt;...&lt;/pushlist&gt;&lt;/update&gt;
 */
public class UpdateXmlParseHelper {

	public static UpdateInfoBean parseUpdateBeanFromXML(Context context, String path)
			throws ParserConfigurationException, SAXException, IOException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		UpdateInfoBean bean = new UpdateInfoBean();
		NodeList versions = doc.getElementsByTagName("version");
		for (int i = 0; i < versions.getLength(); i++) {
			Element e = (Element) versions.item(i);
			UpdateVersionBean v = new UpdateVersionBean();
			v.versionName = e.getAttribute("name");
			// The flag is true only for the exact text "true"; "TRUE", "1" or a missing attribute
			// give false.
			v.mustUpdate = "true".equals(e.getAttribute("must"));
			v.path = e.getAttribute("path");
			v.moreDetail = e.getAttribute("detail");
			// The description is all text inside the element, including nested elements, trimmed.
			v.updateDescripte = e.getTextContent().trim();
			bean.versions.add(v);
		}
		NodeList lists = doc.getElementsByTagName("pushlist");
		// Without a pushlist element, pushInfoList stays null, so readers of the bean must check
		// it.
		if (lists.getLength() > 0) {
			Element l = (Element) lists.item(0);
			bean.pushInfoList = new PushInfoList();
			bean.pushInfoList.lid = l.getAttribute("lid");
			bean.pushInfoList.title = l.getAttribute("title");
			// This finds push elements at any depth below this list, but not those of other
			// pushlist elements.
			NodeList pushes = l.getElementsByTagName("push");
			for (int i = 0; i < pushes.getLength(); i++) {
				Element e = (Element) pushes.item(i);
				PushInfoBean p = new PushInfoBean();
				p.type = e.getAttribute("type");
				p.title = e.getAttribute("title");
				p.url = "true".equals(e.getAttribute("url"));
				p.detail = e.getAttribute("detail");
				p.describe = e.getTextContent().trim();
				bean.pushInfoList.pushInfoList.add(p);
			}
		}
		return bean;
	}
}
