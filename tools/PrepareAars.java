/*
 * Flattens Android library archives into class directories and one aapt-built resource package for
 * JVM tests. Main AARs are unpacked first, then any test AARs not already among them. unpack may
 * route an archive through the Jetifier, then copies its jars into the chosen class directory; for
 * a non-empty res folder it appends that folder and its manifest package to two lists. Those lists
 * feed extra -S and --extra-packages arguments to a single aapt run, and the properties file is
 * written only after aapt succeeds.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by maven-antrun-plugin from the project root. Maven copies the AARs into
 * target/aars/main and target/aars/test; this unpacks them, jetifies the pre-AndroidX ones, puts
 * their classes into target/classes (test-only AARs into target/test-classes), runs Debian's aapt
 * for R and the resource APK, and writes the test_config.properties Robolectric reads.
 */
public class PrepareAars {
    static final Path TARGET = Path.of("target");
    static final Path AARS = TARGET.resolve("aars");
    /**
     * Given to aapt with -I so references to android: resources and attributes resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> mainAars = list(AARS.resolve("main"));
        // Holds main AAR file names, so an AAR found in both folders, say x.aar, is unpacked once,
        // into target/classes.
        Set<String> mainNames = new java.util.HashSet<>();
        for (Path aar : mainAars) {
            mainNames.add(aar.getFileName().toString());
            unpack(aar, TARGET.resolve("classes"), resDirs, packages);
        }
        for (Path aar : list(AARS.resolve("test"))) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                // The fresh lists are thrown away, so test-only resources never reach aapt and get
                // no R class.
                unpack(aar, TARGET.resolve("test-classes"), new ArrayList<>(), new ArrayList<>());
            }
        }
        Path rDir = TARGET.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = TARGET.resolve("resources.ap_");
        // -m with -J writes R.java sources into rDir, and --auto-add-overlay accepts library
        // resources that src/main/res does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // Gives one R class per library package: packages [a.b, c.d] become "a.b:c.d".
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", rDir.toString(), "--extra-packages",
                String.join(":", packages), "-F", apk.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the config can name an APK this run did not
        // write.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Path assets = Path.of("src/main/assets");
        // Absolute paths keep the file valid whatever directory the tests run from.
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_custom_package=io.dalmetia.status_saver\n");
    }

    /**
     * Sorted by path, so AARs unpack in the same order each run, and when two hold the same file
     * the later one's copy stays; a missing folder gives an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips one AAR, first rewriting it to AndroidX when it is built on the support library. */
    static void unpack(Path aar, Path classesOut, List<String> resDirs, List<String> packages) throws Exception {
        // For example, foo-1.0.aar gives foo-1.0, which names both the jetified copy and the
        // extract folder.
        String name = aar.getFileName().toString().replace(".aar", "");
        if (needsJetifier(aar)) {
            Path jetified = AARS.resolve("jetified/" + name + ".aar");
            Files.createDirectories(jetified.getParent());
            Processor processor = Processor.Companion.createProcessor3(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
            processor.transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
            aar = jetified;
        }
        Path dir = AARS.resolve("x/" + name);
        unzip(aar, dir);
        List<Path> jars = new ArrayList<>();
        // classes.jar and any libs jars are merged into classesOut; a resource-only AAR
        // contributes none.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(jarsIn(dir.resolve("libs")));
        for (Path jar : jars) unzip(jar, classesOut);
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.list(res)) {
                if (s.findAny().isPresent()) {
                    resDirs.add(res.toString());
                    // aapt needs this package to emit the library's R class; a manifest without
                    // one stops the build.
                    packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
                }
            }
        }
    }

    static List<Path> jarsIn(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".jar")).toList();
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." attribute, with spaces allowed around =, so package =
        // "com.example.lib" yields com.example.lib.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Pre-AndroidX: its classes name android.support and it holds no androidx classes. */
    static boolean needsJetifier(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry entry = zip.getEntry("classes.jar");
            // An AAR without classes.jar is left as it is.
            if (entry == null) return false;
            boolean support = false;
            try (ZipInputStream classes = new ZipInputStream(zip.getInputStream(entry))) {
                for (ZipEntry e; (e = classes.getNextEntry()) != null; ) {
                    // Any androidx entry returns false at once, even after a support reference was
                    // seen.
                    if (e.getName().startsWith("androidx/")) return false;
                    if (!support && e.getName().endsWith(".class")) {
                        // ISO-8859-1 maps every byte to one char, so a plain substring search
                        // works on class bytes; once a class matches, later bodies are not read
                        // but names are still checked.
                        support = new String(classes.readAllBytes(), StandardCharsets.ISO_8859_1)
                                .contains("android/support/");
                    }
                }
            }
            return support;
        }
    }

    static void unzip(Path zipFile, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                Path dest = out.resolve(e.getName()).normalize();
                // An entry like ../a.txt normalizes outside out and is skipped, as is everything
                // under META-INF, so jar manifests and signatures never reach the class directory.
                if (!dest.startsWith(out) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
