/*
 * Builds emotion icons from UTF-8 XML with Android's pull parser in one event loop. An emotionicon
 * start tag opens a new icon, and name and resource tags fill it from their text. The closing
 * emotionicon tag appends the icon to the list.
 */
package com.garberia.community.emojicon.emotionicon.xmlpaser;

import android.util.Xml;

import com.garberia.community.emojicon.emotionicon.EmotionIcon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullEmotionIconParser implements EmotionIconPaser {

	@Override
	public List<EmotionIcon> parse(InputStream is) throws Exception {
		// Created on the first event, START_DOCUMENT, so the list exists before any icon closes.
		List<EmotionIcon> emotionIcons = null;
		EmotionIcon emotionIcon = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				emotionIcons = new ArrayList<EmotionIcon>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("emotionicon")) {
					emotionIcon = new EmotionIcon();
				} else if (parser.getName().equals("name")) {
					// Steps onto the element's text so getText returns its content; an empty
					// element lands on END_TAG instead, where getText gives null.
					parser.next();
					// Assumes name appears inside an emotionicon element; otherwise emotionIcon
					// is null here.
					emotionIcon.setName(parser.getText());
				} else if (parser.getName().equals("resource")) {
					parser.next();
					emotionIcon.setResource(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("emotionicon")) {
					emotionIcons.add(emotionIcon);
					emotionIcon = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return emotionIcons;
	}

	@Override
	public String serialize(List<EmotionIcon> emotionIcons) throws Exception {

		return null;
	}

}
