/*
 * Supplies the concrete ChannelAPI: instantialize wraps a new instance of the imported channel
 * class in ChannelAPIImp, a SingleSDKInstantializer subclass, and ChannelInterface.loadChannelImp
 * calls it by reflection.
 */
package com.evdelix.union.dl_base.channelapi;

import com.cysarel.qisiqiqi.QsqqChannelAPI;

public class Instantializer {
    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<QsqqChannelAPI> {

        public ChannelAPIImp(QsqqChannelAPI imp) {
            super(imp);
        }
    }

    // 注意：此方法名请谨慎修改（ChannelInterface 通过反射按名称调用）
    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new QsqqChannelAPI());
    }
}
