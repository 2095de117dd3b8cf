// Stand-in for Realm Java (it needs its Gradle transformer and native code): a small object store kept in one
// file under the app's files dir. A transaction runs on a background thread over a copy of the data and
// writes the file only when it succeeds; its callbacks run on the calling thread's looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.annotations.PrimaryKey;

public class Realm {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private static File directory;

    private final RealmConfiguration configuration;
    private HashMap<String, ArrayList<RealmModel>> working;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    static synchronized File directory() {
        if (directory == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return directory;
    }

    /**
     * Realm Java hands out a cached, reference-counted instance per thread; this stub builds a new
     * Realm on each call.
     */
    public static Realm getDefaultInstance() {
        return new Realm(new RealmConfiguration.Builder().build());
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        // Realm Java throws when async callbacks are requested on a thread without a Looper, while
        // this stub posts them to the main looper instead.
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        WRITER.execute(() -> {
            Realm realm = new Realm(configuration);
            try {
                synchronized (Realm.class) {
                    realm.working = realm.load();
                    transaction.execute(realm);
                    realm.save(realm.working);
                }
                handler.post(onSuccess::onSuccess);
            } catch (Throwable error) {
                handler.post(() -> onError.onError(error));
            } finally {
                realm.working = null;
            }
        });
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        List<RealmModel> stored = objects(object.getClass());
        if (indexOfKey(stored, object) >= 0) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKey(object));
        }
        stored.add(object);
    }

    /**
     * Realm Java throws IllegalArgumentException for a class without a primary key and returns a
     * managed copy, while this stub appends such an object and returns the argument itself.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<RealmModel> stored = objects(object.getClass());
        int index = indexOfKey(stored, object);
        if (index >= 0) stored.set(index, object);
        else stored.add(object);
        return object;
    }

    /**
     * Realm Java's results update live, while here the query reads the stored objects only when
     * findAll runs, so later writes do not reach its results.
     */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    void checkInTransaction() {
        if (working == null) throw new IllegalStateException("Changes are only allowed inside a transaction");
    }

    void deleteAll(List<?> objects) {
        for (List<RealmModel> stored : working.values()) {
            stored.removeIf(object -> objects.stream().anyMatch(o -> o == object));
        }
    }

    List<RealmModel> objects(Class<?> type) {
        HashMap<String, ArrayList<RealmModel>> data = working != null ? working : load();
        return data.computeIfAbsent(type.getName(), name -> new ArrayList<>());
    }

    private int indexOfKey(List<RealmModel> stored, RealmModel object) {
        Field key = primaryKeyField(object.getClass());
        if (key == null) return -1;
        for (int i = 0; i < stored.size(); i++) {
            if (Objects.equals(primaryKey(stored.get(i)), primaryKey(object))) return i;
        }
        return -1;
    }

    private static Field primaryKeyField(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) return field;
            }
        }
        return null;
    }

    private static Object primaryKey(RealmModel object) {
        return fieldValue(object, primaryKeyField(object.getClass()).getName());
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<RealmModel>> load() {
        synchronized (Realm.class) {
            if (!configuration.file.exists()) return new HashMap<>();
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(configuration.file))) {
                return (HashMap<String, ArrayList<RealmModel>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + configuration.file, e);
            }
        }
    }

    private void save(HashMap<String, ArrayList<RealmModel>> data) throws IOException {
        File temporary = new File(configuration.file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temporary))) {
            out.writeObject(data);
        }
        if (!temporary.renameTo(configuration.file)) throw new IOException("Cannot write " + configuration.file);
    }
}
