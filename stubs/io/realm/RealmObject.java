// Stand-in for Realm Java (it needs its Gradle transformer and native code): base of stored classes; objects
// are kept by serialization, so every stored object and its lists are copies.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements RealmModel, Serializable {
}
