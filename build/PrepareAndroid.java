/*
 * Unpacks Android library archives so a plain javac build can use them. main reads the arguments
 * after the first two as triples and passes each triple to explodeAll. explodeAll unpacks jar
 * contents into the class folder and adds resource folders, asset folders and library package
 * names to lists that are shared across all triples. The aapt step runs only once every triple is
 * done, because it needs those complete lists for a single aapt invocation covering all libraries.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Maven puts no AAR on a class path, so this runs before javac (JDK 11+ single-file program,
 * started by maven-antrun-plugin):
 *  1. every AAR in <aars> (copied there by maven-dependency-plugin) is exploded to <exploded>/NAME;
 *     its classes.jar and libs/*.jar are extracted into <classes> (target/classes or target/test-classes);
 *  2. with --aapt: Debian's aapt builds <build>/resources.ap_ and R.java for the app package and for
 *     the package of every AAR that ships resources, from src/main/res plus the AARs' res/ folders.
 *
 * Usage: PrepareAndroid <basedir> <build dir> (<aars> <exploded> <classes>)... [--aapt]
 */
public class PrepareAndroid {
    /**
     * Platform resource package that aapt is given with -I; aapt() stops the build if this file is
     * absent.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the value of the first package="..." attribute in a manifest and allows spaces
     * around the equals sign.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path build = Paths.get(args[1]);
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        int i = 2;
        // Each pass takes one triple, and the loop ends at the first argument starting with -- or
        // when fewer than three arguments remain. For example, base build A E C --aapt explodes A
        // into E and C, stops at index 5, and --aapt is then found there.
        for (; i + 2 < args.length && !args[i].startsWith("--"); i += 3) {
            explodeAll(Paths.get(args[i]), Paths.get(args[i + 1]), Paths.get(args[i + 2]), resDirs, assetDirs, packages);
        }
        // Any leftover argument other than --aapt is ignored, including one or two arguments that
        // could not form a full triple.
        if (i < args.length && args[i].equals("--aapt")) {
            aapt(base, build, resDirs, assetDirs, packages);
        }
    }

    static void explodeAll(Path aars, Path exploded, Path classes, List<Path> resDirs, List<Path> assetDirs,
            Set<String> packages) throws IOException {
        // A missing archive folder is not an error: nothing is unpacked and the shared lists stay
        // unchanged for this triple.
        if (!Files.isDirectory(aars)) return;
        // Clears unpacked output from earlier runs so that removed AARs leave no stale res/
        // folders. The class folder is not cleared, so jar entries overwrite files there in place.
        deleteTree(exploded);
        Files.createDirectories(classes);
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorted so the order is repeatable: a same-named file from a later AAR overwrites an
            // earlier one, and resource folders and packages are collected in this order.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            // Removes only a trailing .aar, so foo-1.0.aar becomes the folder foo-1.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = exploded.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Jar contents go straight into the class folder; any entry outside res/,
                    // assets/ and the manifest is skipped.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, classes);
                        }
                    } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")) {
                        // safe confirms the target stays inside this AAR's folder before any
                        // directory is created.
                        Path out = safe(dir, n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path res = dir.resolve("res");
            // An AAR counts as having resources only if it shipped at least one file under res/.
            // Only then is its manifest read, so such an AAR must also carry AndroidManifest.xml
            // with a package attribute, or the build stops.
            if (Files.isDirectory(res)) {
                resDirs.add(res);
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
                Matcher m = PACKAGE.matcher(manifest);
                if (!m.find()) throw new IllegalStateException("no package in manifest of " + aar);
                // The LinkedHashSet drops a package that two AARs both declare and keeps
                // first-seen order for --extra-packages.
                packages.add(m.group(1));
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
        }
    }

    /**
     * Copies each file entry of a jar stream into classes, skipping directory entries and the jar
     * manifest. The ZipInputStream is not closed here; the caller closes the entry stream it
     * wraps.
     */
    static void unjar(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
            Path out = safe(classes, e.getName());
            Files.createDirectories(out.getParent());
            // Files.copy reads only to the end of the current entry, because ZipInputStream
            // reports end of data at each entry boundary.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void aapt(Path base, Path build, List<Path> resDirs, List<Path> assetDirs, Set<String> packages)
            throws Exception {
        // Checked first so that a missing platform package produces an install hint instead of an
        // aapt error.
        if (!Files.exists(Paths.get(FRAMEWORK))) {
            throw new IllegalStateException(FRAMEWORK + " missing: apt-get install aapt android-framework-res");
        }
        Path gen = build.resolve("generated-sources/r");
        // R.java output is rebuilt from scratch on every run, so R classes for packages no longer
        // passed do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        // -f overwrites an existing resources.ap_, -m creates package folders under the -J
        // directory, and --auto-add-overlay lets later -S folders add resources the app does not
        // define.
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("-M"); cmd.add(base.resolve("src/main/AndroidManifest.xml").toString());
        cmd.add("-I"); cmd.add(FRAMEWORK);
        cmd.add("-J"); cmd.add(gen.toString());
        cmd.add("-F"); cmd.add(build.resolve("resources.ap_").toString());
        // leftmost -S wins: the app's resources first, then the libraries'
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        // Library folders follow in sorted AAR order, so among libraries the resource from the
        // earlier archive wins.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        // The app's own assets are added only if that folder exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
        // Packages are joined with colons, so a.b and c.d become a.b:c.d, and aapt writes an
        // R.java for each one in addition to the manifest's own package.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // Records the command as one space-joined line for inspection; it is never read back.
        Files.write(build.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes(StandardCharsets.UTF_8));
        // inheritIO sends aapt's output to this process's console, so it appears in the build log;
        // waitFor blocks until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    static Path safe(Path dir, String entry) {
        Path out = dir.resolve(entry).normalize();
        // Path.startsWith compares whole name elements. With dir /t/c, the entry ../cc/x
        // normalizes to /t/cc/x and is rejected.
        if (!out.startsWith(dir)) throw new IllegalStateException("bad zip entry " + entry);
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent folder (a/b before a), so every
            // directory is already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
