// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads the JSON files of a data folder, {@code data/<namespace>/<folder>/**.json}, from the
 * classpath: from directories (such as target/classes) and from jars. A file's id is
 * {@code <namespace>:<path below the folder without .json>}.
 */
public final class ClasspathJsonFiles {

    private ClasspathJsonFiles() {
    }

    /** Every JSON object found, by id, sorted by path; the first classpath entry wins. */
    public static Map<ResourceLocation, JsonObject> read(String namespace, String folder) {
        String root = "data/" + namespace + "/" + folder;
        Map<String, JsonObject> byPath = new TreeMap<>();
        try {
            Enumeration<URL> urls = classLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    readDirectory(Paths.get(url.toURI()), byPath);
                } else if ("jar".equals(url.getProtocol())) {
                    readJar(url, root, byPath);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot list " + root, e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root, e);
        }
        Map<ResourceLocation, JsonObject> result = new LinkedHashMap<>();
        byPath.forEach((path, json) -> result.put(new ResourceLocation(namespace, path), json));
        return result;
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClasspathJsonFiles.class.getClassLoader();
    }

    private static void readDirectory(Path dir, Map<String, JsonObject> byPath) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = dir.relativize(file).toString().replace('\\', '/');
                if (Files.isRegularFile(file) && name.endsWith(".json")) {
                    String id = name.substring(0, name.length() - ".json".length());
                    if (!byPath.containsKey(id)) {
                        try (InputStream in = Files.newInputStream(file)) {
                            byPath.put(id, parse(in, file.toString()));
                        }
                    }
                }
            }
        }
    }

    private static void readJar(URL url, String root, Map<String, JsonObject> byPath) throws IOException {
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            String prefix = root + "/";
            for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".json")) {
                    String id = name.substring(prefix.length(), name.length() - ".json".length());
                    if (!byPath.containsKey(id)) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            byPath.put(id, parse(in, jar.getName() + "!/" + name));
                        }
                    }
                }
            }
        }
    }

    private static JsonObject parse(InputStream in, String where) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (!element.isJsonObject()) {
                throw new JsonParseException("Not a JSON object: " + where);
            }
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new JsonParseException("Cannot read " + where + ": " + e.getMessage(), e);
        }
    }
}
