/*
 * Loads XML with dom4j and returns its root element, from either a file path or an input stream.
 * Both loaders build their SAXReader through createReader, so neither fetches external entities or
 * an external DTD. On any exception the stack trace is printed and null is returned, so callers
 * must check for null. initElementAttrsToMap turns one element's attributes into a name-to-value
 * map.
 */
package cn.net.melrevik.uorm.util;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * xml
 * @说明 ：xml相关操作
 */
public class XmlUtil {

	/******************************************************************************dom4j****/
	/**
	 * 返回xml根节点对象
	 * 使用dom4j 方式解析Element对象
	 * @param filePath xml文件的路径
	 * @return 返回xml根节点对象
	 */
	public static Element readRootByXML(String filePath){
		// Stays null if reading or parsing fails.
		Element rootElement = null;
		try {
			/* 创建document读取对象 */
			SAXReader reader = createReader();
			/* 读取XML文件 */
			Document document = reader.read(new File(filePath));
			/* 返回根元素 */
			rootElement = document.getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootElement;
	}


	/**
	 * 返回xml根节点对象
	 * 使用dom4j 方式解析Element对象
	 * @param in xml文件的输入流
	 * @return 返回xml根节点对象
	 */
	public static Element readRootByXML(InputStream in){
		Element rootElement = null;
		try {
			// The stream is neither opened nor closed here; the caller owns it.
			SAXReader reader = createReader();
			Document document = reader.read(in);
			rootElement = document.getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootElement;
	}

	/**
	 * 创建不加载外部实体的document读取对象
	 */
	private static SAXReader createReader() throws SAXException {
		SAXReader reader = new SAXReader();
		// These two features stop the parser from reading external general and parameter entities
		// declared in the document.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Stops the non-validating parser from loading an external DTD named in a DOCTYPE.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	/**
	 * 获取element属性值
	 * @param e 节点
	 * @return 属性名到属性值的Map
	 */
	public static Map initElementAttrsToMap(Element e) {
		// 取得某节点下的所有属性
		Map paramMap = new HashMap();
		// Attributes are read in document order, and a repeated name keeps the later value; an
		// element with no attributes gives an empty map.
		for (int i = 0; i < e.attributes().size(); i++) {
			Attribute attr = e.attributes().get(i);
			String attrName = attr.getName();
			String attrValue = attr.getValue();
			// 获取属性值
			paramMap.put(attrName, attrValue);
		}
		return paramMap;
	}

}
