"""Puts android:lStar (0x01010647, API 31) back into the generated styleables that named it: Debian's
aapt links against the API 29 framework, which lacks it, but AndroidX core reads
R.styleable.<name>_android_lStar, and Robolectric's framework has the attribute.
Arguments: the generated R source root, then the styleable names."""
import re
import sys
from pathlib import Path

LSTAR = 0x01010647
root, names = Path(sys.argv[1]), set(sys.argv[2:])
for path in root.rglob("R.java"):
    text = path.read_text()
    for name in names:
        array = re.search(r"public static final int\[\] " + name + r" = \{([^}]*)\};", text)
        if not array or name + "_android_lStar" in text:
            continue
        ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
        pos = sum(1 for v in ids if v < LSTAR)
        ids.insert(pos, LSTAR)
        text = text.replace(array.group(0), "public static final int[] %s = { %s };" % (name, ", ".join("0x%08x" % v for v in ids)))

        def shift(field):
            index = int(field.group(2))
            return "%s%d;" % (field.group(1), index + 1 if index >= pos else index)
        text = re.sub(r"(public static final int " + name + r"_\w+ = )(\d+);", shift, text)
        text = text.replace("public static final int[] %s = " % name,
                            "public static final int %s_android_lStar = %d;\n        public static final int[] %s = " % (name, pos, name), 1)
    path.write_text(text)
