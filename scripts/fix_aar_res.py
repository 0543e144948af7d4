#!/usr/bin/env python3
"""Rewrites values the AARs' res/ folders hold in forms that Debian's aapt (aapt1) does not read."""
import pathlib, re, sys

for path in pathlib.Path(sys.argv[1]).glob('*/res/layout*/*.xml'):
    text = path.read_text(encoding='utf-8')
    if '"@id/' in text:  # forward references to ids that a later view declares
        path.write_text(text.replace('"@id/', '"@+id/'), encoding='utf-8')
for path in pathlib.Path(sys.argv[1]).glob('*/res/values*/*.xml'):
    text = path.read_text(encoding='utf-8')
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
    fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
    if fixed != text:
        path.write_text(fixed, encoding='utf-8')
