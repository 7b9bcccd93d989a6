package com.obsalio.net;

import java.util.Iterator;
import java.util.Map;

public final class UrlQueryBuilder {
	public static String buildQuery(Map<String, String> params) {
		StringBuffer afterSignedUrl = new StringBuffer();
		if(params.size() > 0) {
			int i = 0;
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (i == 0) {
					afterSignedUrl.append("?" + key);
					afterSignedUrl.append("=" + params.get(key));
				} else {
					afterSignedUrl.append("&" + key);
					afterSignedUrl.append("=" + params.get(key));
				}
				i++;
			}
			return afterSignedUrl.toString();
		}else {
			return null;
		}
	}

}
