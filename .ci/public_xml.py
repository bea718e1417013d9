# 按 R.java 的 id 为 src/main/res 中定义的每个资源生成 values/public.xml；R.java 缺少某个资源时报错退出。
import os, re, sys
import xml.etree.ElementTree as ET

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
r_java = open(os.path.join(root, 'src/main/java/com/pelnevo/hb/R.java'), encoding='utf-8').read()

ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
	for name, value in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+);', body):
		ids[(cls, name)] = value

VALUE_TYPES = {'string': 'string', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
	'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr'}
found = set()
for folder in sorted(os.listdir(res)):
	kind = folder.split('-')[0]
	for f in sorted(os.listdir(os.path.join(res, folder))):
		if kind != 'values':
			found.add((kind, f.split('.')[0]))
		elif f != 'public.xml':
			for e in ET.parse(os.path.join(res, folder, f)).getroot():
				kind_v = e.get('type') if e.tag == 'item' else VALUE_TYPES.get(e.tag)
				if kind_v:
					found.add((kind_v, e.get('name')))
				if e.tag == 'declare-styleable':
					found.update(('attr', a.get('name')) for a in e.iter('attr') if ':' not in a.get('name'))

missing = sorted(k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
	sys.exit('public_xml.py: not in R.java: ' + ', '.join('%s/%s' % k for k in missing))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(found, key=lambda k: ids[(k[0], k[1].replace('.', '_'))]):
	lines.append('\t<public type="%s" name="%s" id="%s" />' % (kind, name, ids[(kind, name.replace('.', '_'))]))
lines.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
