// Stand-in for Realm Java (it needs its Gradle transformer and native code): what can be stored.
package io.realm;

public interface RealmModel {
}
