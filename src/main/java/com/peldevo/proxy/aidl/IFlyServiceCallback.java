/*
 * Defines the reverse channel through which the service reports connection events, speed changes,
 * timer ticks and time additions to a registered client. The client extends Stub and passes it
 * through IFlyService.registerCallback. The service side wraps the received binder with
 * asInterface and calls the methods, which all use one-way transactions, so the service never
 * waits for the client. Stub.onTransact unpacks each parcel in exactly the order the Proxy packed
 * it. Nullable FlyConfig and FlySpeed values travel behind a presence flag. A process-wide default
 * implementation can take over calls whose code the remote side does not handle.
 */
package com.peldevo.proxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.peldevo.proxy.bean.FlyConfig;
import com.peldevo.proxy.bean.FlySpeed;

/**
 * Eight event methods, none of which returns a value.
 */
public interface IFlyServiceCallback extends IInterface {

    public static abstract class Stub extends Binder implements IFlyServiceCallback {

        /**
         * Token written at the head of every callback parcel and checked by enforceInterface
         * before any argument is read.
         */
        private static final String DESCRIPTOR = "com.peldevo.proxy.aidl.IFlyServiceCallback";

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset; for example onAddTimeSuccess is 1 +
         * 7 = 8. The client and the service must use the same numbering, or events are routed to
         * the wrong method.
         */
        static final int TRANSACTION_onTestingFail = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onConnecting = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_onSpeedChange = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_onTimer = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_onAddTimeSuccess = (IBinder.FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface returns it unwrapped when
            // the service and client share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.peldevo.proxy.aidl.IFlyServiceCallback
         * interface, generating a proxy if needed.
         */
        public static IFlyServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder yields a null callback, which the service side must expect when a
            // client registers with null.
            if ((obj == null)) {
                return null;
            }
            // A local object found under this descriptor is used only if it really implements
            // IFlyServiceCallback; otherwise a Proxy is built.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlyServiceCallback))) {
                return ((IFlyServiceCallback) iin);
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
                // Reports DESCRIPTOR for the framework's interface query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTestingFail: {
                    // Throws SecurityException when the parcel was not written for this interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read as String, int, String, String, matching the Proxy's
                    // write order; a read in a different order would hand each value to the wrong
                    // parameter.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    this.onTestingFail(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_onConnecting: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnecting();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    FlyConfig _arg0;
                    // The Proxy writes 1 before a present FlyConfig and 0 for null; only a nonzero
                    // flag reads the object's fields, so a null config reaches onConnected as
                    // null.
                    if ((0 != data.readInt())) {
                        _arg0 = FlyConfig.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    long _arg1;
                    // The two longs follow the optional FlyConfig fields, so they can only be read
                    // after the config has been consumed.
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onConnected(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnect();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onError(_arg0);
                    return true;
                }
                case TRANSACTION_onSpeedChange: {
                    data.enforceInterface(DESCRIPTOR);
                    FlySpeed _arg0;
                    // Same presence flag as in onConnected: a flag of 0 hands null to
                    // onSpeedChange.
                    if ((0 != data.readInt())) {
                        _arg0 = FlySpeed.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSpeedChange(_arg0);
                    return true;
                }
                case TRANSACTION_onTimer: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.onTimer(_arg0);
                    return true;
                }
                case TRANSACTION_onAddTimeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Three longs in the order time, endTime, addTime, matching the Proxy's
                    // writeLong sequence.
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onAddTimeSuccess(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling, which returns false
            // for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFlyServiceCallback {
            /**
             * Binder of the registered client; the service calls events through it, and asBinder
             * returns it.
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
            public void onTestingFail(String tip, int index, String name, String testUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Every event parcel starts with the interface token; onTransact rejects the
                    // parcel without it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tip);
                    _data.writeInt(index);
                    _data.writeString(name);
                    _data.writeString(testUrl);
                    // FLAG_ONEWAY with a null reply makes this return as soon as the parcel is
                    // sent, so a slow or failing client cannot stall the service.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTestingFail, _data, null, IBinder.FLAG_ONEWAY);
                    // Only when the remote side reports the code as unhandled, and a default
                    // implementation is installed, is the event delivered to it instead. Otherwise
                    // the event is dropped.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTestingFail(tip, index, name, testUrl);
                        return;
                    }
                } finally {
                    // Recycled in finally so the pooled parcel is released even if transact
                    // throws, for example when the client process has died.
                    _data.recycle();
                }
            }

            @Override
            public void onConnecting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnecting, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnecting();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onConnected(FlyConfig config, long useTime, long totalTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a present config the parcel carries 1, then the fields written by
                    // writeToParcel, then useTime and totalTime. A null config writes only 0
                    // before the two longs.
                    if ((config != null)) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(useTime);
                    _data.writeLong(totalTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnected, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnected(config, useTime, totalTime);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDisconnect();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(error);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSpeedChange(FlySpeed flySpeed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag 1 followed by the FlySpeed fields, or just 0 for
                    // null, which onTransact decodes back to null.
                    if ((flySpeed != null)) {
                        _data.writeInt(1);
                        flySpeed.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSpeedChange, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSpeedChange(flySpeed);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTimer(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(time);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTimer, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTimer(time);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAddTimeSuccess(long time, long endTime, long addTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order time, endTime, addTime must stay in step with the three readLong calls
                    // in onTransact.
                    _data.writeLong(time);
                    _data.writeLong(endTime);
                    _data.writeLong(addTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAddTimeSuccess, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAddTimeSuccess(time, endTime, addTime);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Static and shared by all callback proxies in the process; set once through
             * setDefaultImpl.
             */
            public static IFlyServiceCallback sDefaultImpl;
        }

        /**
         * Throws if a fallback is already installed, even when impl is null; a null impl returns
         * false and installs nothing.
         */
        public static boolean setDefaultImpl(IFlyServiceCallback impl) {
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the installed fallback, or null when setDefaultImpl has not succeeded.
         */
        public static IFlyServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onTestingFail(String tip, int index, String name, String testUrl) throws RemoteException;

    public void onConnecting() throws RemoteException;

    public void onConnected(FlyConfig config, long useTime, long totalTime) throws RemoteException;

    public void onDisconnect() throws RemoteException;

    public void onError(int error) throws RemoteException;

    public void onSpeedChange(FlySpeed flySpeed) throws RemoteException;

    public void onTimer(long time) throws RemoteException;

    public void onAddTimeSuccess(long time, long endTime, long addTime) throws RemoteException;


    /**
     * No-op implementation that ignores every event; it can serve as the fallback for
     * setDefaultImpl.
     */
    public static class Default implements IFlyServiceCallback {

        @Override
        public void onTestingFail(String tip, int index, String name, String testUrl) throws RemoteException {

        }

        @Override
        public void onConnecting() throws RemoteException {

        }

        @Override
        public void onConnected(FlyConfig config, long useTime, long totalTime) throws RemoteException {

        }

        @Override
        public void onDisconnect() throws RemoteException {

        }

        @Override
        public void onError(int error) throws RemoteException {

        }

        @Override
        public void onSpeedChange(FlySpeed flySpeed) throws RemoteException {

        }

        @Override
        public void onTimer(long time) throws RemoteException {

        }

        @Override
        public void onAddTimeSuccess(long time, long endTime, long addTime) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returns no binder, so this object cannot itself be sent across processes as a
            // callback.
            return null;
        }
    }
}
