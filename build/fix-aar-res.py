"""Rewrites an unpacked AAR's res/values*/ files into what Debian's aapt (v1) reads:
<id name=".."/> becomes <item type="id" ..>, an attribute named twice in one styleable keeps its
first entry, a framework attribute loses the format it is given again, android:lStar (not in the
API 29 framework) is dropped (the styleables that named it are listed in lstar-styleables, for
patch-r-lstar.py), and a layout that names an id before it is declared declares it."""
import re
import sys
from pathlib import Path

for path in Path(sys.argv[1]).glob("res/values*/*.xml"):
    text = path.read_text(encoding="utf-8")
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
    for styleable in re.findall(r'<declare-styleable name="([^"]+)">(?:(?!</declare-styleable>).)*<attr name="android:lStar"', new, re.S):
        with open(Path(sys.argv[1]) / "lstar-styleables", "a") as record:
            record.write(styleable + "\n")
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)

    def dedupe(match):
        seen = set()

        def keep(attr):
            name = attr.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"[^>]*/>', keep, match.group(0))
    new = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, new, flags=re.S)
    if new != text:
        path.write_text(new, encoding="utf-8")

for path in Path(sys.argv[1]).glob("res/layout*/*.xml"):
    text = path.read_text(encoding="utf-8")
    new = text.replace('"@id/', '"@+id/')
    if new != text:
        path.write_text(new, encoding="utf-8")
