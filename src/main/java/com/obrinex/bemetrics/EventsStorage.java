/*
 * Appends, lists, reads and deletes event blocks under one folder, using each block id directly as
 * a file name. Every method is synchronized on the instance, so a save never interleaves with a
 * read or drop on the same storage object. The list of ids is whatever files the folder holds.
 */
package com.obrinex.bemetrics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stored events, grouped in blocks: one file per block id, one event JSON per line.
 */
class EventsStorage {
    private final File folder;

    EventsStorage(File folder) {
        this.folder = folder;
    }

    synchronized void save(String blockId, String eventJson) {
        // Runs on every save, so a folder deleted in the meantime is created again.
        folder.mkdirs();
        try {
            Files.write(new File(folder, blockId).toPath(), (eventJson + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot store an event of block " + blockId, e);
        }
    }

    synchronized List<String> readBlocksIds() {
        String[] ids = folder.list();
        return ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
    }

    synchronized List<String> read(String blockId) throws IOException {
        return Files.readAllLines(new File(folder, blockId).toPath(), StandardCharsets.UTF_8);
    }

    synchronized void drop(String blockId) {
        new File(folder, blockId).delete();
    }
}
