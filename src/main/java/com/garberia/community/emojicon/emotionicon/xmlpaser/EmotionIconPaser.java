/*
 * Contract for reading emotion icons from a stream and writing a list of them back out as text.
 */
package com.garberia.community.emojicon.emotionicon.xmlpaser;

import com.garberia.community.emojicon.emotionicon.EmotionIcon;

import java.io.InputStream;
import java.util.List;

public interface EmotionIconPaser {

	public List<EmotionIcon> parse(InputStream is) throws Exception;

	public String serialize(List<EmotionIcon> emotionIcons) throws Exception;
}
