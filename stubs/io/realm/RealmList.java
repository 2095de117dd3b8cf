// Stand-in for Realm Java (it needs its Gradle transformer and native code): a list field of a stored object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
