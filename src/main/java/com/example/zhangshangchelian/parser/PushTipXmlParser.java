/*
 * Turns an XML stream of PushTipSetting elements into a list of PushTip entries filtered for one
 * device type. The parser walks pull events in a single loop. A PushTipSetting start tag opens a
 * new entry. Later start tags with known child names fill that entry from the text that follows
 * them. The matching end tag decides whether the entry joins the list. Only the entry currently
 * open is held, and the deviceType given at construction is compared with each entry's isOBD text
 * as it closes.
 */
package com.example.zhangshangchelian.parser;

import android.util.Xml;

import com.example.zhangshangchelian.entity.PushTip;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushTipXmlParser {

    /**
     * Set once in the constructor and compared with each entry's isOBD text when a PushTipSetting
     * element ends.
     */
    private String deviceType;

    public PushTipXmlParser(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the kept entries in document order. The list is created on START_DOCUMENT, which is
     * the first event after setInput, so it exists before any entry can be added.
     */
    public List<PushTip> parse(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();

        List<PushTip> list = null;
        // The entry being filled. It is null outside a PushTipSetting element, so child tags found
        // anywhere else are ignored.
        PushTip pushTip = null;

        while (true) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // 开始文档的扫描
                    // 创建一个集合pushs
                    list = new ArrayList<PushTip>();
                    break;
                case XmlPullParser.START_TAG:
                    // 开始标签的扫描

                    if (parser.getName().equals("PushTipSetting")) {
                        pushTip = new PushTip();
                        // The key comes from the first attribute by position, whatever that
                        // attribute is named.
                        pushTip.key = parser.getAttributeValue(0);
                    } else if (pushTip != null) {
                        if (parser.getName().equals("imgResKey")) {
                            // Advances onto the element's content so getText reads the text inside
                            // the tag. The loop's own next() then moves past it to the child's end
                            // tag, which falls through the END_TAG case untouched.
                            parser.next();
                            pushTip.iconName = parser.getText();
                        } else if (parser.getName().equals("explain")) {
                            parser.next();
                            pushTip.titleName = parser.getText();
                        } else if (parser.getName().equals("cie_value")) {
                            parser.next();
                            pushTip.cieValue = parser.getText();
                        } else if (parser.getName().equals("pushType")) {
                            parser.next();
                            pushTip.pushType = parser.getText();
                        } else if (parser.getName().equals("isOBD")) {
                            parser.next();
                            pushTip.isObd = parser.getText();
                        } else if (parser.getName().equals("isUse")) {
                            parser.next();
                            pushTip.isUse = parser.getText();
                        } else if (parser.getName().equals("getSwitch")) {
                            parser.next();
                            pushTip.defaultValue = parser.getText();
                        } else if (parser.getName().equals("setSwitch")) {
                            parser.next();
                            pushTip.setSwitch = parser.getText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 结束标签的扫描

                    if (parser.getName().equals("PushTipSetting")) {
                        // 只保留已启用且适用于当前设备类型的设置
                        // 将对应的实例赋值为null
                        if (pushTip.isUse.equals("1") && (deviceType.equals(pushTip.isObd) || pushTip.isObd.equals("2"))) {
                            list.add(pushTip);
                        }

                        // Cleared so that child tags appearing between two settings cannot write
                        // into an entry that has already been decided.
                        pushTip = null;

                    }
                    break;
                default:
            }
            // END_DOCUMENT is checked only after advancing, so the switch never handles it.
            eventType = parser.next();// 产生下个事件的类型
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

        }
        // An entry whose PushTipSetting element never closes before the document ends is not
        // added.
        return list;
    }
}
