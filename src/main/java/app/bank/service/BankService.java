/*
 * Declares a binder interface with four remote calls and the usual Stub/Proxy pair for it.
 * Stub.asInterface turns an IBinder into a BankService: the in-process object itself when the
 * descriptor matches locally, otherwise a Proxy. Each Proxy method writes the interface token and
 * its arguments into a Parcel and sends them with a fixed transaction code. It then waits for the
 * reply, rethrows any exception the remote side reported, and reads the result.
 */
package app.bank.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BankService extends IInterface {
	
	/**
	 * Through Proxy this is transaction 8, and the reply int is read as true when non-zero.
	 */
	public abstract boolean verify(String fi_id) throws RemoteException;

	/**
	 * Through Proxy this is transaction 7; the command bytes are written before channelId, and the
	 * remote side must read them in that order.
	 */
	public abstract byte[] transformWithKey(byte[] apduCommand, String channelId) throws RemoteException;

	public abstract byte[] transform(byte[] apduCommand) throws RemoteException;
	
	public abstract boolean isAvailable() throws RemoteException;

	public static abstract class Stub extends Binder implements
			BankService {

		/**
		 * Returns null for a null binder. In the same process the local implementation is returned
		 * directly; otherwise calls go through a Proxy.
		 */
		public static BankService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// The descriptor must match, character for character, the one the service registers
			// and the tokens written in Proxy.
			IInterface iin = obj.queryLocalInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
			if (((iin != null) && (iin instanceof BankService)))
				return (BankService) iin;
			return new Proxy(obj);
		}

		/**
		 * Marshals calls for a binder in another process; it keeps no state besides the remote
		 * binder.
		 */
		public static final class Proxy implements BankService {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean verify(String fi_id) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					// The token goes first so the receiving Stub can check that the caller targets
					// the same interface before it reads any arguments.
					data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeString(fi_id);
					// The codes 8, 7, 2 and 4 must match the numbering on the remote side. Flag 0
					// makes the call synchronous, so it blocks until the reply arrives.
					this.remote.transact(8, data, reply, 0);
					// This must run before the result is read; it throws if the remote side wrote
					// an exception in place of a result.
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					// Both parcels are returned to the pool even when transact or readException
					// throws, and they are not touched afterwards.
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
			
			@Override
			public final byte[] transformWithKey(byte[] apduCommand, String channelId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				byte[] _result;
				try {
					data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeByteArray(apduCommand);
					data.writeString(channelId);
					this.remote.transact(7, data, reply, 0);
					reply.readException();
					// Returns null when the remote side wrote a null array.
					_result = reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public final byte[] transform(byte[] apduCommand) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				byte[] _result;
				try {
					data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeByteArray(apduCommand);
					this.remote.transact(2, data, reply, 0);
					reply.readException();
					_result = reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
			
			@Override
			public final boolean isAvailable() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					// Sends only the interface token; the reply carries the boolean as an int.
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
		}
	}
}
