package c.c.b.d.a.g;

import android.os.RemoteException;

/**
 * Stand-in for the YouTube Android Player API's unchecked wrapper of a RemoteException.
 */
public class m extends RuntimeException {

    public m(RemoteException cause) {
        super(cause);
    }
}
