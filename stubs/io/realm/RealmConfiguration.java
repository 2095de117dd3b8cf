// Stand-in for Realm Java (it needs its Gradle transformer and native code): which file a Realm keeps its data
// in, under the directory given to Realm.init.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;

    RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {
        private String name = "default.realm";

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.directory(), name));
        }
    }
}
