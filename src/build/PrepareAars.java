import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by maven-antrun-plugin (Ant <java sourcefile=...>, Java 11+ single-file launch).
 *
 *   PrepareAars <dir with *.aar> <output dir> [<dir with *.aar> <output dir> ...]
 *
 * For each pair:
 * 1. Jetifies every AAR (android.support.* -> androidx.*, in classes, layouts, manifests),
 *    using com.android.tools.build.jetifier:jetifier-processor. AARs that already reference androidx or
 *    need nothing are copied as-is.
 * 2. Explodes each jetified AAR into <output dir>/exploded/<aar file name without .aar>/.
 * 3. Writes <output dir>/extra-packages.txt (colon separated manifest packages of the AARs with a
 *    non-empty R.txt or res/, for aapt --extra-packages) and <output dir>/res-args.txt
 *    ("-S <res dir>" for each AAR with a non-empty res/).
 * Skips all work if the set of input AARs (name, size, mtime) is unchanged since the last run.
 */
public class PrepareAars {
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            prepare(Path.of(args[i]), Path.of(args[i + 1]));
        }
    }

    @SuppressWarnings("deprecation") // createProcessor3: createProcessor4 only adds a timestamps policy
    private static void prepare(Path in, Path out) throws Exception {
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(in)) {
            try (Stream<Path> s = Files.list(in)) {
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
        }
        StringBuilder fingerprint = new StringBuilder();
        for (Path p : aars) {
            fingerprint.append(p.getFileName()).append(' ').append(Files.size(p)).append(' ')
                    .append(Files.getLastModifiedTime(p).toMillis()).append('\n');
        }
        Path stamp = out.resolve("inputs.txt");
        if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint.toString())) {
            System.out.println("[PrepareAars] " + in + ": up to date (" + aars.size() + " AARs)");
            return;
        }
        deleteTree(out);
        Path jetified = out.resolve("jetified");
        Path exploded = out.resolve("exploded");
        Files.createDirectories(jetified);
        Files.createDirectories(exploded);

        if (!aars.isEmpty()) {
            Config config = ConfigParser.INSTANCE.loadDefaultConfig();
            // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
            // allowAmbiguousPackages, stripSignatures, dataBindingVersion
            Processor processor = Processor.Companion.createProcessor3(
                    config, false, false, true, false, true, null);
            Set<FileMapping> mappings = new LinkedHashSet<>();
            for (Path aar : aars) {
                Path target = jetified.resolve(aar.getFileName());
                String file = aar.getFileName().toString();
                // Like AGP: never jetify AndroidX/Material themselves (file names carry the groupId,
                // see prependGroupId in the pom). androidx.core 1.0.x legitimately contains
                // android.support.v4.os.IResultReceiver etc., which jetifier would drop.
                if (file.startsWith("androidx.") || file.startsWith("com.google.android.material.")) {
                    Files.copy(aar, target);
                } else {
                    mappings.add(new FileMapping(aar.toFile(), target.toFile()));
                }
            }
            // copyUnmodifiedLibsAlso = true, skipLibsWithAndroidXReferences = true
            int modified = mappings.isEmpty() ? 0 : processor.transform2(mappings, true, true).getNumberOfLibsModified();
            System.out.println("[PrepareAars] " + in + ": " + aars.size() + " AARs, " + mappings.size()
                    + " checked by jetifier, " + modified + " rewritten");
        }

        Set<String> packages = new LinkedHashSet<>();
        StringBuilder resArgs = new StringBuilder();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = exploded.resolve(name);
            unzip(jetified.resolve(aar.getFileName()), dir);
            Path res = dir.resolve("res");
            boolean hasRes = false;
            if (Files.isDirectory(res)) {
                try (Stream<Path> s = Files.list(res)) {
                    hasRes = s.findAny().isPresent();
                }
            }
            if (hasRes) resArgs.append(" -S ").append(res.toAbsolutePath());
            // Like AGP: an R class for every library whose R.txt lists symbols (or that has res/)
            Path rTxt = dir.resolve("R.txt");
            boolean hasSymbols = Files.exists(rTxt) && Files.size(rTxt) > 0;
            Path manifest = dir.resolve("AndroidManifest.xml");
            if ((hasRes || hasSymbols) && Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Files.writeString(out.resolve("extra-packages.txt"), String.join(":", packages));
        Files.writeString(out.resolve("res-args.txt"), resArgs.toString().trim());
        Files.writeString(stamp, fingerprint.toString());
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (InputStream fin = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(fin)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) throw new IOException("Bad zip entry " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(zin, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
