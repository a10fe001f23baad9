// Android step of the Maven build (runs in generate-sources, see pom.xml):
//  0. unzips every AAR that maven-dependency-plugin copied (Maven puts no AAR on a class path):
//     classes.jar + libs/*.jar go into target/classes (test-only AARs into target/test-classes),
//     optionally renaming android.support classes to androidx ones on the way (jetify=...);
//  1. runs Debian's aapt (v1) over the app's res/ and the res/ of every AAR: R.java for the app,
//     R.java for every library package, and a binary resource apk (resources.ap_) that
//     Robolectric loads in its default (binary) resources mode;
//  2. writes com/android/tools/test_config.properties (android_resource_apk, android_merged_manifest,
//     android_merged_assets, android_custom_package) for Robolectric to find it all.
//
// Run with the JDK's single-file source launcher (no compile step, no dependencies):
//   java tools/AndroidRes.java key=value ...
// keys: manifest, res, assets (optional), out (work folder), gen (R.java source root),
//       aars (folder for unpacked AARs), aarFiles + classes, testAarFiles + testClasses,
//       framework (an .apk for aapt -I; default Debian's framework-res.apk),
//       testConfig (folder that gets com/android/tools/test_config.properties), aapt (default "aapt"),
//       jetify (old/Class=new/Class,...).
// Library R classes hold the symbols of their AAR's R.txt (aapt --extra-packages for an AAR without one).
// Nothing is redone when no input changed (out/inputs.fingerprint).
//
// What it does to make aapt v1 accept resources that were written for aapt2:
//   T1 <id name="x"/>                       -> <item type="id" name="x"/>
//   T2 <attr format=".." name="android:x"/> -> <attr name="android:x"/>   (inside declare-styleable)
//   T4 ="@id/x" in non-values XML           -> ="@+id/x"   (aapt2 allows forward references)
// Library res folders are rewritten in place (they are build output); the app's res is copied
// to <out>/app-res first and rewritten there.
//
// Pinned ids: values*/public.xml entries keep their ids. aapt v1 insists that type 0x01 is
// attr (it aborts with "First type is not attr!"), so when public.xml pins another type (e.g. anim)
// at 0x7f01, that type is pinned at a free type id S for aapt, and afterwards type ids 0x01 and S
// are swapped in resources.arsc, in every compiled XML of the .ap_ and in every R.java.
// Public ids that are only created by @+id in layouts are also declared in values
// (aapt v1 says "Public symbol id/x declared here is not defined" otherwise).
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        Path out = Paths.get(req("out")), gen = Paths.get(req("gen")), aars = Paths.get(req("aars"));
        Path manifest = Paths.get(req("manifest")), res = Paths.get(req("res"));
        Files.createDirectories(out);

        // up-to-date check: skip everything when no input changed since the last run
        String fp = fingerprint(args);
        Path fpFile = out.resolve("inputs.fingerprint");
        if (Files.exists(fpFile) && Files.readString(fpFile).equals(fp) && Files.exists(out.resolve("resources.ap_"))
                && Files.isDirectory(gen) && Files.isDirectory(Paths.get(arg.getOrDefault("classes", out.toString())))) {
            System.out.println("[android-res] up to date");
            return;
        }
        Files.deleteIfExists(fpFile);

        // 0. unpack AAR files (copied by maven-dependency-plugin) and put their classes on the class paths
        if (arg.containsKey("aarFiles")) unpackAars(Paths.get(arg.get("aarFiles")), aars, Paths.get(req("classes")));
        if (arg.containsKey("testAarFiles")) unpackAars(Paths.get(arg.get("testAarFiles")), out.resolve("test-aars"), Paths.get(req("testClasses")));

        // 1. library res folders (sorted by folder name) and their packages
        List<Path> libRes = new ArrayList<>();
        LinkedHashSet<String> libPkgs = new LinkedHashSet<>();
        Map<String, Path> libDirs = new LinkedHashMap<>();
        List<Path> libAssets = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            List<Path> dirs;
            try (Stream<Path> s = Files.list(aars)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
            for (Path d : dirs) {
                Path r = d.resolve("res");
                if (Files.isDirectory(d.resolve("assets"))) libAssets.add(d.resolve("assets"));
                if (!Files.isDirectory(r) || isEmpty(r)) continue;
                rewriteRes(r);
                libRes.add(r);
                String p = manifestPackage(d.resolve("AndroidManifest.xml"));
                if (p != null && libPkgs.add(p)) libDirs.put(p, d);
            }
        }
        String appPkg = manifestPackage(manifest);
        libPkgs.remove(appPkg);

        // 2. app res: copy, rewrite, handle public.xml
        Path appRes = out.resolve("app-res");
        deleteTree(appRes);
        copyTree(res, appRes);
        rewriteRes(appRes);
        int[] swap = preparePublic(appRes); // {0x01, S} or null

        // 3. framework apk for -I
        Path fw = Paths.get(arg.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));

        // 4. merged assets: AARs first, the app's last (the app wins)
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path a : libAssets) copyTree(a, assets);
        if (arg.containsKey("assets") && Files.isDirectory(Paths.get(arg.get("assets")))) copyTree(Paths.get(arg.get("assets")), assets);

        // 5. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = out.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of(arg.getOrDefault("aapt", "aapt"), "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", appRes.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(List.of("-A", assets.toString(), "-I", fw.toString(), "-m", "-J", gen.toString(), "-F", apk.toString()));
        // only the app's R from aapt; library R classes hold just the symbols of their R.txt
        List<String> extra = new ArrayList<>();
        for (String lp : libPkgs) if (!Files.exists(libDirs.get(lp).resolve("R.txt"))) extra.add(lp);
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        Files.writeString(out.resolve("aapt.log"), log);
        if (rc != 0) { System.err.println(log); throw new RuntimeException("aapt failed with exit code " + rc + " (see " + out.resolve("aapt.log") + ")"); }

        // 6. swap type ids back where public.xml pinned a type at 0x01
        if (swap != null) {
            int a = swap[0], b = swap[1];
            swapApk(apk, a, b);
            try (Stream<Path> s = Files.walk(gen)) {
                for (Path f : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) swapJava(f, a, b);
            }
            System.out.printf("[android-res] swapped type ids 0x%02x <-> 0x%02x%n", a, b);
        }

        // 6b. library R classes from their R.txt, values taken from the app's R
        Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        Map<String, String> decl = parseR(Files.readString(appR));
        int missing = 0, written = 0;
        for (String lp : libPkgs) {
            Path rtxt = libDirs.get(lp).resolve("R.txt");
            if (!Files.exists(rtxt)) continue;
            Map<String, List<String>> byType = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 3) continue;
                String d = decl.get(f[1] + "/" + f[2]);
                if (d == null) { missing++; continue; }
                byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(d);
            }
            StringBuilder sb = new StringBuilder("/* generated by tools/AndroidRes.java from R.txt; values from ").append(appPkg).append(".R */\n")
                    .append("package ").append(lp).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> e : byType.entrySet()) {
                sb.append("    public static final class ").append(e.getKey()).append(" {\n");
                for (String d : e.getValue()) sb.append("        ").append(d).append("\n");
                sb.append("    }\n");
            }
            Path out2 = gen.resolve(lp.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out2.getParent());
            Files.writeString(out2, sb.append("}\n").toString());
            written++;
        }
        System.out.printf("[android-res] %d library R classes from R.txt (%d R.txt symbols not in the table, skipped)%n", written, missing);

        // 7. test_config.properties for Robolectric
        if (arg.containsKey("testConfig")) {
            Path cfg = Paths.get(arg.get("testConfig")).resolve("com/android/tools/test_config.properties");
            Files.createDirectories(cfg.getParent());
            Properties pr = new Properties();
            pr.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
            pr.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
            pr.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
            pr.setProperty("android_custom_package", appPkg);
            try (Writer w = Files.newBufferedWriter(cfg)) { pr.store(w, "written by tools/AndroidRes.java"); }
        }
        Files.writeString(fpFile, fp);
        System.out.printf("[android-res] %s + %d library res folders, %d R packages, %s (%d ms)%n",
                appPkg, libRes.size(), libPkgs.size() + 1, apk, System.currentTimeMillis() - t0);
    }

    /** Unzips every *.aar of 'files' into aars/NAME/ and the classes of its classes.jar and libs/*.jar into 'classes'. */
    static void unpackAars(Path files, Path aars, Path classes) throws IOException {
        if (!Files.isDirectory(files)) return;
        List<Path> list;
        try (Stream<Path> s = Files.list(files)) { list = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Files.createDirectories(classes);
        for (Path aar : list) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aars.resolve(name), stamp = dir.resolve(".unpacked");
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, n -> true, Map.of());
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path j : jars) unzip(Files.newInputStream(j), classes, n -> !n.equals("META-INF/MANIFEST.MF"), jetifyMap());
            Files.writeString(stamp, aar.toString());
        }
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep, Map<String, String> jetify) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path t = to.resolve(e.getName()).normalize();
                if (!t.startsWith(to)) throw new IOException("bad zip entry " + e.getName());
                Files.createDirectories(t.getParent());
                if (!jetify.isEmpty() && e.getName().endsWith(".class")) Files.write(t, jetify(z.readAllBytes(), jetify));
                else Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Map<String, String> jetify;

    /** jetify=old/Name=new/Name,... : class renames applied to AAR classes (what Gradle's jetifier did). */
    static Map<String, String> jetifyMap() {
        if (jetify == null) {
            jetify = new LinkedHashMap<>();
            for (String kv : arg.getOrDefault("jetify", "").split("[,\\s]+")) {
                if (kv.isBlank()) continue;
                String[] x = kv.split("=");
                jetify.put(x[0].trim().replace('.', '/'), x[1].trim().replace('.', '/'));
            }
        }
        return jetify;
    }

    /** Rewrites class names in the CONSTANT_Utf8 entries of a class file. */
    static byte[] jetify(byte[] c, Map<String, String> map) throws IOException {
        if (!new String(c, StandardCharsets.ISO_8859_1).contains("android/support/")) return c;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(c.length + 256);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    String v = in.readUTF();
                    for (Map.Entry<String, String> m : map.entrySet()) v = v.replace(m.getKey(), m.getValue());
                    out.writeUTF(v);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        out.flush();
        return bo.toByteArray();
    }

    /** type/name -> Java declaration, from an aapt-generated R.java. */
    static Map<String, String> parseR(String src) {
        Map<String, String> m = new HashMap<>();
        String type = null;
        Matcher x = Pattern.compile("public static final class (\\w+) \\{|public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]*);", Pattern.DOTALL).matcher(src);
        while (x.find()) {
            if (x.group(1) != null) { type = x.group(1); continue; }
            String v = x.group(4).replaceAll("\\s+", " ").trim();
            m.put(type + "/" + x.group(3), "public static final int" + (x.group(2) != null ? "[] " : " ") + x.group(3) + " = " + v + ";");
        }
        return m;
    }

    static String fingerprint(String[] args) throws IOException {
        StringBuilder sb = new StringBuilder(String.join("\n", args)).append('\n');
        for (String k : List.of("manifest", "res", "assets", "aarFiles", "testAarFiles", "framework")) {
            if (!arg.containsKey(k)) continue;
            Path p = Paths.get(arg.get(k));
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        return sb.toString();
    }

    static String req(String k) { String v = arg.get(k); if (v == null) throw new IllegalArgumentException("missing " + k + "="); return v; }

    static boolean isEmpty(Path d) throws IOException { try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); } }

    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        Matcher x = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    // ---------------------------------------------------------------- res rewriting (T1, T2, T4)

    static void rewriteRes(Path res) throws IOException {
        List<Path> xml;
        try (Stream<Path> s = Files.walk(res)) {
            xml = s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)
                    && !f.getParent().getFileName().toString().startsWith("raw")) // raw files are not compiled: leave them as they are
                  .collect(Collectors.toList());
        }
        for (Path f : xml) {
            String s = Files.readString(f), o = s;
            if (isValues(f)) {
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            } else {
                s = s.replace("=\"@id/", "=\"@+id/");
            }
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

    // ---------------------------------------------------------------- public.xml
    static final Pattern PUBLIC = Pattern.compile("<public\\s+([^>]*?)/?>");
    static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    /** Returns {0x01, S} when some type other than attr is pinned at 0x7f01 (it is moved to S for aapt). */
    static int[] preparePublic(Path appRes) throws IOException {
        List<Path> pubs;
        try (Stream<Path> s = Files.walk(appRes)) { pubs = s.filter(f -> f.getFileName().toString().equals("public.xml") && isValues(f)).collect(Collectors.toList()); }
        Map<String, Integer> typeIds = new TreeMap<>();
        List<String> publicIds = new ArrayList<>();
        for (Path f : pubs) {
            Matcher m = PUBLIC.matcher(Files.readString(f));
            while (m.find()) {
                Map<String, String> a = attrs(m.group(1));
                if (a.get("id") == null) continue;
                int id = (int) Long.parseLong(a.get("id").substring(2), 16);
                Integer prev = typeIds.put(a.get("type"), (id >>> 16) & 0xff);
                if (prev != null && prev != ((id >>> 16) & 0xff)) throw new IllegalStateException("type " + a.get("type") + " pinned at two type ids");
                if ("id".equals(a.get("type"))) publicIds.add(a.get("name"));
            }
        }
        // declare public ids in values so aapt v1 knows them before it compiles layouts
        Set<String> declared = new HashSet<>();
        try (Stream<Path> s = Files.walk(appRes)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && isValues(x)).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("<item\\s+([^>]*?)/?>").matcher(Files.readString(f));
                while (m.find()) { Map<String, String> a = attrs(m.group(1)); if ("id".equals(a.get("type")) && a.get("name") != null) declared.add(a.get("name")); }
            }
        }
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by tools/AndroidRes.java -->\n<resources>\n");
        for (String n : publicIds) if (!declared.contains(n)) ids.append("    <item type=\"id\" name=\"").append(n).append("\"/>\n");
        Files.createDirectories(appRes.resolve("values"));
        Files.writeString(appRes.resolve("values/zz_generated_public_ids.xml"), ids.append("</resources>\n").toString());

        String at01 = null;
        for (Map.Entry<String, Integer> e : typeIds.entrySet()) if (e.getValue() == 1) at01 = e.getKey();
        if (at01 == null || at01.equals("attr")) return null;
        int s = typeIds.values().stream().max(Integer::compare).orElse(1) + 1; // a slot no pinned type uses
        if (s > 0xff) throw new IllegalStateException("no free type id");
        String hexFrom = "0x7f01", hexTo = String.format("0x7f%02x", s);
        for (Path f : pubs) {
            String t = Files.readString(f);
            Matcher m = PUBLIC.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                Map<String, String> a = attrs(m.group(1));
                String g = m.group();
                if (at01.equals(a.get("type"))) g = g.replaceAll("(?i)" + hexFrom, hexTo);
                m.appendReplacement(sb, Matcher.quoteReplacement(g));
            }
            m.appendTail(sb);
            Files.writeString(f, sb.toString());
        }
        System.out.printf("[android-res] public.xml pins type '%s' at 0x01; aapt gets it at 0x%02x, swapped back afterwards%n", at01, s);
        return new int[]{1, s};
    }

    static Map<String, String> attrs(String s) {
        Map<String, String> m = new HashMap<>();
        Matcher x = ATTR.matcher(s);
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    // ---------------------------------------------------------------- binary id swap
    static int swapId(int id, int a, int b) {
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >>> 16) & 0xff;
        if (t == a) t = b; else if (t == b) t = a; else return id;
        return (id & 0xff00ffff) | (t << 16);
    }

    static boolean isRef(int dataType) { return dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08; }

    static void swapValue(ByteBuffer bb, int at, int a, int b) { // Res_value at 'at'
        int dataType = bb.get(at + 3) & 0xff;
        if (isRef(dataType)) bb.putInt(at + 4, swapId(bb.getInt(at + 4), a, b));
    }

    static void swapApk(Path apk, int a, int b) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(apk.toFile()); ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                byte[] d;
                try (InputStream in = zf.getInputStream(e)) { d = in.readAllBytes(); }
                if (e.getName().equals("resources.arsc")) swapArsc(d, a, b);
                else if (e.getName().endsWith(".xml") && d.length >= 8 && d[0] == 3 && d[1] == 0) swapXml(d, a, b);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) { CRC32 c = new CRC32(); c.update(d); n.setCrc(c.getValue()); n.setSize(d.length); n.setCompressedSize(d.length); }
                z.putNextEntry(n);
                z.write(d);
                z.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapArsc(byte[] d, int a, int b) {
        ByteBuffer bb = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int pos = bb.getShort(2) & 0xffff; // after RES_TABLE header
        while (pos < d.length) {
            int type = bb.getShort(pos) & 0xffff, size = bb.getInt(pos + 4);
            if (type == 0x0200) swapPackage(bb, pos, a, b);
            pos += size;
        }
    }

    static void swapPackage(ByteBuffer bb, int pkg, int a, int b) {
        int hdr = bb.getShort(pkg + 2) & 0xffff, size = bb.getInt(pkg + 4);
        int pkgId = bb.getInt(pkg + 8);
        if (pkgId != 0x7f) return;
        int typeStrings = pkg + bb.getInt(pkg + 8 + 4 + 256);
        // swap type names a-1 <-> b-1 in the type string pool (swap their offsets)
        int count = bb.getInt(typeStrings + 8), hsz = bb.getShort(typeStrings + 2) & 0xffff;
        if (b - 1 >= count) throw new IllegalStateException("type string pool has " + count + " entries, need " + b);
        int oa = typeStrings + hsz + 4 * (a - 1), ob = typeStrings + hsz + 4 * (b - 1);
        int va = bb.getInt(oa); bb.putInt(oa, bb.getInt(ob)); bb.putInt(ob, va);
        int pos = pkg + hdr;
        while (pos < pkg + size) {
            int type = bb.getShort(pos) & 0xffff, chdr = bb.getShort(pos + 2) & 0xffff, csize = bb.getInt(pos + 4);
            if (type == 0x0202 || type == 0x0201) { // TYPE_SPEC / TYPE: id byte at +8
                int id = bb.get(pos + 8) & 0xff;
                if (id == a) bb.put(pos + 8, (byte) b); else if (id == b) bb.put(pos + 8, (byte) a);
            }
            if (type == 0x0201) {
                int flags = bb.get(pos + 9) & 0xff;
                if ((flags & 0x03) != 0) throw new IllegalStateException("sparse/offset16 type chunk not supported");
                int entryCount = bb.getInt(pos + 12), entriesStart = bb.getInt(pos + 16);
                for (int i = 0; i < entryCount; i++) {
                    int off = bb.getInt(pos + chdr + 4 * i);
                    if (off == -1) continue;
                    int e = pos + entriesStart + off;
                    int esize = bb.getShort(e) & 0xffff, eflags = bb.getShort(e + 2) & 0xffff;
                    if ((eflags & 0x0001) != 0) { // complex: map entry
                        bb.putInt(e + 8, swapId(bb.getInt(e + 8), a, b)); // parent
                        int n = bb.getInt(e + 12);
                        int m = e + esize;
                        for (int k = 0; k < n; k++, m += 12) {
                            bb.putInt(m, swapId(bb.getInt(m), a, b)); // name (attr id)
                            swapValue(bb, m + 4, a, b);
                        }
                    } else {
                        swapValue(bb, e + esize, a, b);
                    }
                }
            }
            pos += csize;
        }
    }

    static void swapXml(byte[] d, int a, int b) {
        ByteBuffer bb = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int pos = bb.getShort(2) & 0xffff, end = bb.getInt(4);
        while (pos < end) {
            int type = bb.getShort(pos) & 0xffff, hdr = bb.getShort(pos + 2) & 0xffff, size = bb.getInt(pos + 4);
            if (type == 0x0180) { // resource map
                for (int i = pos + hdr; i < pos + size; i += 4) bb.putInt(i, swapId(bb.getInt(i), a, b));
            } else if (type == 0x0102) { // start element
                int ext = pos + hdr;
                int attrStart = bb.getShort(ext + 8) & 0xffff, attrSize = bb.getShort(ext + 10) & 0xffff, attrCount = bb.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) swapValue(bb, ext + attrStart + i * attrSize + 12, a, b);
            } else if (type == 0x0104) { // CDATA
                swapValue(bb, pos + hdr + 4, a, b);
            }
            pos += size;
        }
    }

    static void swapJava(Path f, int a, int b) throws IOException {
        String s = Files.readString(f);
        String pa = String.format("0x7f%02x", a), pb = String.format("0x7f%02x", b);
        Matcher m = Pattern.compile("0x7f([0-9a-f]{2})([0-9a-f]{4})").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String t = "0x7f" + m.group(1);
            String r = t.equals(pa) ? pb : t.equals(pb) ? pa : t;
            m.appendReplacement(sb, r + m.group(2));
        }
        m.appendTail(sb);
        Files.writeString(f, sb.toString());
    }

    // ---------------------------------------------------------------- files
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
