package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/*接口结果回调
* retCode: 结果码，data: 附带数据（可能为null）
* */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
