// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Finds the names of classes that may carry {@code @Mod} or {@code @Mod.EventBusSubscriber}:
 * every .class file on the class path (directories and jars, following jar manifests' Class-Path)
 * whose bytes contain one of the two annotation descriptors. Classes are not loaded here; the
 * result is kept per class path, since the files do not change while the JVM runs.
 */
final class ModClassScanner {

    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static final Map<List<Path>, List<String>> CACHE = new ConcurrentHashMap<>();

    private ModClassScanner() {
    }

    /** Candidate class names, in class path order (sorted within each entry). */
    static List<String> candidates(ClassLoader loader) {
        List<Path> roots = roots(loader);
        return CACHE.computeIfAbsent(roots, ModClassScanner::scan);
    }

    /** java.class.path entries, then the URLs of a URLClassLoader (e.g. under a plugin runner). */
    private static List<Path> roots(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (!entry.isBlank()) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader ucl) {
                for (URL url : ucl.getURLs()) {
                    Path p = toPath(url);
                    if (p != null) {
                        roots.add(p);
                    }
                }
            }
        }
        return List.copyOf(roots);
    }

    private static List<String> scan(List<Path> roots) {
        List<String> found = new ArrayList<>();
        Set<Path> seen = new LinkedHashSet<>();
        Deque<Path> queue = new ArrayDeque<>(roots);
        while (!queue.isEmpty()) {
            Path root = queue.poll();
            if (!seen.add(root)) {
                continue;
            }
            try {
                if (Files.isDirectory(root)) {
                    scanDirectory(root, found);
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    scanJar(root, found, queue);
                }
            } catch (IOException e) {
                System.err.println("[ModLoader] cannot read class path entry " + root + ": " + e);
            }
        }
        return List.copyOf(found);
    }

    private static void scanDirectory(Path root, List<String> found) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : files) {
            if (isCandidate(Files.readAllBytes(file))) {
                String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                found.add(className(relative));
            }
        }
    }

    private static void scanJar(Path jar, List<String> found, Deque<Path> queue) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            List<String> names = new ArrayList<>();
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.endsWith(".class") || name.startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = file.getInputStream(entry)) {
                    if (isCandidate(in.readAllBytes())) {
                        names.add(className(name));
                    }
                }
            }
            names.sort(null);
            found.addAll(names);
            Manifest manifest = file.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath != null) {
                for (String ref : classPath.trim().split("\\s+")) {
                    Path p = manifestEntry(jar, ref);
                    if (p != null) {
                        queue.add(p);
                    }
                }
            }
        }
    }

    /**
     * A raw byte search for the two descriptors, with no parsing of the class file, so a class
     * that merely refers to either annotation type also counts as a candidate; ModLoader checks
     * the real annotations after loading. Forge instead reads annotation data with a class-file
     * parser. ISO_8859_1 maps each byte to one char, so the ASCII descriptors match exactly
     * whatever the other bytes are.
     */
    private static boolean isCandidate(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_DESCRIPTOR) || text.contains(SUBSCRIBER_DESCRIPTOR);
    }

    private static String className(String relativePath) {
        return relativePath.substring(0, relativePath.length() - ".class".length()).replace('/', '.');
    }

    /** A manifest Class-Path item: a URL relative to the jar's directory (or absolute). */
    private static Path manifestEntry(Path jar, String ref) {
        if (ref.isEmpty()) {
            return null;
        }
        try {
            URL url = new URL(jar.getParent().toUri().toURL(), ref);
            return toPath(url);
        } catch (IOException e) {
            return null;
        }
    }

    private static Path toPath(URL url) {
        if (!"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return Paths.get(url.toURI()).toAbsolutePath().normalize();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }
}
