package com.dl.shell.reflux.silentdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress of a DownloadFileService download (the Java form of its AIDL interface).
 */
public interface IDownloadListener extends IInterface {

    void onDownloadStart(String url) throws RemoteException;

    void onDownloadProgress(String url, int progress, long downloadedSize, long totalSize) throws RemoteException;

    void onDownloadStopped(String url, long downloadedSize) throws RemoteException;

    void onDownloadComplete(String pkg, String url, long downloadedSize) throws RemoteException;

    void onDownloadFailed(String url, int errorCode, long downloadedSize) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadListener {
        private static final String DESCRIPTOR = "com.dl.shell.reflux.silentdownload.IDownloadListener";
        static final int TRANSACTION_onDownloadStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloadStopped = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDownloadComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDownloadFailed = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadListener) return (IDownloadListener) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onDownloadStart || code > TRANSACTION_onDownloadFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onDownloadStart:
                    onDownloadStart(data.readString());
                    break;
                case TRANSACTION_onDownloadProgress:
                    onDownloadProgress(data.readString(), data.readInt(), data.readLong(), data.readLong());
                    break;
                case TRANSACTION_onDownloadStopped:
                    onDownloadStopped(data.readString(), data.readLong());
                    break;
                case TRANSACTION_onDownloadComplete:
                    onDownloadComplete(data.readString(), data.readString(), data.readLong());
                    break;
                default:
                    onDownloadFailed(data.readString(), data.readInt(), data.readLong());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDownloadListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onDownloadStart(String url) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                call(TRANSACTION_onDownloadStart, data);
            }

            @Override
            public void onDownloadProgress(String url, int progress, long downloadedSize, long totalSize) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeInt(progress);
                data.writeLong(downloadedSize);
                data.writeLong(totalSize);
                call(TRANSACTION_onDownloadProgress, data);
            }

            @Override
            public void onDownloadStopped(String url, long downloadedSize) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeLong(downloadedSize);
                call(TRANSACTION_onDownloadStopped, data);
            }

            @Override
            public void onDownloadComplete(String pkg, String url, long downloadedSize) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeString(url);
                data.writeLong(downloadedSize);
                call(TRANSACTION_onDownloadComplete, data);
            }

            @Override
            public void onDownloadFailed(String url, int errorCode, long downloadedSize) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeInt(errorCode);
                data.writeLong(downloadedSize);
                call(TRANSACTION_onDownloadFailed, data);
            }
        }
    }
}
