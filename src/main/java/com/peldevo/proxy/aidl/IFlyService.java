/*
 * Defines the cross-process contract for a service that is driven by a list of FlyConfig objects,
 * tracks two long time values and accepts callback registrations. A caller turns an IBinder into
 * an IFlyService with Stub.asInterface. In the same process it gets the service object itself.
 * Across processes it gets a Proxy, which writes the interface token and the arguments into a
 * Parcel and calls transact with a fixed transaction code. The service side extends Stub, whose
 * onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract method. Both sides must agree on the descriptor, the codes and the field order.
 */
package com.peldevo.proxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.peldevo.proxy.bean.FlyConfig;

import java.util.List;

/**
 * Seven operations: five are one-way and return as soon as the request is sent; getUseTime and
 * getTotalTime block until the service replies.
 */
public interface IFlyService extends IInterface {

    public static abstract class Stub extends Binder implements IFlyService {

        /**
         * Written by every Proxy call as the interface token and checked by enforceInterface on
         * the receiving side, so a parcel built for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.peldevo.proxy.aidl.IFlyService";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset; for example addTime is 1 + 2 = 3.
         * Reordering or renumbering them breaks clients built against the old numbering.
         */
        static final int TRANSACTION_startConnect = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_stopConnect = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_addTime = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getUseTime = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getTotalTime = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_unRegisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy that marshals every call.
         */
        public static IFlyService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement IFlyService.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlyService))) {
                return ((IFlyService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without any token check, so callers can
                // learn which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startConnect: {
                    // Throws SecurityException when the incoming token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    List<FlyConfig> _arg0;
                    // A list the Proxy wrote as null arrives here as null, so startConnect
                    // implementations must accept a null list.
                    _arg0 = data.createTypedArrayList(FlyConfig.CREATOR);
                    // Nothing is written to reply because the Proxy sends this code with
                    // FLAG_ONEWAY and passes no reply parcel.
                    this.startConnect(_arg0);
                    return true;
                }
                case TRANSACTION_stopConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopConnect();
                    return true;
                }
                case TRANSACTION_addTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.addTime(_arg0);
                    return true;
                }
                case TRANSACTION_getUseTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getUseTime();
                    // The Proxy calls readException before readLong, so the no-exception marker
                    // must come first or the caller reads the wrong bytes.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getTotalTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTotalTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlyServiceCallback _arg0;
                    // A null binder written by the Proxy turns back into a null callback here, so
                    // registerCallback and unRegisterCallback can receive null.
                    _arg0 = IFlyServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlyServiceCallback _arg0;
                    _arg0 = IFlyServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterCallback(_arg0);
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which returns false for
            // unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFlyService {
            /**
             * Binder of the remote service; every call goes through it, and asBinder hands it back
             * so the Proxy can be passed on.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startConnect(List<FlyConfig> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    // FLAG_ONEWAY with a null reply parcel makes the call return without waiting
                    // for the service to run startConnect, so remote exceptions are not reported
                    // back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startConnect, _data, null, IBinder.FLAG_ONEWAY);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation is installed, the call is
                    // replayed on it. Otherwise the call is dropped silently.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startConnect(list);
                        return;
                    }
                } finally {
                    // The parcel goes back to the pool in finally, so it is released even when
                    // transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void stopConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopConnect, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopConnect();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addTime(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(time);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addTime, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addTime(time);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public long getUseTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the service to fill _reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUseTime, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUseTime();
                    }
                    // Rethrows on the caller's side an exception the service reported through the
                    // reply, before the result is read.
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getTotalTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTotalTime, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTotalTime();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IFlyServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder of the callback is sent; the receiving side wraps it again
                    // with IFlyServiceCallback.Stub.asInterface.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterCallback(IFlyServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterCallback, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unRegisterCallback(callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static IFlyService sDefaultImpl;
        }

        public static boolean setDefaultImpl(IFlyService impl) {
            // A second call throws even when impl is null, so the fallback can be installed at
            // most once. A null impl leaves it unset and returns false.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IFlyService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void startConnect(List<FlyConfig> list) throws RemoteException;

    public void stopConnect() throws RemoteException;

    public void addTime(long time) throws RemoteException;

    public long getUseTime() throws RemoteException;

    public long getTotalTime() throws RemoteException;

    public void registerCallback(IFlyServiceCallback callback) throws RemoteException;

    public void unRegisterCallback(IFlyServiceCallback callback) throws RemoteException;

    /**
     * No-op implementation whose getters return 0 and whose asBinder is null; it can be handed to
     * setDefaultImpl as a fallback.
     */
    public static class Default implements IFlyService {
        @Override
        public void startConnect(List<FlyConfig> list) throws RemoteException {

        }

        @Override
        public void stopConnect() throws RemoteException {

        }

        @Override
        public void addTime(long time) throws RemoteException {

        }

        @Override
        public long getUseTime() throws RemoteException {
            return 0;
        }

        @Override
        public long getTotalTime() throws RemoteException {
            return 0;
        }

        @Override
        public void registerCallback(IFlyServiceCallback callback) throws RemoteException {

        }

        @Override
        public void unRegisterCallback(IFlyServiceCallback callback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
