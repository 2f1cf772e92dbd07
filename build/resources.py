#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (pom.xml, exec-maven-plugin).

1. Unzips each AAR that maven-dependency-plugin copied to target/aars, puts its classes
   (classes.jar and libs/*.jar) into target/classes (test-only AARs into target/test-classes).
2. Mends the copies of the AARs' resources so that Debian's aapt2 (API 29 era) reads them.
3. Compiles src/main/res and the AARs' res with aapt2 and links them: R for the app and every
   library package (target/generated-sources/r) and the resource table target/resources.ap_.
4. Writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
TEST_ONLY = ("monitor-", "espresso-idling-resource-")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def extract_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(name))


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item format="fraction" name="\1" type="dimen">\2</item>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.match(r'\s*<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def fix_res(res):
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 31:
            shutil.rmtree(os.path.join(res, d))
            continue
        for f in os.listdir(os.path.join(res, d)):
            if not f.endswith(".xml"):
                continue
            p = os.path.join(res, d, f)
            text = open(p, encoding="utf-8").read()
            new = fix_values(text) if d.startswith("values") else text.replace('"@id/', '"@+id/')
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


def main():
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(aars)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        dest = os.path.join(unpacked, name)
        stamp = os.path.join(dest, ".done")
        out = test_classes if aar.startswith(TEST_ONLY) else classes
        if not os.path.exists(stamp) or not os.path.exists(os.path.join(out, ".aars-" + name)):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, aar)) as z:
                z.extractall(dest)
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        extract_jar(z.read(entry), out)
            if os.path.isdir(os.path.join(dest, "res")):
                fix_res(os.path.join(dest, "res"))
            open(stamp, "w").close()
            open(os.path.join(out, ".aars-" + name), "w").close()
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res) and not aar.startswith(TEST_ONLY):
            res_dirs.append(res)
            packages.append(package)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    compiled = os.path.join(target, "aapt2")
    shutil.rmtree(compiled, ignore_errors=True)
    os.makedirs(compiled)
    zips = []
    for r in res_dirs:
        z = os.path.join(os.path.dirname(r), "res.flat.zip")
        if not os.path.exists(z):
            subprocess.run(["aapt2", "compile", "--dir", r, "-o", z], check=True)
        zips.append(z)
    app = os.path.join(compiled, "app.flat.zip")
    subprocess.run(["aapt2", "compile", "--dir", os.path.join(root, "src/main/res"), "-o", app], check=True)
    # Debian's aapt2 predates <queries> (API 30): it links a copy of the manifest without it.
    manifest = open(os.path.join(root, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    link_manifest = os.path.join(compiled, "AndroidManifest.xml")
    open(link_manifest, "w", encoding="utf-8").write(re.sub(r"\s*<queries>.*?</queries>", "", manifest, flags=re.S))
    cmd = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", link_manifest, "--java", gen,
           "--auto-add-overlay", "--extra-packages", ":".join(sorted(set(packages))),
           "-o", os.path.join(target, "resources.ap_")]
    for z in zips:
        cmd += ["-R", z]
    cmd += ["-R", app]
    assets = os.path.join(root, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    cfg = os.path.join(test_classes, "com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(root, "src/main/AndroidManifest.xml"))
        f.write("android_custom_package=net.velnebex.passport.android\n")


main()
