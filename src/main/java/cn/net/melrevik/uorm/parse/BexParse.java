/*
 * Loads Bex definitions from XML assets into the shared UormContext.bexMap, keyed by id. init
 * clears the map, reads bex/bex-map-config.xml and passes each file named by a child's resource
 * attribute, also under bex/, to readerFile. readerFile turns every child of the root into a Bex
 * with its attributes, param, out and delete lists and optional sql text. getById runs init lazily
 * under this object's lock when the map is empty or isRefresh is set.
 */
package cn.net.melrevik.uorm.parse;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.util.XmlUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class BexParse {

	/**
	 * When true, every getById call reloads all definitions before the lookup.
	 */
	protected boolean isRefresh = false;

	public void init() throws Exception {
		UormContext.getLogger().info("【LOG_BEX_INIT】初始化Bex容器");
		// Clearing first means definitions removed from the files disappear on reload instead of
		// lingering.
		UormContext.bexMap.clear();
		InputStream inputStream = UormContext.getAssetManager().open("bex"+File.separator+"bex-map-config.xml");
		Element root = XmlUtil.readRootByXML(inputStream);
		inputStream.close();
		Iterator i = root.elementIterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			String resource = e.attributeValue("resource");
			InputStream resourceInputStream = UormContext.getAssetManager().open("bex"+File.separator+resource);
			readerFile(resourceInputStream);
			resourceInputStream.close();
		}
	}

	public Bex getById(String id) {
		synchronized (this) {
			// An init failure is only printed, so the lookup then runs against whatever the map
			// holds, possibly nothing.
			if (isRefresh
					|| ((UormContext.bexMap == null) ? 0 : UormContext.bexMap
							.size()) < 1) {
				try {
					init();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (UormContext.bexMap == null){
				UormContext.getLogger().warn("读取不到bex配置信息!");
				return null;
			} else {
				return UormContext.bexMap.get(id);
			}
		}
	}

	public void readerFile(InputStream inputStream) throws Exception {
		Element root = XmlUtil.readRootByXML(inputStream);
		Map attrMap, rootProperty = XmlUtil.initElementAttrsToMap(root);
		for (int i = 0; i < root.elements().size(); i++) {
			Element element = root.elements().get(i);
			Bex bex = new Bex();
			Map property = XmlUtil.initElementAttrsToMap(element);
			if (rootProperty.get("base") != null
					&& property.get("action") != null) {
				String base = rootProperty.get("base").toString();
				String action = property.get("action").toString();
				// Every ${name} placeholder in action is replaced by the root's base attribute
				// whatever the name inside the braces; base "/api" turns "${x}/user" into
				// "/api/user".
				String regex = "\\$\\{(\\w*)\\}";
				action = action.replaceAll(regex, base);
				property.put("action", action);
			}
			bex.setId((String) property.get("id"));
			bex.setType((String) property.get("type"));
			bex.setProperty(property);
			List<Element> paramList = element.elements("param");
			for (int j = 0; j < paramList.size(); j++) {
				attrMap = XmlUtil.initElementAttrsToMap(paramList.get(j));
				bex.getParamList().add(attrMap);
			}
			List<Element> outList = element.elements("out");
			for (int j = 0; j < outList.size(); j++) {
				attrMap = XmlUtil.initElementAttrsToMap(outList.get(j));
				bex.getOutList().add(attrMap);
			}
			List<Element> deleteList = element.elements("delete");
			for (int j = 0; j < deleteList.size(); j++) {
				attrMap = XmlUtil.initElementAttrsToMap(deleteList.get(j));
				bex.getDeleteList().add(attrMap);
			}
			// The sql child's text is stored under the "sql" property only when it is present and
			// non-empty.
			String sql = element.elementText("sql");
			if ((sql != null) && (sql.length() > 0)) {
				bex.getProperty().put("sql", sql);
			}
			// A repeated id replaces the earlier Bex, so the last definition read wins.
			UormContext.bexMap.put(bex.getId(), bex);
		}
	}
}
