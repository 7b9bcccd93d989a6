package com.solralor.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// aidl 接口：绑定 OnLineService 得到的 Binder，用来启动和停止保活服务
public interface IStrongService extends IInterface {

    abstract class Stub extends Binder implements IStrongService {
        private static final String DESCRIPTOR = "com.solralor.service.IStrongService";
        static final int TRANSACTION_startService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startService:
                    data.enforceInterface(DESCRIPTOR);
                    this.startService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopService:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopService();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void startService() throws RemoteException;

    void stopService() throws RemoteException;
}
