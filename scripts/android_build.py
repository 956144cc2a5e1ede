#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin at generate-sources.

Maven has copied each AAR into target/aar/{main,test}/ (maven-dependency-plugin). This script
unzips each into a folder of the same name, then:
  1. puts the AARs' classes on the class paths: main AARs into target/classes, test AARs into
     target/test-classes (Maven puts no AAR on a class path by itself);
  2. runs Debian's aapt over src/main/res and the AARs' res (after the rewrites aapt 1 needs),
     writing target/resources.ap_ and the merged symbols target/aapt/R.txt;
  3. writes an R class for each library package from its R.txt with the ids aapt gave
     (the app's own R is src/main/java/com/renmeren/rosebugs/R.java, pinned by res/values/public.xml);
  4. runs Debian's aidl over src/main/aidl and stubs/aidl;
  5. writes com/android/tools/test_config.properties for Robolectric's binary resources.

Usage: android_build.py FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AAR = os.path.join(TARGET, "aar")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
AIDL_ROOTS = [os.path.join(BASE, "src/main/aidl"), os.path.join(BASE, "stubs/aidl")]
APP_PACKAGE = "com.renmeren.rosebugs"


def aar_dirs(kind):
    root = os.path.join(AAR, kind)
    if not os.path.isdir(root):
        return []
    dirs = []
    for f in sorted(os.listdir(root)):
        if f.endswith(".aar"):
            d = os.path.join(root, f[:-4])
            if not os.path.isdir(d):
                with zipfile.ZipFile(os.path.join(root, f)) as z:
                    z.extractall(d)
            dirs.append(d)
    return dirs


def unpack_classes(kind, dest):
    """Extracts each AAR's classes.jar (and libs/*.jar) into dest, once."""
    stamp = os.path.join(dest, ".aar-classes-" + kind)
    if os.path.exists(stamp):
        return
    os.makedirs(dest, exist_ok=True)
    main = {os.path.basename(d) for d in aar_dirs("main")} if kind == "test" else set()
    for d in aar_dirs(kind):
        if os.path.basename(d) in main:
            continue  # already on the main class path
        jars = [os.path.join(d, "classes.jar")]
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in filter(os.path.isfile, jars):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.endswith(".class"):
                        z.extract(name, dest)
    open(stamp, "w").close()


# aapt 1 (Debian's, Android 10) cannot read some of what newer AARs write in res/values*.
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')
LSTAR = re.compile(r'<attr\s+name="android:lStar"\s*/>')


def rewrite_values(text):
    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
    text = LSTAR.sub('<attr name="android_lStar" format="float"/>', text)
    return ANDROID_ATTR_FORMAT.sub(r"<attr \1", text)


def library_res():
    """Copies each main AAR's res/, rewritten for aapt 1; returns the res folders."""
    out = []
    for d in aar_dirs("main"):
        res = os.path.join(d, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dest = os.path.join(TARGET, "aapt/res", os.path.basename(d))
        if os.path.isdir(dest):
            shutil.rmtree(dest)
        shutil.copytree(res, dest)
        for folder in os.listdir(dest):
            if not folder.startswith("values"):
                continue
            for f in os.listdir(os.path.join(dest, folder)):
                path = os.path.join(dest, folder, f)
                with open(path, encoding="utf-8") as fh:
                    text = fh.read()
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(rewrite_values(text))
        out.append(dest)
    return out


def run_aapt(framework_res, lib_res):
    gen = os.path.join(TARGET, "aapt/gen")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", framework_res, "-S", APP_RES]
    for r in lib_res:
        cmd += ["-S", r]
    cmd += ["-F", os.path.join(TARGET, "resources.ap_"), "-J", gen,
            "--output-text-symbols", os.path.join(TARGET, "aapt")]
    subprocess.run(cmd, check=True)


SYMBOL = re.compile(r"^(int\[\]|int) (\w+) (\w+) (.*)$")


def read_symbols(path):
    symbols = {}
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            m = SYMBOL.match(line.strip())
            if m:
                symbols[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return symbols


def manifest_package(aar_dir):
    with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def write_library_r(out_root):
    """An R class per library package, holding that library's symbols at the merged ids."""
    merged = read_symbols(os.path.join(TARGET, "aapt/R.txt"))
    packages = {}
    for d in aar_dirs("main"):
        rtxt = os.path.join(d, "R.txt")
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = manifest_package(d)
        if package == APP_PACKAGE:
            continue
        packages.setdefault(package, set()).update(read_symbols(rtxt).keys())
    if os.path.isdir(out_root):
        shutil.rmtree(out_root)
    for package, keys in packages.items():
        by_type = {}
        for rtype, name in sorted(keys):
            if (rtype, name) in merged:
                by_type.setdefault(rtype, []).append((name,) + merged[(rtype, name)])
        lines = ["package %s;" % package, "", "public final class R {"]
        for rtype in sorted(by_type):
            lines.append("  public static final class %s {" % rtype)
            for name, jtype, value in by_type[rtype]:
                if jtype == "int[]":
                    value = "new int[] " + value
                lines.append("    public static %s %s = %s;" % (jtype, name, value))
            lines.append("  }")
        lines.append("}")
        folder = os.path.join(out_root, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as fh:
            fh.write("\n".join(lines) + "\n")


def run_aidl(out_root):
    if os.path.isdir(out_root):
        shutil.rmtree(out_root)
    os.makedirs(out_root)
    roots = [r for r in AIDL_ROOTS if os.path.isdir(r)]
    includes = ["-I" + r for r in roots]
    for root in roots:
        for folder, _, files in os.walk(root):
            for f in files:
                path = os.path.join(folder, f)
                with open(path, encoding="utf-8") as fh:
                    if not re.search(r"^\s*(oneway\s+)?interface\s", fh.read(), re.M):
                        continue  # a parcelable declaration: nothing to generate
                subprocess.run(["aidl"] + includes + ["-o" + out_root, path], check=True)


def write_test_config():
    folder = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(folder, exist_ok=True)
    assets = os.path.join(TARGET, "aapt/assets")
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as fh:
        fh.write("android_merged_manifest=%s\n" % MANIFEST)
        fh.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        fh.write("android_merged_assets=%s\n" % assets)
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    framework_res = sys.argv[1]
    unpack_classes("main", os.path.join(TARGET, "classes"))
    unpack_classes("test", os.path.join(TARGET, "test-classes"))
    run_aapt(framework_res, library_res())
    write_library_r(os.path.join(TARGET, "generated-sources/r"))
    run_aidl(os.path.join(TARGET, "generated-sources/aidl"))
    write_test_config()


if __name__ == "__main__":
    main()
