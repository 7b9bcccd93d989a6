/*
 * Turns a parameter map into a query string in the map's key order, with '?' before the first pair
 * and '&' before each later one: {a=1, b=2} gives ?a=1&b=2.
 */
package com.obsalio.net;

import java.util.Iterator;
import java.util.Map;

public final class UrlQueryBuilder {
	public static String buildQuery(Map<String, String> params) {
		StringBuffer query = new StringBuffer();
		if(params.size() > 0) {
			int i = 0;
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (i == 0) {
					query.append("?" + key);
					query.append("=" + params.get(key));
				} else {
					query.append("&" + key);
					query.append("=" + params.get(key));
				}
				i++;
			}
			return query.toString();
		}else {
			// An empty map gives null.
			return null;
		}
	}

}
