#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars, and puts its
   classes.jar on the class path by extracting it into target/classes.
2. Compiles each library's res/ and the app's src/main/res with aapt2 (Material's <macro>s are
   inlined first: Debian's aapt2 does not know them).
3. Links everything against the framework resources of android-all 14 into target/app.ap_,
   with the ids of the committed R.java pinned through a stable-ids file, and writes the library
   R classes to target/generated-sources/r (the app keeps its committed R.java).
   The app's assets (src/main/assets) go into the same package.
4. Points Robolectric at the linked resources (test_config.properties on the test class path).
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aar_dir = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar-unpacked")
flats = os.path.join(target, "res-flat")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
app_res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
r_java = os.path.join(base, "src", "main", "java", "com", "nortavia", "pos", "R.java")
apk = os.path.join(target, "app.ap_")


def run(cmd):
    res = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if res.returncode != 0:
        sys.stderr.write(res.stdout)
        sys.exit("aapt2 failed: " + " ".join(cmd[:3]))


def inline_macros(res):
    """Replaces each @macro/NAME in the library's res files with its text and drops the macros."""
    values_xml = os.path.join(res, "values", "values.xml")
    text = open(values_xml, encoding="utf-8").read()
    if "<macro" not in text:
        return
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    open(values_xml, "w", encoding="utf-8").write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))

    def resolve(value):
        return re.sub(r"@macro/([\w.]+)", lambda m: resolve(macros[m.group(1)]), value)

    for root, _, files in os.walk(res):
        for f in files:
            path = os.path.join(root, f)
            content = open(path, encoding="utf-8").read() if f.endswith(".xml") else ""
            if "@macro/" in content:
                open(path, "w", encoding="utf-8").write(resolve(content))


def framework_apk():
    out = os.path.join(target, "framework", "framework-res.apk")
    if not os.path.exists(out):
        with zipfile.ZipFile(os.path.join(target, "framework", "framework.jar")) as src, \
                zipfile.ZipFile(out, "w", zipfile.ZIP_STORED) as dst:
            for name in ("resources.arsc", "AndroidManifest.xml"):
                dst.writestr(name, src.read(name))
    return out


def stable_ids():
    """One line per R.java field; style names are matched to the app's dotted style names."""
    styles = {}
    for root, _, files in os.walk(app_res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                for m in re.finditer(r'<style\s+name="([^"]+)"', open(os.path.join(root, f), encoding="utf-8").read()):
                    styles[m.group(1).replace(".", "_")] = m.group(1)
    lines, kind = [], None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+) = (-?\d+);", line)
        if m and kind:
            name = styles.get(m.group(1), m.group(1)) if kind == "style" else m.group(1)
            lines.append("com.nortavia.pos:%s/%s = 0x%08x" % (kind, name, int(m.group(2)) & 0xffffffff))
    path = os.path.join(target, "stable-ids.txt")
    open(path, "w").write("\n".join(lines) + "\n")
    return path


def main():
    os.makedirs(flats, exist_ok=True)
    os.makedirs(classes, exist_ok=True)
    packages, libs = [], []
    for aar in sorted(os.listdir(aar_dir)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        out = os.path.join(unpacked, name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
                z.extractall(out)
            if os.path.exists(os.path.join(out, "res", "values", "values.xml")):
                inline_macros(os.path.join(out, "res"))
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".class") and not entry.startswith("META-INF"):
                        z.extract(entry, classes)
        packages.append(ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package"))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            flat = os.path.join(flats, name + ".zip")
            if not os.path.exists(flat):
                run(["aapt2", "compile", "--dir", res, "-o", flat])
            libs.append(flat)

    app_flat = os.path.join(flats, "app.zip")
    if os.path.exists(app_flat):
        os.remove(app_flat)
    run(["aapt2", "compile", "--dir", app_res, "-o", app_flat])

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt2", "link", "-o", apk, "-I", framework_apk(), "--manifest", manifest,
           "--auto-add-overlay", "--java", gen, "--non-final-ids",
           "--extra-packages", ":".join(sorted(set(packages))), "--stable-ids", stable_ids()]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for flat in libs + [app_flat]:
        cmd += ["-R", flat]
    run(cmd)
    os.remove(os.path.join(gen, "com", "nortavia", "pos", "R.java"))

    cfg = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.nortavia.pos\n"
                % (apk, manifest))


if __name__ == "__main__":
    main()
