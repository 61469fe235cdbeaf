package com.dl.shell.reflux.silentdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of DownloadFileService (the Java form of its AIDL interface).
 */
public interface IDownloadService extends IInterface {

    void startDownload(String pkg, String downloadUrl, String fileDownLoadPath, long totalSize,
                       long haveDownloadSize, IDownloadListener listener) throws RemoteException;

    void stopDownload(String downloadUrl) throws RemoteException;

    boolean isDownloading(String downloadUrl) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.dl.shell.reflux.silentdownload.IDownloadService";
        static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopDownload = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isDownloading = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadService) return (IDownloadService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startDownload:
                    data.enforceInterface(DESCRIPTOR);
                    startDownload(data.readString(), data.readString(), data.readString(), data.readLong(),
                            data.readLong(), IDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopDownload:
                    data.enforceInterface(DESCRIPTOR);
                    stopDownload(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isDownloading:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isDownloading(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startDownload(String pkg, String downloadUrl, String fileDownLoadPath, long totalSize,
                                      long haveDownloadSize, IDownloadListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(downloadUrl);
                    data.writeString(fileDownLoadPath);
                    data.writeLong(totalSize);
                    data.writeLong(haveDownloadSize);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_startDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDownload(String downloadUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadUrl);
                    remote.transact(TRANSACTION_stopDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDownloading(String downloadUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadUrl);
                    remote.transact(TRANSACTION_isDownloading, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
