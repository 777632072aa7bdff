package com.zennemex.framework.launcher;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

/**
 * The device's part under Robolectric: the app's DexFile lists the classes in the directories of the
 * class path, as the installed app's dex would list the classes it ships.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                files.map(f -> root.relativize(f).toString())
                        .filter(f -> f.endsWith(".class"))
                        .forEach(f -> names.add(f.substring(0, f.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        Collections.sort(names);
        return Collections.enumeration(names);
    }
}
