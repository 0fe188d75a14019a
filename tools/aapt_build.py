#!/usr/bin/env python3
"""Build step run by the pom: links the app's and the AARs' resources with Debian's aapt.

- unpacks each AAR of target/aars (main) and target/test-aars (test) and puts its classes.jar
  into target/classes or target/test-classes;
- copies each AAR's res/ with the rewrites aapt v1 needs (ids, android: attr formats, @id references,
  percentage dimens, android:lStar, and no folders qualified above API 29);
- runs aapt once: R.java of the app, the resource apk Robolectric reads, the final symbol table;
- writes a small R.java for every library package from its R.txt with the final ids;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(root, "target"))
framework = "/usr/share/android-framework-res/framework-res.apk"
gen = os.path.join(target, "generated-sources", "r")
libres = os.path.join(target, "libres")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")


def unpack(folder, into):
    libs = []
    if not os.path.isdir(folder):
        return libs
    for name in sorted(os.listdir(folder)):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            if "classes.jar" in aar.namelist():
                with zipfile.ZipFile(aar.open("classes.jar")) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not entry.startswith("META-INF/"):
                            jar.extract(entry, into)
            names = aar.namelist()
            package = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
            rtxt = aar.read("R.txt").decode() if "R.txt" in names else ""
            res = os.path.join(libres, name[:-4])
            shutil.rmtree(res, ignore_errors=True)
            for entry in names:
                if entry.startswith("res/") and not entry.endswith("/"):
                    folder_name = entry.split("/")[1]
                    api = re.search(r"-v(\d+)$", folder_name)
                    if api and int(api.group(1)) > 29:
                        continue
                    path = os.path.join(res, entry[4:])
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    data = aar.read(entry)
                    if entry.endswith(".xml"):
                        data = rewrite(data.decode(), folder_name.startswith("values")).encode()
                    with open(path, "wb") as out:
                        out.write(data)
            libs.append((package, rtxt, res if os.path.isdir(res) else None))
    return libs


def rewrite(text, values):
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    if values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"></id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
        text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def main():
    os.makedirs(gen, exist_ok=True)
    shutil.rmtree(libres, ignore_errors=True)
    libs = unpack(os.path.join(target, "aars"), classes)
    unpack(os.path.join(target, "test-aars"), test_classes)
    symbols = os.path.join(target, "symbols")
    os.makedirs(symbols, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
           "-I", framework, "-J", gen, "--output-text-symbols", symbols, "-F", apk,
           "-S", os.path.join(root, "src/main/res")]
    for _, _, res in libs:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(root, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    final = {}
    for line in open(os.path.join(symbols, "R.txt")):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        final[(typ, name)] = (kind, value)
    app_package = "dalvelia.dungeonsdragons"
    for package, rtxt, _ in libs:
        if package == app_package or not rtxt:
            continue
        types = {}
        for line in rtxt.splitlines():
            kind, typ, name, _ = line.split(" ", 3)
            kind, value = final.get((typ, name), (kind, "0"))
            types.setdefault(typ, []).append("    public static final %s %s = %s;" % (kind, name, value))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (t, "\n".join(f)) for t, f in types.items())
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as out:
            out.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))
    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % os.path.join(root, "src/main/AndroidManifest.xml"))
        out.write("android_resource_apk=%s\n" % apk)
        out.write("android_custom_package=%s\n" % app_package)


main()
