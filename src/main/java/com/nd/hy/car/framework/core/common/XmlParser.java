/*
 * Reads the plugin descriptor XML into one PluginEntry per plugin element, in document order.
 * Dialog plugins get a DialogAttribute and all others a plain PluginAttribute. Parser and I/O
 * errors become IllegalArgumentException, and the input stream is closed in every case.
 */
package com.nd.hy.car.framework.core.common;

import android.content.Context;
import android.util.Xml;

import com.nd.hy.car.framework.core.model.DialogAttribute;
import com.nd.hy.car.framework.core.model.PluginAttribute;
import com.nd.hy.car.framework.core.model.PluginEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析插件描述文件：
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin id="plugin_video" class="..." layout="plugin_video" container="" start="true" visible="true" enabled="true"/&gt;
 *     &lt;plugin id="plugin_exercise_notify" class="..." layout="..." dialog="true" width="300" height="-2" cancelable="true"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 * width/height 以 dp 为单位（-1 MATCH_PARENT，-2 WRAP_CONTENT），解析时换算成像素。
 */
public class XmlParser {
    private static final String TAG_PLUGIN = "plugin";

    public static List<PluginEntry> parser(Context context, InputStream input) {
        List<PluginEntry> entries = new ArrayList<PluginEntry>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            // Walks every event up to the end of the document; plugin elements are matched by name
            // at any depth, and all other elements are ignored.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && TAG_PLUGIN.equals(parser.getName())) {
                    // Attributes are read at the start tag only, so any children of a plugin
                    // element are passed over.
                    entries.add(readEntry(context, parser));
                }
            }
        } catch (XmlPullParserException e) {
            // The checked exception is rethrown as IllegalArgumentException, and the entries
            // collected so far are discarded.
            throw new IllegalArgumentException("bad plugin descriptor: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read plugin descriptor: " + e.getMessage(), e);
        } finally {
            // This method closes the stream opened by XmlReader, even after an error; failures
            // while closing are ignored.
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        return entries;
    }

    private static PluginEntry readEntry(Context context, XmlPullParser parser) {
        PluginEntry entry = new PluginEntry();
        // Missing attributes read as null. class, layout and container are not checked here, so a
        // missing class only fails later, when PluginBuilder creates the plugin.
        entry.className = parser.getAttributeValue(null, "class");
        entry.layout = parser.getAttributeValue(null, "layout");
        entry.container = parser.getAttributeValue(null, "container");

        PluginAttribute attribute;
        if (getBoolean(parser, "dialog", false)) {
            DialogAttribute dialogAttribute = new DialogAttribute();
            // Dialog sizes are turned into pixels once, using the density at parse time.
            float density = context.getResources().getDisplayMetrics().density;
            dialogAttribute.width = getSize(parser, "width", density);
            dialogAttribute.height = getSize(parser, "height", density);
            // cancelable defaults to true and is stored as canceledOnTouchOutside.
            dialogAttribute.canceledOnTouchOutside = getBoolean(parser, "cancelable", true);
            attribute = dialogAttribute;
        } else {
            attribute = new PluginAttribute();
        }
        attribute.id = parser.getAttributeValue(null, "id");
        // start defaults to false, while visible and enabled default to true, matching the field
        // defaults in PluginAttribute.
        attribute.start = getBoolean(parser, "start", false);
        attribute.visible = getBoolean(parser, "visible", true);
        attribute.enabled = getBoolean(parser, "enabled", true);
        entry.attribute = attribute;
        return entry;
    }

    private static boolean getBoolean(XmlPullParser parser, String name, boolean defaultValue) {
        String value = parser.getAttributeValue(null, name);
        // Boolean.parseBoolean treats anything other than a case-insensitive "true" as false, so
        // "yes" or "1" read as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private static int getSize(XmlPullParser parser, String name, float density) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            // An absent size is 0, which Plugin turns into WRAP_CONTENT.
            return 0;
        }
        // A value that is not a number throws NumberFormatException, which is not caught and
        // leaves parser. Positive values are rounded to the nearest pixel: 300 dp at density 1.5
        // gives (int)(450 + 0.5) = 450, and 15 dp gives (int)(22.5 + 0.5) = 23.
        int dp = Integer.parseInt(value.trim());
        // 负数是 MATCH_PARENT/WRAP_CONTENT，不换算
        return dp < 0 ? dp : (int) (dp * density + 0.5f);
    }
}
