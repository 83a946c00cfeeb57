// Stand-in for the app framework com.nd.up91.core (not available): a SparseArray that is
// Serializable (its entries are written as key/value pairs), so it can be kept in a Bundle.
package com.nd.up91.core.util;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialSparseArray<E> extends SparseArray<E> implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        int n = size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeInt(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            int key = in.readInt();
            put(key, (E) in.readObject());
        }
    }
}
