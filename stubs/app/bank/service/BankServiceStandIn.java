/*
 * Stand-in for the remote bank service that another app provides over binder (a host, not rebuilt
 * here). It reads each call as BankService.Stub.Proxy writes it: verify knows the ids it was made
 * with, transform and transformWithKey answer the command followed by the status word 90 00, and
 * isAvailable is always true.
 */
package app.bank.service;

import android.os.Binder;
import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

public class BankServiceStandIn extends Binder {

    private static final String DESCRIPTOR = "cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank";

    private final List<String> knownIds;

    public BankServiceStandIn(String... knownIds) {
        this.knownIds = Arrays.asList(knownIds);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 8:
                boolean known = knownIds.contains(data.readString());
                reply.writeNoException();
                reply.writeInt(known ? 1 : 0);
                return true;
            case 7:
            case 2:
                byte[] command = data.createByteArray();
                if (code == 7 && data.readString() == null) {
                    reply.writeException(new IllegalArgumentException("no channel"));
                    return true;
                }
                byte[] answer = Arrays.copyOf(command, command.length + 2);
                answer[command.length] = (byte) 0x90;
                answer[command.length + 1] = 0x00;
                reply.writeNoException();
                reply.writeByteArray(answer);
                return true;
            case 4:
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            default:
                return false;
        }
    }
}
