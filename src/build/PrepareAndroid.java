/*
 * Prepares the Android classes and resources that a plain JVM build and Robolectric tests need.
 * main lists the .aar files under target/aars/main and target/aars/test. unpack extracts each one
 * into target/aar, with its XML passed through rewriteResources, and copies the .class files into
 * target/classes or target/test-classes. The R.txt files of the main libraries are grouped by
 * manifest package. When resources.ap_ is missing or older than the app's res, assets or manifest,
 * aapt links everything and writeLibraryRClasses derives one R class per library package from
 * aapt's merged R.txt; the test config file is then written on every run.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (generate-sources): puts the classes of the AAR libraries on the class
 * path, links the app's and the libraries' resources with Debian's aapt, writes the R classes and
 * Robolectric's test_config.properties.
 * Arguments: project folder, framework-res.apk.
 */
public class PrepareAndroid {
    /**
     * Package of the app's own R class: writeLibraryRClasses skips a library with this package,
     * and the value is written into the test config as the custom package.
     */
    static final String APP_PACKAGE = "my.photo.cool.emoji.fonts.theme.go.keyboard";

    public static void main(String[] args) throws Exception {
        // Made absolute so that every path derived from it, including those written into
        // test_config.properties, is absolute; args[1] is passed to aapt as given.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path framework = Paths.get(args[1]);
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path unpacked = target.resolve("aar");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // Libraries: classes onto the class path, resources (rewritten for aapt 1) collected.
        List<Path> resDirs = new ArrayList<>();
        // Keyed by each library's manifest package in sorted order; AARs that declare the same
        // package share one list, so one R class is built from all of their R.txt files.
        Map<String, List<Path>> libraryRTxts = new TreeMap<>();
        // File names of the main AARs, used to skip a test AAR that is already on the main class
        // path.
        List<String> mainAars = new ArrayList<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            Path dir = unpack(aar, unpacked, classes);
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rTxt = dir.resolve("R.txt");
            // An absent or zero-byte R.txt adds no entry, so that library gets no R class.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                libraryRTxts.computeIfAbsent(manifestPackage(dir.resolve("AndroidManifest.xml")),
                        k -> new ArrayList<>()).add(rTxt);
            }
        }
        // Test-only libraries go to test-classes; their resources and R.txt are not used.
        for (Path aar : list(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) unpack(aar, unpacked, testClasses);
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        // newest returns 0 for missing paths, so aapt is skipped when resources.ap_ exists and
        // none of the three inputs exists. Example: a res file modified at 2000 ms and the apk at
        // 1500 ms gives 2000 > 1500, so aapt reruns. Library resources play no part in this check.
        if (!Files.exists(apk) || newest(base.resolve("src/main/res"), assets, manifest) > Files.getLastModifiedTime(apk).toMillis()) {
            Files.createDirectories(rDir);
            Files.createDirectories(symbols);
            // -f overwrites the outputs, and -m writes R.java into package folders under -J.
            // --auto-add-overlay lets later -S folders add resources that the app's res lacks.
            // aapt gives the first matching -S folder precedence, so the app's own res wins over
            // the libraries'.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "-I", framework.toString(), "-J", rDir.toString(),
                    "-F", apk.toString(), "--output-text-symbols", symbols.toString(),
                    "-S", base.resolve("src/main/res").toString()));
            for (Path res : resDirs) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
            // inheritIO sends aapt's output to the Maven log; a non-zero exit stops the build
            // before any library R class is written.
            Process aapt = new ProcessBuilder(cmd).inheritIO().start();
            if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
            // r-symbols/R.txt is the merged symbol file from --output-text-symbols, and it holds
            // the final values that the library R classes reuse.
            writeLibraryRClasses(symbols.resolve("R.txt"), libraryRTxts, rDir);
        }

        // Written even when aapt was skipped, at the class-path location Robolectric reads it
        // from.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Returns the .aar files directly inside dir in sorted order, or an empty list when dir is
     * missing, so the unpack order and the order of resDirs stay the same from run to run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /**
     * Returns the latest modification time in milliseconds over every file and folder under the
     * given paths; missing paths are skipped, and 0 means nothing was found.
     */
    static long newest(Path... paths) throws IOException {
        long newest = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
                }
            }
        }
        return newest;
    }

    /** Unpacks an AAR once; its classes.jar and libs/*.jar go into classDir. */
    static Path unpack(Path aar, Path unpacked, Path classDir) throws IOException {
        // Example: lib-1.0.aar gives the folder name lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = unpacked.resolve(name);
        // The AAR is extracted and rewritten in a .tmp folder, then moved into place, so an
        // interrupted run leaves no half-filled dir that later runs would take as complete.
        if (!Files.isDirectory(dir)) {
            Path tmp = unpacked.resolve(name + ".tmp");
            try (InputStream in = Files.newInputStream(aar)) {
                // A null suffix extracts every file entry.
                unzip(in, tmp, null);
            }
            if (Files.isDirectory(tmp.resolve("res"))) rewriteResources(tmp.resolve("res"));
            Files.move(tmp, dir, StandardCopyOption.ATOMIC_MOVE);
        }
        // One empty marker per AAR in each class folder records that its jars were copied there,
        // so one unpacked dir can feed both classes and test-classes, each only once.
        Path marker = classDir.resolve("META-INF/aar/" + name);
        if (!Files.exists(marker)) {
            for (Path jar : jars(dir)) {
                try (InputStream in = Files.newInputStream(jar)) {
                    // Only .class entries are copied, so jar resources and manifests stay out of
                    // the class folder.
                    unzip(in, classDir, ".class");
                }
            }
            Files.createDirectories(marker.getParent());
            Files.createFile(marker);
        }
        return dir;
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * Writes each file entry of the stream under out and overwrites existing files; when
     * onlySuffix is set, entries that don't end with it are skipped. The ZipInputStream is left
     * open; the caller closes the underlying stream.
     */
    static void unzip(InputStream in, Path out, String onlySuffix) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry e;
        while ((e = zip.getNextEntry()) != null) {
            if (e.isDirectory() || (onlySuffix != null && !e.getName().endsWith(onlySuffix))) continue;
            Path f = out.resolve(e.getName()).normalize();
            // Entries whose normalized path falls outside out, such as names with .. segments, are
            // skipped.
            if (!f.startsWith(out)) continue;
            Files.createDirectories(f.getParent());
            // Files.copy reads the ZipInputStream only to the end of the current entry, so the
            // loop can go on to the next one.
            Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Matches a self-closing <id name="x"/> in values files, which becomes <item type="id"
     * name="x"/>.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches a self-closing android: attr whose format comes before or after the name, e.g. <attr
     * format="string" name="android:text"/>, which is rewritten without the format.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr (?:format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"(?: format=\"[^\"]*\")?\\s*/>");

    /** What aapt 1 can't read in these library versions, written the way it can. */
    static void rewriteResources(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                if (!f.toString().endsWith(".xml")) continue;
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String out;
                // Folders such as values, values-v21 or values-night get the two value rewrites;
                // every other XML file, such as a layout or drawable, gets the id rewrite.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    out = ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    out = ANDROID_ATTR.matcher(out).replaceAll("<attr name=\"$1\"/>");
                } else {
                    // Turns @id/ references into @+id/, which also declares the id when no values
                    // file does.
                    out = text.replace("\"@id/", "\"@+id/");
                }
                // A file is written back only when a rewrite changed it.
                if (!out.equals(text)) Files.writeString(f, out, StandardCharsets.UTF_8);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // A plain text search, not an XML parse: the first package="..." in the file wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Each library's R holds the names of its own R.txt with the values of the app's merged R.txt. */
    static void writeLibraryRClasses(Path appRTxt, Map<String, List<Path>> libraries, Path rDir) throws IOException {
        // Maps "type class name" to the value, e.g. "int string app_name" to its hex id; the split
        // into at most four parts keeps a styleable array such as "{ 0x7f010000, 0x7f010001 }"
        // whole in p[3].
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[0] + " " + p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, List<Path>> lib : libraries.entrySet()) {
            // aapt has already written R.java for the manifest package into rDir, so a library
            // that shares that package gets no second file.
            if (lib.getKey().equals(APP_PACKAGE)) continue;
            Map<String, Map<String, String>> types = new TreeMap<>();
            for (Path rTxt : lib.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length < 3) continue;
                    // Entries missing from the merged R.txt are dropped. Example: the library line
                    // "int string title 0x7f0a0001" with the merged line "int string title
                    // 0x7f0b0005" gives the field "int title = 0x7f0b0005" in class string.
                    String value = values.get(p[0] + " " + p[1] + " " + p[2]);
                    if (value == null) continue;
                    // The TreeMaps sort the nested classes and fields by name, and a name repeated
                    // across one package's R.txt files keeps a single field.
                    types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0] + " " + p[2] + " = " + value);
                }
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> type : types.entrySet()) {
                java.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue().values()) {
                    java.append("        public static ").append(field).append(";\n");
                }
                java.append("    }\n");
            }
            java.append("}\n");
            // Example: package a.b goes to rDir/a/b/R.java, next to the R.java that aapt wrote.
            Path out = rDir.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.toString());
        }
    }
}
